package com.velrito.agriculture.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 应用安装操作帮助类。
 */

public class ApplicationUtils {

    /**
     * 获取当前应用的版本名称。
     * <p>
     * 获取失败时返回null。
     *
     * @param context Context
     * @return String 应用版本名称
     */

    public static String getVersionName(Context context) {

        // Any exception during the lookup, not only a missing package, leaves this null.
        String versionName = null;

        try {
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            versionName = info.versionName;
        } catch (Exception e) {
            // ignored
        }


        return versionName;
    }

    /**
     * 获得当前应用的版本号。
     * <p>
     * 获取失败时返回0。
     *
     * @param context Context
     * @return int 应用版本号
     */

    public static int getVersionCode(Context context) {

        // Stays 0 when the lookup throws, so callers cannot tell a failure from a real version
        // code of 0.
        int versionCode = 0;

        try {
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            versionCode = info.versionCode;

        } catch (Exception e) {
            // ignored
        }

        return versionCode;
    }


    /**
     * 检测应用是否已安装。
     *
     * @param context Context
     * @param pkg     要检测的应用包名称
     * @return true 已安装；false 未安装。
     */

    public static boolean checkInstall(Context context, String pkg) {

        PackageInfo info = null;

        try {
            PackageManager manager = context.getPackageManager();

            // Any exception, including a null or unknown package name, is swallowed and reported
            // as not installed.
            info = manager.getPackageInfo(pkg, 0);

        } catch (Exception e) {
            // ignored
        }

        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取应用名称。
     *
     * @param context Context
     * @param pkg     应用包名
     * @return String, if exist return string of app label, else return null.
     */
    public static String getApplicationLabel(Context context, String pkg) {

        String appName = null;

        PackageManager manager = context.getPackageManager();

        try {
            // Only NameNotFoundException is caught here; other exceptions reach the caller.
            manager.getApplicationIcon(pkg);

            ApplicationInfo info = manager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);

            appName = manager.getApplicationLabel(info).toString();

        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }

        return appName;
    }

    /**
     * 获取应用程序icon图片
     *
     * @param context Context
     * @param pkg     应用包名
     * @return the icon if the application exists, otherwise null.
     */
    public static Drawable getApplicationIcon(Context context, String pkg) {

        Drawable appIcon = null;

        PackageManager manager = context.getPackageManager();

        try {
            appIcon = manager.getApplicationIcon(pkg);

        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }

        return appIcon;
    }

    /**
     * 获取应用程序的meta-data数据。
     *
     * @param context Context
     * @param key     meta-data的key值。
     * @return meta-data-string
     */
    public static String getApplicationMetaData(Context context, String key) {

        // A missing key, or no meta-data at all, gives null, so "" comes back only when looking up
        // this app's own package fails.
        String data = "";

        PackageManager manager = context.getPackageManager();

        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            data = bundle == null ? null : bundle.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }

        return data;
    }


    /**
     * 启动应用。
     *
     * @param context Context
     * @param pkg     包名
     * @return true successful, otherwise unsuccessful.
     */

    public static boolean launchApp(Context context, String pkg) {

        boolean isSuccess = false;

        try {
            // 这里要增加包标签，则在AndManifest文件的应用程序启动的activity中
            // 增加<category android:name="android.intent.category.LAUNCHER" />。
            PackageManager manager = context.getPackageManager();

            // Every exception, including one for a package without a launcher activity, becomes a
            // false result.
            context.startActivity(manager.getLaunchIntentForPackage(pkg));

            isSuccess = true;
        } catch (Exception e) {
            // ignored
        }

        return isSuccess;
    }

    /**
     * 加载URI资源。
     *
     * @param context Context
     * @param uri     url or other resources
     * @return if have app can launch the uri return true, otherwise return false.
     */

    public static boolean launchUri(Context context, String uri) {

        boolean isSuccess = false;

        try {
            Uri uriObj = Uri.parse(uri);

            Intent intent = new Intent(Intent.ACTION_VIEW, uriObj);

            // NEW_TASK lets this start from a non-Activity context such as the application
            // context; without it the platform refuses the start.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // When no app can handle the URI, the thrown exception is caught and false is
            // returned.
            context.startActivity(intent);

            isSuccess = true;
        } catch (Exception e) {
            // ignored
        }

        return isSuccess;
    }

    /**
     * 加载URI资源。
     *
     * @param context     Context
     * @param uri         url or other resources.
     * @param errorMsg    error hint message
     * @return if have app can launch the uri return true, otherwise return false.
     */

    public static boolean launchUri(Context context, String uri, String errorMsg) {

        boolean isSuccess;

        try {

            Uri uriObj = Uri.parse(uri);

            Intent intent = new Intent(Intent.ACTION_VIEW, uriObj);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // On failure the message goes through ToastUtils, which must already be initialised.
            context.startActivity(intent);

            isSuccess = true;
        } catch (Exception e) {

            // A null or empty errorMsg suppresses the toast, but the result is still false.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(errorMsg);
            }
            isSuccess = false;
        }

        return isSuccess;


    }
}
