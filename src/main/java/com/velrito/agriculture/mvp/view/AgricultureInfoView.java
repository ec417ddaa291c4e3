/*
 * Screen contract: receives a loaded list of Info items, or a signal that loading failed.
 */
package com.velrito.agriculture.mvp.view;

import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.BaseView;

import java.util.List;

public interface AgricultureInfoView extends BaseView {
    void setInfoData(List<Info> info);
    void onLoadError();
}
