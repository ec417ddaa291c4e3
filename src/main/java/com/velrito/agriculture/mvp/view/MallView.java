/*
 * Screen contract for goods: receives the category and goods lists through separate callbacks,
 * plus a load-failure signal and a signal for a search that found nothing.
 */
package com.velrito.agriculture.mvp.view;

import com.velrito.agriculture.model.CategoryMain;
import com.velrito.agriculture.model.Goods;
import com.velrito.agriculture.mvp.BaseView;

import java.util.List;

public interface MallView extends BaseView {
    void setCategoryData(List<CategoryMain> categoryList);
    void setGoodsData(List<Goods> goodsList);
    void onLoadError();
    void onSearchEmpty();
}
