/*
 * Screen contract: receives one loaded HomePageInfo, or a signal that loading failed.
 */
package com.velrito.agriculture.mvp.view;

import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.mvp.BaseView;

public interface HomePageView extends BaseView {
    void setInfoData(HomePageInfo info);
    void onLoadError();
}
