/*
 * Drives ReadActivity with taps at three x positions on its PageWidget, with the bottom menu
 * buttons and with the catalogue dialog. It reads each page back by drawing the widget onto a
 * bitmap canvas and collecting the drawn text rows. Every wait goes through until(), which moves
 * app time 50 ms per poll so that chapter retries and turn animations can progress. The first test
 * turns pages across chapters, jumps by menu and catalogue, and switches style. It then reopens
 * the book with Config rebuilt and checks the position and style. The second test opens mid-book
 * and on a chapter that fails to load.
 */
package com.landeza.novel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.config.Config;
import com.landeza.novel.widget.PageWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.landeza.novel.TestSupport.waitFor;
import static com.landeza.novel.utils.BookUtil.getChapterBegin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reader, on a screen small enough (2 rows a page) that each chapter of the stand-in has two pages. What the
 * page shows is read from the canvas it draws on (legacy graphics record the text, paint and background).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@org.robolectric.annotation.Config(qualifiers = "w320dp-h120dp")
public class ReadActivityTest {
    /**
     * Tap x positions on the 320 dp wide screen: the left edge turns back, the middle opens the
     * menu, and the right edge turns forward.
     */
    private static final float LEFT = 10, MIDDLE = 160, RIGHT = 310;

    @Test
    public void turnsPagesAcrossChaptersJumpsAndReopensWhereLeft() {
        // Book 1001, opened at chapter id 0 of 5.
        Intent intent = intent("1001", 0, 5);
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity a = controller.get();
        PageWidget page = a.findViewById(R.id.bookpage);
        until(() -> top(page).startsWith("第1章"));
        // The first page of the first chapter reports -1, and the next chapter's first page
        // reports getChapterBegin(1) - 1.
        assertEquals(-1, page.getPosition());
        tap(page, RIGHT);
        until(() -> !top(page).startsWith("第1章"));
        // Kept so that turning back can be checked to return to this very page.
        List<String> secondPage = rows(page);
        tap(page, RIGHT);
        until(() -> top(page).startsWith("第2章"));
        assertEquals(getChapterBegin(1) - 1, page.getPosition());
        tap(page, LEFT);
        until(() -> rows(page).equals(secondPage));
        tap(page, LEFT);
        until(() -> top(page).startsWith("第1章"));
        // One more turn back on the book's first page, before the middle tap opens the menu.
        tap(page, LEFT);
        tap(page, MIDDLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bookpop_bottom).getVisibility());
        // From the first chapter, the previous-chapter button leaves the position at -1; the 600
        // ms idle lets any animation end.
        click(a, R.id.tv_pre);
        idle(600);
        assertEquals(-1, page.getPosition());

        click(a, R.id.tv_directory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.lv_catalogue);
        until(() -> row(list, 0) != null);
        // The chapter being read, index 0, is drawn in this ARGB color in the catalogue.
        assertEquals(0xFFC6571C, row(list, 0).getCurrentTextColor());
        list.scrollToPosition(4);
        until(() -> row(list, 4) != null);
        // Picking the fifth chapter jumps there, closes the dialog and hides the app bar.
        row(list, 4).performClick();
        until(() -> top(page).startsWith("第5章"));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.appbar).getVisibility());
        tap(page, MIDDLE);
        // The fifth chapter is the book's last, so the next-chapter button does not move the page.
        // Its second page is the end, and one more right tap leaves the position unchanged.
        click(a, R.id.tv_next);
        tap(page, RIGHT);
        until(() -> !top(page).startsWith("第5章"));
        // Position of the book's last page, compared again after reopening.
        long left = page.getPosition();
        List<String> lastPage = rows(page);
        tap(page, RIGHT);
        idle(600);
        assertEquals(left, page.getPosition());

        // With legacy graphics, rect 0 is the background fill and text event 0 is the first row.
        ShadowLegacyCanvas day = draw(page);
        assertEquals(color(a, R.color.read_day_bg), day.getDrawnRect(0).paint.getColor());
        assertEquals(color(a, R.color.read_day_text), day.getDrawnTextEvent(0).paint.getColor());
        float daySize = day.getDrawnTextEvent(0).paint.getTextSize();
        // After the night toggle and the settings button, the page draws in night colors with
        // larger text and shows the same rows.
        click(a, R.id.tv_dayornight);
        click(a, R.id.tv_setting);
        assertNight(page, daySize);
        assertEquals(lastPage, rows(page));

        // Config is rebuilt from the application after the old reader is destroyed, so the style
        // below comes from what was stored.
        controller.pause().stop().destroy();
        Config.createConfig(RuntimeEnvironment.getApplication());
        ReadActivity again = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        PageWidget page2 = again.findViewById(R.id.bookpage);
        until(() -> rows(page2).equals(lastPage));
        assertEquals(left, page2.getPosition());
        assertNight(page2, daySize);
        // In night mode the toggle's label offers the day mode.
        assertEquals("日间", ((TextView) again.findViewById(R.id.tv_dayornight)).getText().toString());
        // No chapter failed to load during the whole run.
        assertFalse(ShadowToast.showedToast("章节加载失败"));
    }

    @Test
    public void opensAtTheBooksChapterAndReportsAMissingOne() {
        // Book 1003 at chapter id 2 shows "第3章", placed one before that chapter's begin.
        PageWidget page = Robolectric.buildActivity(ReadActivity.class, intent("1003", 2, 6)).setup().get()
                .findViewById(R.id.bookpage);
        until(() -> top(page).startsWith("第3章"));
        assertEquals(getChapterBegin(2) - 1, page.getPosition());

        // Chapter id 7 of 1001 does not load: the failure toast shows, later turns draw nothing,
        // and the activity stays open.
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class, intent("1001", 7, 9)).setup().get();
        until(() -> ShadowToast.showedToast("章节加载失败"));
        PageWidget missing = a.findViewById(R.id.bookpage);
        tap(missing, RIGHT);
        tap(missing, LEFT);
        idle(600);
        assertTrue(rows(missing).isEmpty());
        assertFalse(a.isFinishing());
    }

    /** The book as the server sends it (chapterid 0-based). */
    private static Intent intent(String novelid, int chapterid, int chaptercount) {
        // Built through Gson so the bean is filled the way a server answer fills it.
        NovelBean book = new Gson().fromJson("{\"novelid\":\"" + novelid + "\",\"name\":\"书\",\"chapterid\":" + chapterid
                + ",\"chaptercount\":" + chaptercount + "}", NovelBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("book", book);
    }

    private static void assertNight(PageWidget page, float daySize) {
        ShadowLegacyCanvas night = draw(page);
        assertEquals(color(page.getContext(), R.color.read_night_bg), night.getDrawnRect(0).paint.getColor());
        assertEquals(color(page.getContext(), R.color.read_night_text), night.getDrawnTextEvent(0).paint.getColor());
        assertTrue(night.getDrawnTextEvent(0).paint.getTextSize() > daySize);
    }

    private static int color(android.content.Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** Lets app time pass too: the reader retries a chapter still downloading every 300 ms; page turns animate. */
    private static void until(BooleanSupplier condition) {
        // Each poll first advances app time by 50 ms, so a 300 ms chapter retry takes about six
        // polls.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static ShadowLegacyCanvas draw(PageWidget page) {
        // A fresh canvas sized to the widget on each call, so its history holds only this draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** The rows drawn (during a cover animation: the old page's, then the new page's). */
    private static List<String> rows(PageWidget page) {
        ShadowLegacyCanvas canvas = draw(page);
        List<String> rows = new ArrayList<>();
        // Each drawn text event is one row, in drawing order.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            rows.add(canvas.getDrawnTextEvent(i).text);
        }
        return rows;
    }

    private static String top(PageWidget page) {
        List<String> rows = rows(page);
        // An empty string when nothing is drawn, so the startsWith checks fail instead of
        // throwing.
        return rows.isEmpty() ? "" : rows.get(0);
    }

    private static void tap(View view, float x) {
        // Down and up 10 ms apart at the same spot, y 50, make a tap; idling then runs whatever
        // the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 50, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null until the row is laid out, which until() polls for after scrolling.
        return holder == null ? null : (TextView) holder.itemView;
    }
}
