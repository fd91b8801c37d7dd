/*
 * Tests TaskAdvertActivity for news and advert tasks. Each task's JSON comes from the server's
 * task page through TaskCentreTest.tasks and is passed as the "task" extra. Page arrivals are
 * simulated by calling the WebView client's start and finish callbacks, and main-looper time is
 * advanced to drive the reading countdown in the progress view. The tests check when the countdown
 * shows, pauses and pays, that the server's coin balance changes only on accepted finishes, and
 * that Utils' per-task records of distinct URLs decide when a task counts as finished.
 */
package com.landeza.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.TestSupport;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.TaskBean;
import com.landeza.novel.server.MockServer;
import com.landeza.novel.utils.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and advert tasks: TaskAdvertActivity on the stand-in's task pages, MYProgressView, the task records. */
@RunWith(RobolectricTestRunner.class)
public class TaskAdvertActivityTest {
    private final MockServer server = TestSupport.server();
    private TaskAdvertActivity activity;
    private WebView wv;
    /**
     * A parsed copy of the JSON handed to the activity, used for its URLs and for the Utils record
     * lookups.
     */
    private TaskBean task;

    /** Opens the task page's task i as TaskJs.openTask does. */
    private void open(String token, int i) throws Exception {
        // The token goes into the page URL, so the server builds that user's task list.
        JSONArray t = TaskCentreTest.tasks(server.baseUrl() + "task/index.html?accesstoken=" + token);
        task = new Gson().fromJson(t.getString(i), TaskBean.class);
        activity = Robolectric.buildActivity(TaskAdvertActivity.class, new Intent().putExtra("task", t.getString(i))).setup().get();
        wv = activity.findViewById(R.id.wv_advert);
    }

    /** The WebView arrives at url (a load or a followed link). */
    private void load(String url) {
        // The URL is pushed into history first, so the activity sees it as the current page when
        // the callbacks run.
        shadowOf(wv).pushEntryToHistory(url);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageStarted(wv, url, null);
        client.onPageFinished(wv, url);
    }

    private static String link(String pageUrl, String text) throws Exception {
        // Captures the href of the first anchor whose text is exactly text in the fetched page; if
        // none matches, the assertion fails.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(TaskCentreTest.get(pageUrl));
        assertTrue(m.find());
        return m.group(1);
    }

    private int visible(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void idle(long ms) {
        // Advances simulated looper time instead of waiting in real time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Reads for 5 s, scrolling after 3 s (the countdown pauses after 5 s without scrolling). */
    private void read() {
        // The two idles add up to 5100 ms, just past the 5 s reading time, and the scroll at 3 s
        // keeps the countdown from pausing.
        idle(3000);
        wv.scrollBy(0, 100);
        idle(2100);
    }

    @Test
    public void newsTaskCountsDownOnFollowedPagesAndPaysOnce() throws Exception {
        String token = TaskCentreTest.login();
        open(token, 0);
        assertEquals(task.getnewsurl(), shadowOf(wv).getLastLoadedUrl());
        assertEquals("阅读资讯", activity.getSupportActionBar().getTitle().toString());
        load(task.getnewsurl());
        // The task's own first page shows no countdown; counting starts only on a followed page.
        assertEquals(View.GONE, visible(R.id.advert_progressView));

        String second = link(task.getnewsurl(), "下一篇");
        load(second);
        assertEquals(View.VISIBLE, visible(R.id.advert_progressView));
        read();
        // The reward toast comes only after the asynchronous server reply, hence the polling.
        waitFor(() -> ShadowToast.showedToast("恭喜获得10金币"));
        assertEquals(10, server.coins(token));
        assertEquals(View.GONE, visible(R.id.advert_progressView));
        // One distinct URL recorded does not yet finish this task.
        assertFalse(Utils.isTaskFinished(activity, task));
        // The toast count is saved so the next step can prove that no new toast appears.
        int shown = ShadowToast.shownToastCount();

        // the second page of sonnum 2 finishes the task here; the stand-in answers 502 and pays nothing
        load(link(second, "下一篇"));
        assertEquals(View.VISIBLE, visible(R.id.advert_progressView));
        read();
        // The progress view hiding shows the countdown ended, even though no reward followed.
        waitFor(() -> visible(R.id.advert_progressView) == View.GONE);
        assertEquals(10, server.coins(token));
        assertEquals(shown, ShadowToast.shownToastCount());
        // The task is recorded as finished locally even though the server paid nothing.
        assertTrue(Utils.isTaskFinished(activity, task));
        // Once the task is finished, revisiting its page shows no countdown.
        load(task.getnewsurl());
        assertEquals(View.GONE, visible(R.id.advert_progressView));
    }

    @Test
    public void adLinkFinishesTheLinkTaskAndTheCountShows() throws Exception {
        String token = TaskCentreTest.login();
        open(token, 1);
        load(task.getnewsurl());
        TextView count = activity.findViewById(R.id.tv_task_finish_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("已完成：0/1", count.getText().toString());
        assertEquals(View.GONE, visible(R.id.advert_progressView));

        load(link(task.getnewsurl(), "查看推广"));
        // Following the ad link alone raises the count; no countdown is involved.
        assertEquals("已完成：1/1", count.getText().toString());
        waitFor(() -> ShadowToast.showedToast("恭喜获得15金币"));
        assertEquals(15, server.coins(token));
        // The count view hides once the link task is done.
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void advertCountdownPausesUntilTouchedAVisitorIsAskedToLogInAndOtherKeysDoNotClose() throws Exception {
        // Uses the visitor token from start-up registration, so this test never logs in.
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        open(BaseApplication.getCurrentUser().getaccesstoken(), 2);
        assertEquals(task.getadurl(), shadowOf(wv).getLastLoadedUrl());
        load(task.getadurl());
        assertEquals(View.VISIBLE, visible(R.id.advert_progressView));
        // Nine seconds without a touch pass with the countdown paused, so no finish is attempted.
        idle(9000);
        assertFalse(ShadowToast.showedToast("登录后才能获得金币"));
        // A single touch resumes it; 3.1 s later it completes, and a visitor gets only the login
        // prompt.
        wv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(3100);
        assertTrue(ShadowToast.showedToast("登录后才能获得金币"));
        // No URL is recorded for the visitor's completed countdown.
        assertEquals(0, Utils.getTaskFinishCount(activity, task));

        // a volume key released while the page has focus, as Android hands it to the view's key listener
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(wv, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(wv, KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // A volume key must not close the page.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recordsCountDistinctUrlsUntilSonnum() {
        Context c = RuntimeEnvironment.getApplication();
        TaskBean two = new Gson().fromJson("{\"id\":1,\"sonnum\":2}", TaskBean.class);
        TaskBean one = new Gson().fromJson("{\"id\":4,\"sonnum\":0}", TaskBean.class);
        Utils.updateTask(c, two, "a");
        // Recording the same URL again does not raise the count above 1.
        Utils.updateTask(c, two, "a");
        assertEquals(1, Utils.getTaskFinishCount(c, two));
        assertTrue(Utils.isUrlTaskCached(c, two, "a"));
        assertFalse(Utils.isUrlTaskCached(c, two, "b"));
        // One of sonnum 2 is not finished; the second distinct URL finishes it.
        assertFalse(Utils.isTaskFinished(c, two));
        // With sonnum 0 the task is unfinished until one URL is recorded, then finished, so 0
        // behaves as a single required view.
        assertFalse(Utils.isTaskFinished(c, one));
        Utils.updateTask(c, two, "b");
        assertTrue(Utils.isTaskFinished(c, two));
        Utils.updateTask(c, one, "x");
        assertTrue(Utils.isTaskFinished(c, one));
    }
}
