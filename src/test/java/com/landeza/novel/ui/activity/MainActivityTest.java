/*
 * Exercises MainActivity's two tabs: a bookshelf grid of books the server records as read by the
 * current user, and a task page in a WebView. Shelf content is produced through the app's own
 * DataManager calls before or after the activity is built. read() requests a chapter and
 * novelShelfModify removes a book. The test then waits on the grid adapter's count. The
 * "showfragment" extra picks the tab both at creation and through newIntent. A newIntent after the
 * stored user changes reloads the task page with the new token and type.
 */
package com.landeza.novel.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelChapterBean;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.mvp.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.reactivex.observers.TestObserver;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its tabs and entries, and the bookshelf, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test(timeout = 60000)
    public void closesOlderScreensShowsBooksReadLatestFirstAndOpensReaderSearchSettings() {
        // Chapter 2 of 1001 is read before chapter 1 of 1002, and the grid lists 1002 first, so
        // the latest read comes first.
        read("1001", 2);
        read("1002", 1);
        // Built first, so that it is still open when MainActivity starts and closes it.
        AboutActivity older = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(older.isFinishing());
        assertTab(main, 0);
        RecyclerView grid = grid(main, 2);
        assertEquals("星海拾荒者", name(grid, 0));
        assertEquals("青石镇旧事", name(grid, 1));

        // Row 1 is 1001, the earlier read; the reader opens it at chapter 2, the one last
        // requested.
        grid.getChildAt(1).performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        NovelBean book = reader.getParcelableExtra("book");
        assertEquals("1001", book.getnovelid());
        assertEquals(2, book.getchapterid());
        main.findViewById(R.id.tv_main_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_main_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(timeout = 60000)
    public void showfragmentPicksTheTab() {
        Intent intent = new Intent().putExtra("showfragment", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTab(controller.get(), 1);
        // newIntent hands the extra to the running activity, which switches back to the shelf tab.
        controller.newIntent(new Intent().putExtra("showfragment", 0));
        assertTab(controller.get(), 0);
    }

    @Test(timeout = 60000)
    public void comingBackAfterALoginReloadsTheTaskPageForTheStoredUser() {
        // The start-up visitor token has to be in place, because the task page URL is built from
        // it.
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView task = controller.get().findViewById(R.id.wv_task);
        // Before the user changes, the URL ends with the visitor's accesstype 0.
        assertTrue(shadowOf(task).getLastLoadedUrl().endsWith("&accesstype=0"));
        UserBean user = BaseApplication.getCurrentUser();
        // Changing the current user and storing it with setUser plays the part of a finished
        // login.
        user.setaccesstoken("u-new");
        user.setaccesstype(2);
        BaseApplication.setUser(user);
        // Coming back through newIntent with showfragment 1 reloads the WebView with the stored
        // user's token and type.
        controller.newIntent(new Intent().putExtra("showfragment", 1));
        assertTab(controller.get(), 1);
        assertTrue(shadowOf(task).getLastLoadedUrl().endsWith("task/index.html?accesstoken=u-new&accesstype=2"));
    }

    @Test(timeout = 60000)
    public void pullingDownReloadsTheShelfAndAnEmptyShelfEmptiesTheGrid() throws InterruptedException {
        // Reading chapter 0 of 1003 puts exactly one book on the shelf.
        read("1003", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = grid(main, 1);
        UserBean user = BaseApplication.getCurrentUser();
        TestObserver<LoginBean> deleted = new TestObserver<>();
        NovelBean book = new Gson().fromJson("{\"novelid\":\"1003\"}", NovelBean.class);
        // Removes the book on the server while the activity is running, so the grid keeps showing
        // it until a refresh.
        DataManager.getInstance().novelShelfModify(user.getaccesstoken(), user.getaccesstype(), Collections.singletonList(book), deleted);
        waitFor(() -> deleted.valueCount() == 1);

        PtrFrameLayout ptr = main.findViewById(R.id.ptr_shelf);
        TextView title = ptr.findViewById(R.id.tv_head_title);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to y 300 pulls the header far enough that it shows its release label.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertEquals("松开刷新", title.getText().toString());
        // Lifting the finger starts the refresh, and the header switches to its refreshing label
        // straight away.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals("正在刷新...", title.getText().toString());
        // Uses steps rather than waitFor because the refresh only finishes as app time moves on.
        steps(() -> grid.getAdapter().getItemCount() == 0 && !ptr.isRefreshing());
        assertEquals("刷新完成", title.getText().toString());
    }

    /** Reads a chapter as the app does (the reader's request, with the user's token; the visitor token comes at start). */
    static void read(String novelid, int chapterid) {
        // Waits for the visitor token, since the chapter request is made under that user.
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        UserBean user = BaseApplication.getCurrentUser();
        TestObserver<NovelChapterBean.DataBean> chapter = new TestObserver<>();
        DataManager.getInstance().novelChapter(user.getaccesstoken(), user.getaccesstype(), novelid, chapterid, chapter);
        // One emitted value means the chapter answer has arrived, and the shelf can then list the
        // book.
        waitFor(() -> chapter.valueCount() == 1);
    }

    static RecyclerView grid(MainActivity main, int count) {
        RecyclerView grid = main.findViewById(R.id.rv_shelf);
        // Waits for the adapter count, then idles so the posted layout runs and every row has a
        // child view, which name() reads through getChildAt.
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        ShadowLooper.idleMainLooper();
        assertEquals(count, grid.getChildCount());
        return grid;
    }

    static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void assertTab(MainActivity main, int index) {
        assertEquals(index, ((TabLayout) main.findViewById(R.id.tab_main)).getSelectedTabPosition());
        // Tab 0 shows the shelf layout and hides the WebView, tab 1 does the reverse, and the
        // action bar title follows the tab.
        assertEquals(index == 0 ? View.VISIBLE : View.GONE, main.findViewById(R.id.ll_shelf).getVisibility());
        assertEquals(index == 1 ? View.VISIBLE : View.GONE, main.findViewById(R.id.wv_task).getVisibility());
        assertEquals(index == 0 ? "我的书架" : "任务中心", main.getSupportActionBar().getTitle().toString());
    }

    /**
     * Runs the main looper in 10 ms steps of app time: the pull's scroll re-posts itself at once and reads the clock,
     * so idling without moving the clock would never end.
     */
    private static void steps(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 1500 steps of 10 ms, which is 15 seconds of app time. Each step runs up to 50
        // queued tasks, so a self-reposting task cannot hold one step forever.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            for (int n = 0; n < 50 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            // Advances the app clock 10 ms, so tasks that read it next see time pass.
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
            // The short real sleep gives answers from background threads time to be posted.
            Thread.sleep(5);
        }
        // Fails if the condition still does not hold after every step has run.
        assertTrue(done.getAsBoolean());
    }
}
