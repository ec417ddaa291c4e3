/*
 * Shows short toasts through one shared Toast held in a static field. init stores the application
 * Context, and every show overload either creates the Toast or replaces the text and duration of
 * the existing one. Rapid calls therefore update a single toast instead of stacking. init must run
 * before the first show.
 */
package com.velrito.agriculture.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public final class ToastUtils {

    private static Context mContext;

    private static Toast mToast;

    public static void init(Context context) {
        // Keeping the application Context means the static field does not hold an Activity that
        // was passed in.
        mContext = context.getApplicationContext();
    }

    public static void show(@StringRes int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

    public static void show(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

    public static void show(@StringRes int resId, Object... formatArgs) {
        if (mToast == null) {
            // The resource is formatted with the arguments, e.g. "%1$d 次" with 5 gives "5 次".
            mToast = Toast.makeText(mContext, mContext.getString(resId, formatArgs), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(mContext.getString(resId, formatArgs));
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

}
