/*
 * Drives DetailActivity from an Intent whose book carries only an id and a name, and waits for the
 * server's answers before checking the info tab. The info tab has a description, a chapter preview
 * with a next-chapter row, and recommendations. The catalogue tab loads 20 rows first and the rest
 * once scrolled to the end. Opening a chapter from the preview or the catalogue starts
 * ReadActivity with a 0-based chapter id. Opening from the catalogue also resets the book's saved
 * reading position. A book id the server does not know closes the screen with a toast.
 */
package com.landeza.novel.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.TestSupport;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.ui.fragment.BaseFragment;
import com.landeza.novel.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book detail with its info and catalogue tabs against the server stand-in (book 1002 has 25 chapters). */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The book is parsed from JSON by Gson, so only novelid and name are set. setup() takes the
     * activity through create, start and resume before returning it.
     */
    private static DetailActivity open(String novelid) {
        TestSupport.server();
        NovelBean book = new Gson().fromJson("{\"novelid\":\"" + novelid + "\",\"name\":\"书\"}", NovelBean.class);
        return Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("book", book)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity's Intent, checks its target class and returns the book
     * extra; it fails with a NullPointerException if nothing was started.
     */
    private static NovelBean started(DetailActivity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("book");
    }

    @Test
    public void infoPreviewCatalogueAndRecommendation() {
        DetailActivity activity = open("1002");
        // The chapter name only gets text once the preview chapter's answer has been bound, so
        // this waits for the screen's data.
        TestSupport.waitFor(() -> activity.findViewById(R.id.book_detail_chapter_name) != null
                && text(activity.getWindow().getDecorView(), R.id.book_detail_chapter_name).length() > 0);
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = activity.findViewById(R.id.tl_detail);
        assertEquals("详情", tabs.getTabAt(0).getText().toString());
        // The first child of the TabLayout is its tab strip; the second tab's view must carry a
        // positive left margin.
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertTrue(((ViewGroup.MarginLayoutParams) tab.getLayoutParams()).leftMargin > 0);
        assertEquals(0, activity.getCurFragment());
        BaseFragment info = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // getRootFragment on the top-level info fragment returns that same fragment.
        assertSame(info, info.getRootFragment());
        assertTrue(text(root, R.id.book_detail_desc_tv).startsWith("拾荒船麻雀号"));
        // Only four characters are compared: "第", "1", "章" and the space before the title.
        assertEquals("第1章 ", text(root, R.id.book_detail_chapter_name).substring(0, 4));

        // The first click changes the preview in place: the label changes, the cover is hidden,
        // and no activity is started.
        root.findViewById(R.id.book_detail_chapter_next_ll).performClick();
        assertEquals("下一章", text(root, R.id.book_detail_chapter_next));
        assertEquals(View.GONE, root.findViewById(R.id.book_detail_chapter_cover).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Only the second click opens the reader, at chapter id 1, the chapter after the first,
        // since ids are 0-based.
        root.findViewById(R.id.book_detail_chapter_next_ll).performClick();
        assertEquals(1, started(activity, ReadActivity.class).getchapterid());

        RecyclerView recommend = activity.findViewById(R.id.rv_cnxh);
        // The first recommendation opens a new detail screen, told apart by its own description.
        recommend.getChildAt(0).performClick();
        DetailActivity other = TestSupport.next(activity, DetailActivity.class);
        TestSupport.waitFor(() -> other.findViewById(R.id.book_detail_desc_tv) != null
                && text(other.getWindow().getDecorView(), R.id.book_detail_desc_tv).startsWith("小镇少年陈远"));

        // Selecting the second tab makes getCurFragment return 1; idling lets the fragment switch
        // and its first request run.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getCurFragment());
        RecyclerView catalogue = activity.findViewById(R.id.book_catalog_list_rv);
        // The catalogue comes in pages: 20 rows first, then scrolling to row 19 loads the
        // remaining 5 of the book's 25 chapters.
        TestSupport.waitFor(() -> catalogue.getAdapter().getItemCount() == 20);
        catalogue.scrollToPosition(19);
        TestSupport.waitFor(() -> catalogue.getAdapter().getItemCount() == 25);
        catalogue.scrollToPosition(24);
        ShadowLooper.idleMainLooper();

        // A saved position packs two ints into one long: 5L << 32 | 300 is 21474836780, with 5 in
        // the high half and 300 in the low half.
        CacheUtils.putLong(activity, "bookposition_1002", 5L << 32 | 300);
        View row = catalogue.getLayoutManager().findViewByPosition(22);
        // Row position 22 shows chapter 23; substring(0, 5) keeps "第23章 ".
        assertEquals("第23章 ", ((TextView) row.findViewById(R.id.catalogue_tv)).getText().toString().substring(0, 5));
        row.performClick();
        assertEquals(22, started(activity, ReadActivity.class).getchapterid());
        // Opening from the catalogue sets the saved position to 0; the -1 default shows the key is
        // still there.
        assertEquals(0L, CacheUtils.getLong(activity, "bookposition_1002", -1L));
    }

    @Test
    public void unknownBookToastsAndCloses() {
        DetailActivity activity = open("9999");
        // For id 9999 the activity finishes on its own once the server has answered.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("书籍不存在"));
    }
}
