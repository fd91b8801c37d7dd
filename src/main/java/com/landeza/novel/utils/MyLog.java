/*
 * Gives callers five static log calls, named v, d, i, w and e, each taking a tag and a message.
 */
package com.landeza.novel.utils;

/**
 * Logging facade; all methods are no-ops.
 */
public class MyLog {
    public static void v(String tag,String msg){
    }
    public static void d(String tag,String msg){
    }
    public static void i(String tag,String msg){
    }
    public static void w(String tag,String msg){
    }
    public static void e(String tag,String msg){
    }
}
