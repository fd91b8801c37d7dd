package com.landeza.novel;

import android.app.Activity;
import android.content.Intent;

import com.landeza.novel.server.MockServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: one server stand-in per test JVM, waiting on the app's background work, following started activities. */
public final class TestSupport {
    private static MockServer server;

    private TestSupport() {
    }

    /** Starts the server stand-in once and points the app's base URL and WeChat's API address at it. */
    public static synchronized MockServer server() {
        try {
            if (server == null) {
                server = MockServer.start();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("novel.baseurl", server.baseUrl());
        System.setProperty("novel.wxapiurl", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("condition not met in time");
    }

    /** The activity that {@code from} started last, created as Android would create it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
