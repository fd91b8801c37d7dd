/*
 * Exercises SettingActivity and the screens its entries open, against the MockServer from
 * TestSupport.server(). It covers the agreement and privacy pages, feedback checks and sending,
 * the update check with its optional and forced dialogs, the APK download and installer intent,
 * and the login or switch-account entry. Each test gets its screen through setting(), which waits
 * for the visitor token so start-up registration cannot race the server calls under test. Tests
 * that change the advertised version rely on restoreVersion() to put version 2 back, non-forced,
 * after every test.
 */
package com.landeza.novel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.TestSupport;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.server.MockServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.landeza.novel.TestSupport.next;
import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Created per test instance, so the server is running before any activity is built.
     */
    private final MockServer server = TestSupport.server();

    @After
    public void restoreVersion() {
        // The last argument is the forced flag: "1" hides the dialog's negative button and "0"
        // keeps it.
        server.setVersion(2, "novel-2.apk", "0");
    }

    private static SettingActivity setting() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the start-up registration asks version.php for a visitor token; let it land first
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        return s;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks the action-bar title, that the WebView's last URL is the server base plus path, and
     * that this URL answers HTTP 200, so a wrong path fails even when the title matches.
     */
    private void assertPage(ContractActivity page, String title, String path) throws Exception {
        assertEquals(title, page.getSupportActionBar().getTitle().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_contract)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + path, url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    private static AlertDialog nextAlert(Dialog before) {
        // Comparing with before skips a dialog left from an earlier step, and isShowing waits
        // until the new alert is displayed, not just created; null accepts the first alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        // android.R.id.message is the framework view that holds an AlertDialog's message text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void entriesOpenTheirScreensAndFeedbackIsSent() throws Exception {
        SettingActivity s = setting();
        click(s, R.id.ll_contract);
        assertPage(next(s, ContractActivity.class), "用户协议", "other/xieyi2.html");
        click(s, R.id.ll_privacy);
        assertPage(next(s, ContractActivity.class), "隐私政策", "other/yinshi.html");
        click(s, R.id.ll_about);
        assertEquals("版本 1.0.0", ((TextView) next(s, AboutActivity.class).findViewById(R.id.tv_about_version)).getText().toString());
        click(s, R.id.ll_customer);
        assertEquals("联系客服", next(s, CustomerActivity.class).getSupportActionBar().getTitle().toString());

        click(s, R.id.ll_feedback);
        FeedbackActivity f = next(s, FeedbackActivity.class);
        // Sending with an empty field must only show the toast and leave the screen open.
        click(f, R.id.btn_feedback_send);
        waitFor(() -> ShadowToast.showedToast("反馈内容不能为空"));
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
        click(f, R.id.btn_feedback_send);
        // Finishing marks a successful send, after which the server's recorded feedback must
        // contain the exact text.
        waitFor(f::isFinishing);
        assertTrue(server.feedback().contains("希望增加夜间模式"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        SettingActivity s = setting();
        click(s, R.id.ll_update);
        AlertDialog offer = nextAlert(null);
        assertTrue(message(offer).contains("新增夜间模式"));
        // A visible negative button marks the optional update; the forced case later expects GONE.
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Right after the positive button, the latest dialog is the ProgressDialog shown during
        // the download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(s).getNextStartedActivity()) != null);
        // By the time the installer intent is started, the progress dialog has been dismissed.
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri uri = install[0].getData();
        // The URI goes through the app's FileProvider authority, and its last segment names the
        // downloaded file in the external cache directory, which must hold 16384 bytes.
        assertEquals("com.landeza.novel.fileprovider", uri.getAuthority());
        assertEquals(16384, new File(s.getExternalCacheDir(), uri.getLastPathSegment()).length());
    }

    @Test
    public void latestVersionForcedUpdateAndFailedDownload() {
        // With version 1 advertised, the check reports the app as up to date.
        server.setVersion(1, "novel-2.apk", "0");
        SettingActivity s = setting();
        click(s, R.id.ll_update);
        AlertDialog latest = nextAlert(null);
        assertEquals("已是最新版本", message(latest));

        server.setVersion(3, "novel-3.apk", "1");
        click(s, R.id.ll_update);
        // Passing latest skips the up-to-date alert, which is still the latest dialog.
        AlertDialog forced = nextAlert(latest);
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // the offered APK is withdrawn before the download: its URL now answers 404
        server.setVersion(3, "novel-4.apk", "1");
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed download shows a new alert and never starts the installer.
        AlertDialog failed = nextAlert(forced);
        assertEquals("下载失败", message(failed));
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void quitEntryFollowsAccessTypeAndResetsTheUser() {
        assertEquals("登录", ((TextView) setting().findViewById(R.id.tv_quit)).getText().toString());
        UserBean user = BaseApplication.getCurrentUser();
        user.setaccesstoken("u-logged");
        user.setaccesstype(2);
        // setUser stores the changed bean, so the next SettingActivity sees access type 2 and the
        // token.
        BaseApplication.setUser(user);

        // A new activity is built because the quit label is read during setup.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("切换账号", ((TextView) s.findViewById(R.id.tv_quit)).getText().toString());
        // The quit entry broadcasts REFRESH_TASK_ACTION, resets the user to access type 0 with an
        // empty token, opens LoginActivity and finishes the settings screen.
        click(s, R.id.ll_quit);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.REFRESH_TASK_ACTION.equals(i.getAction())));
        assertEquals(0, BaseApplication.getCurrentUser().getaccesstype());
        assertEquals("", BaseApplication.getCurrentUser().getaccesstoken());
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
