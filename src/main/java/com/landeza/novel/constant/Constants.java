/*
 * The mutable static strings read as "" until assigned. BRAND is read once from Build.BRAND when
 * the class loads.
 */
package com.landeza.novel.constant;

import android.os.Build;

/**
 * 全局常量，部分在BaseApplication启动时赋值
 */
public class Constants {
    public static String QQ_APP_ID = "";
    public static String WX_APP_ID = "";
    public static String WX_SECRET = "";
    //渠道名
    public static String FROM = "";
    public static String INVITE_CODE = "";
    public static String UUID = "";
    public static final String BRAND = Build.BRAND;
    //刷新任务页的广播
    public static final String REFRESH_TASK_ACTION = "com.landeza.novel.REFRESH_TASK";
}
