package com.velrito.agriculture.util;

import android.content.res.Resources;
import android.os.Build;

/**
 * 功能：设备相关工具类
 */
public class DeviceUtils {

    /**
     * True when the device runs the given API level or a later one.
     */
    public static boolean hasTargetApi(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
