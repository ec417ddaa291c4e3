/*
 * Screen contract with a single callback that receives a loaded list of Info messages.
 */
package com.velrito.agriculture.mvp.view;

import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.BaseView;

import java.util.List;

public interface MessageView extends BaseView {
    void setMessageData(List<Info> info);
}
