/*
 * Checks and reports runtime permissions against a Context held in a static field. init stores
 * that Context, and hasPermission then compares its grant state with PERMISSION_GRANTED.
 * onRequestPermissionsResult walks the request's parallel arrays, logs each denied permission, and
 * shows the success tip through ToastUtils only if none was denied.
 */
package com.velrito.agriculture.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

/**
 * 权限管理类。
 */

public class PermissionManager {

    public static final int REQUEST_PERMISSION = 1000;

    private static Context mContext;

    /**
     * Must be called before hasPermission, which reads mContext and has no fallback Context.
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限回调处理方法。
     *
     * @param permissions 请求权限列表。
     * @param grantResults 请求权限结果。
     * @param successTip 请求权限成功提示信息。
     */
    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, String successTip) {

        // The loop length comes from permissions, so grantResults must be at least as long. Empty
        // arrays leave success true, so the tip is still shown.
        int length = permissions.length;

        boolean success = true;

        for (int i = 0; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Log.d("REQUEST_PERMISSION", "权限请求失败：" + permissions[i]);
                success = false;
            }
        }

        if (success && !TextUtils.isEmpty(successTip)) {
            ToastUtils.show(successTip);
        }
    }

}
