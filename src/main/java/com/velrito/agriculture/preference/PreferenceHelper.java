/*
 * Process-wide singleton around one private SharedPreferences file, with typed getters and setters
 * for flags, followed items, a category JSON cache with its timestamp, and user profile fields.
 * Every setter writes synchronously with commit(), so the value has been written when the call
 * returns. Every getter supplies a default when its key is absent.
 */
package com.velrito.agriculture.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static final String PREFERENCE_NAME = "com.velrito.agriculture";

    private static final String SP_KEY_DEVICE_AUTHORITY = "key_device_authority";
    private static final String SP_KEY_APP_FIRST_LAUNCH = "key_app_first_launch";
    private static final String SP_KEY_USER_AVATAR_URL = "key_user_avatar_url";
    private static final String SP_KEY_USER_NICKNAME = "key_user_nickname";

    private static final String SP_KEY_FOLLOW_ITEM = "key_follow_item";
    private static final String SP_KEY_FOLLOW_ITEM_ID = "key_follow_item_id";
    private static final String SP_KEY_PUSH_ON = "key_push_on";
    private static final String SP_KEY_CATEGORY_CACHE = "key_category_cache";
    private static final String SP_KEY_CATEGORY_CACHE_TIME = "key_category_cache_time";

    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static PreferenceHelper mInstance;

    private SharedPreferences mPref;

    private PreferenceHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (mInstance == null) {
            // Only the first caller's context is used to open the file.
            mInstance = new PreferenceHelper(context);
        }
        return mInstance;
    }

    public void setDeviceAuthority(String authority) {
        // commit() writes synchronously on the calling thread and returns a success flag that is
        // ignored here.
        mPref.edit().putString(SP_KEY_DEVICE_AUTHORITY, authority).commit();
    }

    public String getDeviceAuthority() {
        return mPref.getString(SP_KEY_DEVICE_AUTHORITY, "");
    }

    public void setAppFirstLaunch(boolean firstLaunch) {
        mPref.edit().putBoolean(SP_KEY_APP_FIRST_LAUNCH, firstLaunch).commit();
    }

    public boolean isAppFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until
        // setAppFirstLaunch(false) is stored.
        return mPref.getBoolean(SP_KEY_APP_FIRST_LAUNCH, true);
    }

    public String getFollowItem() {
        // Empty when nothing is followed; FollowSettingActivity stores names joined by
        // underscores.
        return mPref.getString(SP_KEY_FOLLOW_ITEM, "");
    }

    public void setFollowItem(String value) {
        mPref.edit().putString(SP_KEY_FOLLOW_ITEM, value).commit();
    }

    public String getFollowItemId() {
        return mPref.getString(SP_KEY_FOLLOW_ITEM_ID, "");
    }

    public void setFollowItemId(String value) {
        mPref.edit().putString(SP_KEY_FOLLOW_ITEM_ID, value).commit();
    }

    public void setPushOn(boolean flag) {
        mPref.edit().putBoolean(SP_KEY_PUSH_ON, flag).commit();
    }

    public boolean isPushOn() {
        // Push counts as on until it is explicitly stored as false.
        return mPref.getBoolean(SP_KEY_PUSH_ON, true);
    }

    public void setCategoryCache(String json) {
        mPref.edit().putString(SP_KEY_CATEGORY_CACHE, json).commit();
    }

    public String getCategoryCache() {
        return mPref.getString(SP_KEY_CATEGORY_CACHE, "");
    }

    public void setCategoryCacheTime(long time) {
        mPref.edit().putLong(SP_KEY_CATEGORY_CACHE_TIME, time).commit();
    }

    public long getCategoryCacheTime() {
        // 0 means no cache time was ever stored.
        return mPref.getLong(SP_KEY_CATEGORY_CACHE_TIME, 0);
    }

    public String getUserAvatarUrl() {
        return mPref.getString(SP_KEY_USER_AVATAR_URL, "");
    }

    public void setUserAvatarUrl(String value) {
        mPref.edit().putString(SP_KEY_USER_AVATAR_URL, value).commit();
    }

    public String getUserNickname() {
        return mPref.getString(SP_KEY_USER_NICKNAME, "");
    }

    public void setUserNickname(String value) {
        mPref.edit().putString(SP_KEY_USER_NICKNAME, value).commit();
    }
}
