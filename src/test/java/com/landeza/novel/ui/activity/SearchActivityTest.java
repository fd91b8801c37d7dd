/*
 * Drives SearchActivity under Robolectric against the server from TestSupport.server(). It checks
 * that the unfiltered list loads a first page and grows when scrolled to its end, and that a
 * keyword search from the button or the Enter key replaces the rows. It also checks that tapping a
 * row starts DetailActivity with that book. Each test starts from open(), which waits for the
 * first page. The helpers poll the adapter count and then drain the main looper, so row views are
 * bound before any name is read.
 */
package com.landeza.novel.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.TestSupport;
import com.landeza.novel.bean.NovelBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen against the server stand-in (13 books, pages of 10). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        // The server has to be up before the activity is built, because setup() already sends the
        // first list request.
        TestSupport.server();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_search);
        // Every test therefore begins with the first 10 rows in the adapter.
        waitForCount(10);
    }

    @Test
    public void firstListPagesKeywordByButtonAndEnterTapOpensDetail() {
        // Scrolling to the last loaded row asks for the next page, and the count then grows from
        // 10 to 13.
        scrollToEnd();
        waitForCount(13);

        ((EditText) activity.findViewById(R.id.et_search)).setText("旧事");
        activity.findViewById(R.id.tv_search).performClick();
        waitForCount(2);
        assertEquals("青石镇旧事", name(0));
        assertEquals("剑落南山", name(1));

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("墨川");
        // The down and up events are sent as a pair, as a real key press would send them.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForCount(1);
        assertEquals("山海异兽录", name(0));

        // After this search the single matching book is row 0, so its click must carry that book's
        // id in the "book" extra.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1009", detail.<NovelBean>getParcelableExtra("book").getnovelid());
    }

    @Test
    public void lastPageAndNoMatch() {
        scrollToEnd();
        waitForCount(13);
        // A second scroll while already at the end asks past the last page; after half a second of
        // draining the count must stay 13, with no rows added or repeated.
        scrollToEnd();
        idle(500);
        assertEquals(13, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.et_search)).setText("火星文");
        activity.findViewById(R.id.tv_search).performClick();
        waitForCount(0);
        // waitForCount(0) only proves the adapter is empty; the extra draining lets layout detach
        // the old child views, so getChildCount also reaches 0.
        idle(500);
        assertEquals(0, list.getChildCount());
    }

    /** A new search empties the list at once, so no old row stays to be tapped before the results come. */
    @Test
    public void aNewSearchClearsTheRowsAtOnce() {
        ((EditText) activity.findViewById(R.id.et_search)).setText("旧事");
        activity.findViewById(R.id.tv_search).performClick();
        // Right after the click the adapter already reports 0 while an update is still pending, so
        // the clear happened before any layout pass or reply.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(list.hasPendingAdapterUpdates());
        waitForCount(2);
    }

    private void scrollToEnd() {
        // With 10 rows this scrolls to index 9.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    private void waitForCount(int count) {
        // The following idle runs layout, so the child views match the count the predicate just
        // saw.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count);
        ShadowLooper.idleMainLooper();
    }

    private String name(int row) {
        // Reads an attached child view, so it only works for rows that are laid out; callers drain
        // the looper first.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void idle(long ms) {
        // Loops on wall-clock time, not looper time, so background replies get real time to arrive
        // while main-looper tasks keep running.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }
}
