package com.velrito.agriculture.config;

/**
 * 功能：常量配置类
 */
public class Constants {

    /**
     * 是否开启调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * intent 数据传递KEY----String
     */
    public static final String EXTRA_STRING = "extra_string";

    /**
     * intent 数据传递KEY----boolean
     */
    public static final String EXTRA_BOOLEAN = "extra_boolean";

    /**
     * intent 数据传递KEY----int
     */
    public static final String EXTRA_INT = "extra_int";

    /**
     * intent 数据传递KEY----url
     */
    public static final String EXTRA_URL = "extra_url";

    /**
     * 关注设置请求码
     */
    public static final int REQUEST_FOLLOW_SETTING = 1000;

}
