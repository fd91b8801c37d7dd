/*
 * Tests the task centre in MainActivity's tab 1, the TaskJs bridge its WebView exposes,
 * RewardVideoActivity and ShareActivity, all against the MockServer. login() signs in a fresh
 * WeChat account through WxEntryPresenter and returns its token. tasks() pulls the task array out
 * of the page's script, so each test can hand the same JSON to the bridge. The video tests write
 * an ad.json config into the files directory before playing, then check the result code, the
 * callback string and the coin balance. The share test swaps BaseApplication.api for a proxy to
 * capture the WeChat request.
 */
package com.landeza.novel.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landeza.novel.R;
import com.landeza.novel.TestSupport;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.inter.TaskJs;
import com.landeza.novel.mvp.presenter.WxEntryPresenter;
import com.landeza.novel.server.MockServer;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task centre (tab 1 of MainActivity, TaskJs, RewardVideoActivity) and ShareActivity on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {
    private final MockServer server = TestSupport.server();

    /** Logs in a new WeChat account through the app's own path; returns its token. */
    static String login() {
        // Waits for the visitor token first, so the login does not race start-up registration.
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        // The presenter needs an attached view; a WXEntryActivity built with an empty intent
        // serves as one.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        WxEntryPresenter p = new WxEntryPresenter();
        p.attachView(wx);
        // nanoTime makes the account id differ on each call, so every test logs in a new account
        // that starts with zero coins.
        p.weChatLogin("wx-task-" + System.nanoTime(), "", 2, 0, "", "读者", "");
        // Access type 2 appears once the login reply is stored, so the token read next belongs to
        // the new account.
        waitFor(() -> BaseApplication.getCurrentUser().getaccesstype() == 2);
        return BaseApplication.getCurrentUser().getaccesstoken();
    }

    static String get(String url) throws Exception {
        // Decoded as UTF-8, so the page's Chinese text and the regexes run over it match.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The task page's tasks as JSON, as the page hands them to TaskJs. */
    static JSONArray tasks(String pageUrl) throws Exception {
        // The lazy group stops at the first "];function", capturing only the array literal
        // assigned to T.
        Matcher m = Pattern.compile("var T=(\\[.*?\\]);function").matcher(get(pageUrl));
        assertTrue(m.find());
        return new JSONArray(m.group(1));
    }

    private static void writeVideoAd() throws Exception {
        try (FileOutputStream out = new FileOutputStream(BaseApplication.getContext().getFilesDir() + "/ad.json")) {
            // Written with single quotes for readability, then converted to double quotes to form
            // strict JSON.
            out.write("{'rewardvideo':{'id':'945100','type':'ttrewardvideo','interval':0}}".replace('\'', '"').getBytes());
        }
    }

    private static MainActivity taskTab() {
        // The showfragment extra 1 selects the task tab at start-up.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showfragment", 1)).setup().get();
    }

    /** Plays the stand-in video (shown, completed after 3 s) and returns the screen before "关闭". */
    private static RewardVideoActivity watch(Intent intent) {
        RewardVideoActivity rv = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        // The first drain runs the setup work; the timed idle then advances 3000 ms of looper
        // time, when the video counts as completed.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return rv;
    }

    private static void close(RewardVideoActivity rv) {
        ViewGroup content = rv.findViewById(android.R.id.content);
        // The close control is taken as the last child of the last view added to the content root,
        // so this relies on that overlay being added last.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        overlay.getChildAt(overlay.getChildCount() - 1).performClick();
        assertTrue(rv.isFinishing());
    }

    @Test
    public void taskTabOpensTasksAndTheVideoRewardGoesBackToThePage() throws Exception {
        String token = login();
        writeVideoAd();
        MainActivity main = taskTab();
        WebView wv = main.findViewById(R.id.wv_task);
        // The page URL carries the logged-in user's token and access type 2.
        String page = server.baseUrl() + "task/index.html?accesstoken=" + token + "&accesstype=2";
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        JSONArray t = tasks(page);
        TaskJs js = (TaskJs) shadowOf(wv).getJavascriptInterface("TaskJs");

        // openTask starts TaskAdvertActivity with the task JSON passed unchanged as the "task"
        // extra.
        js.openTask(t.getString(0));
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskAdvertActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(t.getString(0), news.getStringExtra("task"));

        // Index 3 is the video task, and "cb" names the JavaScript function to call back.
        js.watchVideo(t.getString(3), "cb");
        ShadowActivity.IntentForResult video = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RewardVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        RewardVideoActivity rv = watch(video.intent);
        // Result code 1 marks a paid video; the callback extra calls cb with 4 and 30, and 30 is
        // also the coins the server now holds.
        waitFor(() -> shadowOf(rv).getResultCode() == 1);
        assertEquals("cb(4,30)", shadowOf(rv).getResultIntent().getStringExtra("callback"));
        assertEquals(30, server.coins(token));
        close(rv);
        // The result is handed to main by hand, and main then runs the callback in the WebView as
        // a javascript: URL.
        shadowOf(main).receiveResult(video.intent, 1, shadowOf(rv).getResultIntent());
        assertEquals("javascript:cb(4,30)", shadowOf(wv).getLastLoadedUrl());

        js.share(t.getString(4));
        // share stores the task JSON under "novelshare" before it opens ShareActivity.
        assertEquals(t.getString(4), CacheUtils.getString(main, "novelshare", null));
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The refresh broadcast makes the tab reload its page URL, replacing the javascript: URL
        // loaded last.
        main.sendBroadcast(new Intent(Constants.REFRESH_TASK_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void videoAsVisitorAsksToLogInAndAFinishedVideoIsNotPaidAgain() throws Exception {
        writeVideoAd();
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        String video = tasks(server.baseUrl() + "task/index.html").getString(3);
        Intent intent = new Intent(BaseApplication.getContext(), RewardVideoActivity.class)
                .putExtra("task", video).putExtra("callback", "cb");
        RewardVideoActivity rv = watch(intent);
        // A visitor gets only the login toast, and the activity sets no result, leaving code 0.
        assertTrue(ShadowToast.showedToast("登录后才能获得金币"));
        close(rv);
        assertEquals(0, shadowOf(rv).getResultCode());

        String token = login();
        // a finish the server refuses leaves the task open here
        BaseApplication.getCurrentUser().setaccesstoken("gone");
        RewardVideoActivity refused = watch(intent);
        // Real sleep lets the refused request complete before the looper is drained and the result
        // checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(refused).getResultCode());
        // Restoring the real token makes the next play paid.
        BaseApplication.getCurrentUser().setaccesstoken(token);
        RewardVideoActivity paid = watch(intent);
        waitFor(() -> shadowOf(paid).getResultCode() == 1);
        assertEquals(30, server.coins(token));
        // finished here (sonnum 0: one view): no second request, no result
        RewardVideoActivity again = watch(intent);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(again).getResultCode());
        assertEquals(30, server.coins(token));
    }

    @Test
    public void shareHandsTheCardToWeChatAndFinishesTheTaskOnlyWhenSent() throws Exception {
        String token = login();
        MainActivity main = taskTab();
        WebView wv = main.findViewById(R.id.wv_task);
        String task = tasks(shadowOf(wv).getLastLoadedUrl()).getString(4);
        ((TaskJs) shadowOf(wv).getJavascriptInterface("TaskJs")).share(task);
        ShareActivity share = TestSupport.next(main, ShareActivity.class);
        ShadowLooper.idleMainLooper();

        // Kept so the proxy can forward calls to the original API.
        IWXAPI real = BaseApplication.api;
        SendMessageToWX.Req[] sent = {null};
        boolean[] installed = {false};
        // Every sendReq request is recorded; while installed[0] is false each call goes to the
        // real API, and once it is true every call returns TRUE.
        BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent[0] = (SendMessageToWX.Req) a[0];
                    return installed[0] ? Boolean.TRUE : m.invoke(real, a);
                });
        share.findViewById(R.id.iv_pyy).performClick();
        // The moments icon targets the timeline scene, and the chat icon the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent[0].scene);
        ShadowLooper.idleMainLooper();
        share.findViewById(R.id.iv_wei_xin).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent[0].scene);
        // The sent image decodes to a bitmap the same size as the laid-out share_ll card.
        byte[] image = ((WXImageObject) sent[0].message.mediaObject).imageData;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        View card = share.findViewById(R.id.share_ll);
        assertEquals(card.getWidth() + "x" + card.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
        // Even after waiting, this share pays nothing while the real API is answering.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.coins(token));

        // WeChat present: the sent share finishes the task
        installed[0] = true;
        ShadowLooper.idleMainLooper();
        share.findViewById(R.id.iv_wei_xin).performClick();
        // Once the proxy answers TRUE, the sent share finishes the task and the balance reaches
        // 25.
        waitFor(() -> server.coins(token) == 25);
    }
}
