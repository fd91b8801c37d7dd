package com.landeza.novel.app;

import com.landeza.novel.TestSupport;
import com.landeza.novel.ad.AdUtils;
import com.landeza.novel.db.DBManager;
import com.landeza.novel.retrofit.OkHttpUtils;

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
            DBManager old = (DBManager) clear(DBManager.class, "mInstance");
            if (old != null) {
                old.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mActivityStore.clear();
        setNeedCheckVersion(true);
        super.onCreate();
    }

    /**
     * A request still running would answer into the next test: its answer is awaited here, so that it lands in this
     * test's main looper, which Robolectric clears.
     */
    @Override
    public void onTerminate() {
        try {
            for (int i = 0; i < 250 && OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(20);
            }
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onTerminate();
    }

    /** Clears a static field and returns what it held. */
    private static Object clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
