/*
 * Tests ShelfDelActivity, the shelf-edit screen, both when reached from MainActivity's shelf and
 * when built directly with a "books" extra. It checks that row taps and the select-all toggle
 * update the checkboxes, the delete label with its count, and the select-all label. It also checks
 * that deleting removes the checked book on the server and closes the screen, and that delete with
 * nothing checked changes nothing. Helpers from MainActivityTest record reads and read the shelf.
 * The main screen is kept as a controller so it can be restarted after the edit screen closes.
 */
package com.landeza.novel.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.NovelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.landeza.novel.TestSupport.next;
import static com.landeza.novel.TestSupport.server;
import static com.landeza.novel.TestSupport.waitFor;
import static com.landeza.novel.ui.activity.MainActivityTest.grid;
import static com.landeza.novel.ui.activity.MainActivityTest.name;
import static com.landeza.novel.ui.activity.MainActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shelf edit, opened from the main screen's shelf with the two books read. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDelActivityTest {
    /**
     * A controller rather than an activity, so the test can drive pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> main;
    private ShelfDelActivity edit;
    private RecyclerView list;

    @Test(timeout = 60000)
    public void deletesTheCheckedBookClosesAndTheShelfShowsTheOther() {
        open();
        // Row 1 is the second book in display order; only its checkbox may become checked.
        list.getChildAt(1).performClick();
        assertChecked(false, true);
        assertLabels("删除(1)", "全选");
        click(R.id.tv_shelf_del);
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(edit.isFinishing());
        // Restart and resume make main reload the shelf, where only the other book remains.
        main.restart().resume();
        assertEquals("星海拾荒者", name(grid(main.get(), 1), 0));
        // The server's shelf for this token keeps only 1002, so the delete reached the server and
        // was not just local.
        assertEquals(Arrays.asList("1002"), server().shelf(BaseApplication.getCurrentUser().getaccesstoken()));
    }

    @Test(timeout = 60000)
    public void selectAllThenNoneAndDeleteWithNothingCheckedSendsNothing() throws InterruptedException {
        open();
        click(R.id.tv_shelf_selectall);
        assertChecked(true, true);
        assertLabels("删除(2)", "取消全选");
        // With both checked the delete entry is enabled; after deselecting both it is disabled.
        assertTrue(edit.findViewById(R.id.tv_shelf_del).isEnabled());
        click(R.id.tv_shelf_selectall);
        assertChecked(false, false);
        assertLabels("删除", "全选");
        assertFalse(edit.findViewById(R.id.tv_shelf_del).isEnabled());

        click(R.id.tv_shelf_del);
        // 25 steps of 20 ms give about half a second for any request and its reply to arrive
        // before the test checks that nothing changed.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("1002", "1001"), server().shelf(BaseApplication.getCurrentUser().getaccesstoken()));
        // Not even the prompt toast appears, so the disabled entry ignores the click entirely.
        assertFalse(ShadowToast.showedToast("请选择要删除的书籍"));
        assertFalse(edit.isFinishing());
    }

    @Test(timeout = 60000)
    public void aBookWithoutAnIntroductionIsBoundAndCanBeChecked() {
        ArrayList<NovelBean> books = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{'novelid':'1001','name':'甲','introduction':'简介'}", NovelBean.class),
                new Gson().fromJson("{'novelid':'1002','name':'乙','introduction':null}", NovelBean.class)));
        // The "books" extra builds the screen directly, without going through the main screen.
        edit = Robolectric.buildActivity(ShelfDelActivity.class, new Intent().putExtra("books", books)).setup().get();
        list = edit.findViewById(R.id.rv_shelf_del);
        ShadowLooper.idleMainLooper();
        list.getChildAt(1).performClick();
        assertChecked(false, true);
        assertLabels("删除(1)", "全选");
    }

    /** Two books read, the main screen shows them, its edit entry opens this screen with them. */
    private void open() {
        // Both books are marked read, so the shelf lists them.
        read("1001", 2);
        read("1002", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        grid(main.get(), 2);
        main.get().findViewById(R.id.tv_main_edit).performClick();
        edit = next(main.get(), ShelfDelActivity.class);
        // Pausing and stopping main mirrors the edit screen covering it, and restart() later needs
        // this stopped state.
        main.pause().stop();
        list = edit.findViewById(R.id.rv_shelf_del);
        ShadowLooper.idleMainLooper();
        // The rows follow the server's shelf order, 1002 before 1001, which is why row 1 is book
        // 1001.
        assertEquals(2, list.getChildCount());
        assertEquals("星海拾荒者", name(list, 0));
        assertEquals("青石镇旧事", name(list, 1));
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertChecked(boolean first, boolean second) {
        // Drains first, so checkbox changes posted by a click are applied before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(first, second), Arrays.asList(checked(0), checked(1)));
    }

    private boolean checked(int row) {
        // Reads attached child views, so both rows must be laid out.
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.cb_check)).isChecked();
    }

    private void assertLabels(String del, String selectAll) {
        assertEquals(del, ((TextView) edit.findViewById(R.id.tv_shelf_del)).getText().toString());
        assertEquals(selectAll, ((TextView) edit.findViewById(R.id.tv_shelf_selectall)).getText().toString());
    }
}
