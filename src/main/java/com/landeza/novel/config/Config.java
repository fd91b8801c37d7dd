/*
 * Process-wide reader settings. createConfig builds the instance, and getInstance returns null
 * until then, so createConfig must run before any getInstance call. Each getter reads
 * SharedPreferences afresh and each setter writes at once, so no value is cached in the object.
 * The typeface is the only setting not persisted.
 */
package com.landeza.novel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * 阅读配置：字体、字号、日间/夜间、翻页模式，保存在SharedPreferences("config")
 */
public class Config {
    private static final String SP_NAME = "config";
    private static final String KEY_TEXTSIZE = "textsize";
    private static final String KEY_NIGHT = "night";
    private static final String KEY_PAGEMODE = "pagemode";

    //翻页模式：覆盖（有动画）
    public static final int PAGE_MODE_COVER = 0;
    //翻页模式：无动画
    public static final int PAGE_MODE_NONE = 1;

    //字号（sp）
    private static final int DEFAULT_TEXTSIZE = 18;

    private static Config config = null;

    private SharedPreferences mSp;
    /**
     * Always Typeface.DEFAULT; nothing in this class changes it.
     */
    private Typeface typeface = Typeface.DEFAULT;

    private Config(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void createConfig(Context context) {
        // Uses the application context so the instance does not hold an Activity. Each call
        // replaces any previous instance.
        config = new Config(context.getApplicationContext());
    }

    public static synchronized Config getInstance() {
        return config;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextSize() {
        return mSp.getInt(KEY_TEXTSIZE, DEFAULT_TEXTSIZE);
    }

    public void setTextSize(int textSize) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getTextSize right after this call already sees the new size.
        mSp.edit().putInt(KEY_TEXTSIZE, textSize).apply();
    }

    public boolean isNight() {
        return mSp.getBoolean(KEY_NIGHT, false);
    }

    public void setNight(boolean night) {
        mSp.edit().putBoolean(KEY_NIGHT, night).apply();
    }

    public int getPageMode() {
        // With nothing stored yet, the mode is PAGE_MODE_COVER.
        return mSp.getInt(KEY_PAGEMODE, PAGE_MODE_COVER);
    }

    public void setPageMode(int pageMode) {
        mSp.edit().putInt(KEY_PAGEMODE, pageMode).apply();
    }
}
