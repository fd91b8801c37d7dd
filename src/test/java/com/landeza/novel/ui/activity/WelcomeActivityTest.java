/*
 * Robolectric tests that drive WelcomeActivity from launch to the main screen and check the
 * visible result and the intents it starts. Each test creates the screen through launch(), which
 * keeps the controller so a test can run later lifecycle steps. launchWithoutSplashAd() removes
 * the kp2 ad and routes RxJava's computation scheduler to the test's TestScheduler, so the skip
 * countdown moves only when a test advances that clock. restore() runs after every test and puts
 * back both the scheduler handler and the kp2 entry. Tests share the server from TestSupport and
 * the app's CacheUtils preferences, and they poll background work with waitFor.
 */
package com.landeza.novel.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.landeza.novel.R;
import com.landeza.novel.TestSupport;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.landeza.novel.TestSupport.server;
import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen from the launcher: agreement, permissions, ad config, splash ad or skip countdown, main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The Robolectric application: its preferences, granted permissions and files folder are what
     * the activity reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Time on a TestScheduler moves only through advanceTimeBy, so a countdown built on the
     * computation scheduler never fires by itself.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Holds what setAd returned when kp2 was cleared, so restore() can hand it back; it stays null
     * in tests that never clear it.
     */
    private JsonElement splashAd;

    @After
    public void restore() {
        // A null handler restores the default computation scheduler, so later tests do not run on
        // this test's frozen clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        if (splashAd != null) {
            server().setAd("kp2", splashAd);
        }
    }

    /**
     * Kept so a test can pause, stop and destroy the same activity it launched.
     */
    private ActivityController<WelcomeActivity> controller;

    private WelcomeActivity launch() {
        // setup() runs create, start and resume, so whatever onCreate shows (the agreement dialog)
        // is already up when this returns.
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        return controller.get();
    }

    private static void assertOpenedMain(WelcomeActivity welcome) {
        // Each call removes one intent from the queue of started activities; a null here means
        // nothing was started.
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** An agreed user and no splash ad for kp2; the countdown's seconds come from the test's clock. */
    private WelcomeActivity launchWithoutSplashAd() {
        // Clearing kp2 sends the screen down the no-ad path; the previous entry is kept for
        // restore().
        splashAd = server().setAd("kp2", null);
        // Every later request for the computation scheduler gets the test clock, including those
        // made by the activity.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // False is the value that agreeing stores (checked in the first test), so no agreement
        // dialog appears.
        CacheUtils.putBoolean(app, "showcontractdialog", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = launch();
        // A visible flAd marks the no-ad path, because with a splash ad it stays GONE.
        waitFor(() -> welcome.flAd.getVisibility() == View.VISIBLE);
        return welcome;
    }

    @Test
    public void firstLaunchAgreesShowsSplashAdThenMainAndSecondLaunchHasNoDialog() throws Exception {
        // Robolectric gives each test fresh preferences, so the flag is unset and the agreement
        // dialog shows.
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(CacheUtils.getBoolean(app, "showcontractdialog", true));
        assertEquals(3, shadowOf(welcome).getLastRequestedPermission().requestedPermissions.length);
        // This intent is removed so the next one in the queue is whatever the splash starts
        // itself.
        shadowOf(welcome).getNextStartedActivity(); // the system's permission screen
        // The ad is added from background work, so the test polls until mAdSplashRl has a child.
        waitFor(() -> welcome.mAdSplashRl.getChildCount() > 0);
        assertTrue(new JSONObject(Utils.readStringFromFileDir(app, "ad.json")).has("kp2"));
        assertEquals(View.GONE, welcome.flAd.getVisibility());
        // Running only the tasks that are due now must not open the main screen yet.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Moving the main looper three seconds ahead runs the delayed step that opens the main
        // screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertOpenedMain(welcome);

        // Counting shown dialogs before the second launch: an equal count afterwards proves the
        // stored flag suppressed the dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity second = launch();
        waitFor(() -> second.mAdSplashRl.getChildCount() > 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreementLinksOpenPagesAndDeclineClosesAllAndAsksAgain() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_user_protocol).performClick();
        ContractActivity contract = TestSupport.next(welcome, ContractActivity.class);
        assertEquals(server().baseUrl() + "other/xieyi2.html",
                shadowOf((WebView) contract.findViewById(R.id.wv_contract)).getLastLoadedUrl());
        dialog.findViewById(R.id.tv_user_yinsi).performClick();
        ContractActivity privacy = TestSupport.next(welcome, ContractActivity.class);
        assertEquals(server().baseUrl() + "other/yinshi.html",
                shadowOf((WebView) privacy.findViewById(R.id.wv_contract)).getLastLoadedUrl());

        // Declining finishes the splash and both agreement pages opened from it, and the ad config
        // is never fetched, so ad.json is absent.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing() && contract.isFinishing() && privacy.isFinishing());
        assertFalse(new File(app.getFilesDir(), "ad.json").exists());

        // Declining leaves the flag unset, so a fresh launch builds and shows a new dialog.
        launch();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutSplashAdSkipCountsFourToOneThenOpensMain() {
        WelcomeActivity welcome = launchWithoutSplashAd();
        assertEquals(0, welcome.mAdSplashRl.getChildCount());
        // Trace: the text reads 4, one tick gives 3, then 2, and the third tick gives 1 and opens
        // the main screen in the same step.
        for (int n = 4; n > 1; n--) {
            assertEquals("跳过 " + n, welcome.tvSkip.getText().toString());
            assertNull(shadowOf(welcome).getNextStartedActivity());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // The countdown's updates reach the views through the main looper, so they appear only
            // after it idles.
            ShadowLooper.idleMainLooper();
        }
        assertEquals("跳过 1", welcome.tvSkip.getText().toString());
        assertOpenedMain(welcome);
    }

    @Test
    public void skipTapOpensMainAtOnceAndOnlyOnce() {
        WelcomeActivity welcome = launchWithoutSplashAd();
        // Tapping flAd skips the countdown.
        welcome.flAd.performClick();
        assertOpenedMain(welcome);
        // Five seconds passes the end of any remaining countdown; no second main intent proves the
        // countdown no longer opens anything after the skip.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        WelcomeActivity welcome = launchWithoutSplashAd();
        // Back and then destroy, the countdown clock is advanced well past its end, and no started
        // activity is allowed.
        welcome.onBackPressed();
        controller.pause().stop().destroy();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
