/*
 * Robolectric tests for AdUtils.loadAd. Before each test, ad.json is written into the app's files
 * directory. It holds a working entry and a "fail_"-prefixed entry for every type, plus entries
 * for the load interval, an unknown type and the size codes. Each test builds a fresh host screen,
 * loads ads by key, and idles the main looper so the ad callbacks run. It then checks where the ad
 * view lands, the parent's visibility, and any activity that was started.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AdUtils.loadAd reads ad.json and creates each ad type, which shows through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    /** type, shown inside the container (else over the activity), makes the parent visible. */
    private static final Object[][] TYPES = {
            {"ttsplash", true, true}, {"baidusplash", true, true},
            {"ttnativeexpress", true, true}, {"ttnative", true, true},
            {"ttbannerexpress", true, true}, {"baidubanner", true, true},
            {"ttinteractionexpress", false, false}, {"baiduinter", false, true},
            {"ttrewardvideo", false, false}, {"baidurewardvideo", false, false}};

    /**
     * These are replaced by host() on every call, so each loop pass works on a new screen.
     */
    private Activity activity;
    private FrameLayout parent;
    private RelativeLayout container;

    @Before
    public void writeConfig() throws Exception {
        JSONObject ads = new JSONObject();
        for (Object[] row : TYPES) {
            // Working entries use the id "9450" plus the type. Failing entries use "fail_" for
            // both key and id and are loaded by failingIdHidesTheParentAndSplashMovesOn. All have
            // width code 10000, height 60 and interval 0.
            ads.put((String) row[0], ad("9450" + row[0], (String) row[0], 10000, 60, 0));
            ads.put("fail_" + row[0], ad("fail_" + row[0], (String) row[0], 10000, 60, 0));
        }
        // The only entry with a non-zero interval, used by the second-load check.
        ads.put("timed", ad("945001", "ttbannerexpress", 10000, 60, 60));
        ads.put("unknown", ad("945002", "nosuchtype", 10000, 60, 0));
        // The keys screen, dp and px feed sizeCodes through their width and height codes.
        ads.put("screen", ad("945003", "ttbannerexpress", 10000, 10001, 0));
        ads.put("dp", ad("945004", "ttnativeexpress", 10002, 10003, 0));
        ads.put("px", ad("945005", "ttnativeexpress", 10004, 10005, 0));
        try (FileOutputStream out = new FileOutputStream(new File(BaseApplication.getContext().getFilesDir(), "ad.json"))) {
            out.write(ads.toString().getBytes("UTF-8"));
        }
    }

    private static JSONObject ad(String id, String type, int width, int height, int interval) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("width", width).put("height", height)
                .put("interval", interval);
    }

    /** A fresh screen: content > parent (given visibility) > container of 200 x 100 px, laid out. */
    private void host(int parentVisibility) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        container = new RelativeLayout(activity);
        parent.addView(container, new FrameLayout.LayoutParams(200, 100));
        parent.setVisibility(parentVisibility);
        activity.setContentView(parent);
        // Idling runs layout, so the container measures 200 x 100 px before the splash size checks
        // read it.
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void everyTypeShowsInItsPlace() {
        for (Object[] row : TYPES) {
            String type = (String) row[0];
            // The parent starts GONE, so a later VISIBLE shows that the ad itself made it visible.
            host(View.GONE);
            AdBase ad = AdUtils.loadAd(activity, type, container, parent);
            ShadowLooper.idleMainLooper();
            assertNotNull(type, ad);
            if ((Boolean) row[1]) {
                assertEquals(type, 1, container.getChildCount());
            } else {
                // Types shown over the activity add a second child to the content view, next to
                // parent.
                assertEquals(type + " over the activity", 2, content().getChildCount());
            }
            if ((Boolean) row[2]) {
                assertEquals(type, View.VISIBLE, parent.getVisibility());
            }
            if (type.endsWith("splash")) {
                View splash = container.getChildAt(0);
                assertEquals(type + " fills the container", 200, splash.getWidth());
                assertEquals(type + " fills the container", 100, splash.getHeight());
            }
            // Each ad is destroyed before the next pass replaces the screen.
            ad.destroy();
        }
    }

    @Test
    public void failingIdHidesTheParentAndSplashMovesOn() {
        for (String type : new String[]{"ttnativeexpress", "ttnative", "ttbannerexpress", "baidubanner",
                "baiduinter", "baidusplash", "ttsplash"}) {
            host(View.VISIBLE);
            assertNotNull(type, AdUtils.loadAd(activity, "fail_" + type, container, parent));
            ShadowLooper.idleMainLooper();
            // A failing splash starts MainActivity and finishes the host.
            if (type.endsWith("splash")) {
                assertEquals(type, MainActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                assertTrue(type, activity.isFinishing());
            }
            // For ttsplash the parent's visibility is not asserted.
            if (!type.equals("ttsplash")) {
                assertEquals(type, View.GONE, parent.getVisibility());
            }
        }
    }

    @Test
    public void rewardReachesListenerAndCloseFinishes() {
        for (String type : new String[]{"ttrewardvideo", "baidurewardvideo"}) {
            host(View.VISIBLE);
            final AdBase[] rewarded = {null};
            // Reward videos are loaded with a null container and parent.
            AdBase ad = AdUtils.loadAd(activity, type, null, null);
            ad.setOnClickListener(new AdBase.OnClickListener() {
                @Override
                public void onClick(AdBase view) {
                    rewarded[0] = view;
                }
            });
            ShadowLooper.idleMainLooper();
            // No reward arrives until looper time moves on.
            assertNull(type, rewarded[0]);
            // Three seconds of looper time lets the reward callback reach the listener with the
            // same ad object.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            assertSame(type, ad, rewarded[0]);
            // Child 1 of the content view is the overlay that the video added; its last child is
            // clicked and should finish the activity.
            ViewGroup overlay = (ViewGroup) content().getChildAt(1);
            overlay.getChildAt(overlay.getChildCount() - 1).performClick();
            assertTrue(type, activity.isFinishing());
        }
    }

    @Test
    public void secondLoadInsideIntervalAndUnknownTypeHideTheParent() {
        host(View.VISIBLE);
        // The first load of the timed entry returns an ad; a second load right after it returns
        // null and hides the parent.
        assertNotNull(AdUtils.loadAd(activity, "timed", container, parent));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertNull(AdUtils.loadAd(activity, "timed", container, parent));
        assertEquals(View.GONE, parent.getVisibility());

        host(View.VISIBLE);
        // A type that loadAd does not recognise gives null and also hides the parent.
        assertNull(AdUtils.loadAd(activity, "unknown", container, parent));
        assertEquals(View.GONE, parent.getVisibility());
    }

    /** 10000/10001 screen size, 10002/10003 container size in dp, 10004/10005 container px passed on as dp. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void sizeCodes() {
        DisplayMetrics screen = BaseApplication.getContext().getResources().getDisplayMetrics();
        // Codes 10000 and 10001 resolve to the display's full pixel size.
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, sizeOf("screen"));
        // At xhdpi one dp is 2px, so the dp codes give back the container's own 200 x 100 px.
        assertEquals("200x100", sizeOf("dp"));
        // The container's pixel size treated as dp doubles to 400 x 200.
        assertEquals("400x200", sizeOf("px"));
    }

    private String sizeOf(String key) {
        host(View.VISIBLE);
        AdUtils.loadAd(activity, key, container, parent);
        ShadowLooper.idleMainLooper();
        // Reads the layout params of the first view the ad added to the container.
        ViewGroup.LayoutParams size = container.getChildAt(0).getLayoutParams();
        return size.width + "x" + size.height;
    }

    /** A Baidu splash resumed by its host right after loading still waits for its own dismiss. */
    @Test
    public void baiduSplashResumedRightAfterLoadingShowsUntilDismissed() {
        host(View.VISIBLE);
        AdBase ad = AdUtils.loadAd(activity, "baidusplash", container, parent);
        // resume() is called before the looper runs any ad callbacks.
        ad.resume();
        ShadowLooper.idleMainLooper();
        // Right after the resume, MainActivity has not started and the splash view is still in the
        // container.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, container.getChildCount());
        // After three seconds the splash's own dismissal starts MainActivity.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A screen that closes before its ad arrives: the late ad is dropped and nothing throws. */
    @Test
    public void adArrivingAfterDestroyIsDropped() {
        for (Object[] row : TYPES) {
            host(View.GONE);
            // Destroyed at once, before any ad callback has run.
            AdUtils.loadAd(activity, (String) row[0], container, parent).destroy();
            // Five seconds of looper time lets late callbacks arrive; the parent staying GONE
            // shows they were ignored.
            ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
            assertEquals((String) row[0], View.GONE, parent.getVisibility());
        }
    }
}
