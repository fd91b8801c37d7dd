/*
 * Wraps the app-private SharedPreferences file "novel" in static getters and setters with plain
 * string keys. Callers build keys such as "bookposition_", "adshowtime_" or "task_" plus an id.
 * Each call fetches the preferences again, and each put applies a one-key edit.
 */
package com.landeza.novel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences("novel")读写
 */
public class CacheUtils {
    private static final String NAME = "novel";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get that
        // follows already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
