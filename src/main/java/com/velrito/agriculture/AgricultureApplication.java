/*
 * Sets up process-wide services when the app starts. It stores itself in a static field for global
 * access, creates a shared Gson, and initializes the toast, database and (on API 23 and up)
 * permission helpers. On a first launch it adds a home-screen shortcut once.
 */
package com.velrito.agriculture;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.velrito.agriculture.database.DatabaseHelper;
import com.velrito.agriculture.database.DatabaseManager;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.ui.activity.MainActivity;
import com.velrito.agriculture.util.PermissionManager;
import com.velrito.agriculture.util.ShortcutUtils;
import com.velrito.agriculture.util.ToastUtils;

/**
 * 功能：App
 */

public class AgricultureApplication extends Application {

    private static AgricultureApplication mApplication;

    private Gson mGson;

    public static AgricultureApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this assignment runs.
        mApplication = this;
        mGson = new Gson();

        ToastUtils.init(mApplication);

        DatabaseManager.initialize(DatabaseHelper.getInstance(mApplication));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.init(this);
        }

        // The first-launch flag is cleared only after the shortcut step, so the shortcut check
        // happens only on launches where the flag is still set.
        if (PreferenceHelper.getInstance(this).isAppFirstLaunch()) {
            String title = getString(R.string.app_name);
            if (!ShortcutUtils.hasShortcut(this, title)) {
                ShortcutUtils.addShortcut(this, title, R.mipmap.ic_launcher, MainActivity.class);
            }
            PreferenceHelper.getInstance(this).setAppFirstLaunch(false);
        }

    }

    /**
     * Recreates Gson if the field is still null, which it is before onCreate has run.
     */
    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

}
