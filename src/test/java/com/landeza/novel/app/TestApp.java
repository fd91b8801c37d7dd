package com.landeza.novel.app;

import com.landeza.novel.TestSupport;
import com.landeza.novel.ad.AdUtils;
import com.landeza.novel.db.DBManager;

import java.lang.reflect.Field;

/**
 * The manifest's BaseApplication as a fresh process would start it: Robolectric keeps static fields between tests,
 * so the ones a process would start without are cleared first, and the base URL points at the server stand-in.
 */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        TestSupport.server();
        try {
            clear(BaseApplication.class, "mUser");
            clear(AdUtils.class, "mAds");
            clear(DBManager.class, "mInstance");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mActivityStore.clear();
        setNeedCheckVersion(true);
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
