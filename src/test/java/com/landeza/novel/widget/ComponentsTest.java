/*
 * Renders adapters and custom widgets outside any screen and checks what they draw. Each test
 * builds its view in code, makes it the content of a bare Robolectric Activity through show(), and
 * then reads the children that were laid out. show() idles the main looper so measure, layout and
 * posted work finish before the assertions. A later looper idle after each action does the same
 * for the changes that action posts.
 */
package com.landeza.novel.widget;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landeza.novel.R;
import com.landeza.novel.adapter.CatalogueAdapter;
import com.landeza.novel.adapter.ClassifyRecycleViewRadioBoxAdapter;
import com.landeza.novel.adapter.MyViewPagerAdapter;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.bean.TaskBean;
import com.landeza.novel.inter.OnItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The components no screen uses, each through its own layout. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private Activity activity;

    @Before
    public void host() {
        // A plain Activity with no layout, already resumed, so any view set as its content is
        // attached to a window and laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(View view) {
        activity.setContentView(view);
        // Runs the pending layout pass and posted tasks, without which no children would exist
        // yet.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void catalogueColoursTheCurrentChapter() {
        List<NovelCatalogueBean.DataBean> chapters = new Gson().fromJson(
                "[{\"chapterid\":0,\"chaptername\":\"第一章\"},{\"chapterid\":1,\"chaptername\":\"第二章\"}]",
                new TypeToken<List<NovelCatalogueBean.DataBean>>() {
                }.getType());
        ListView list = new ListView(activity);
        CatalogueAdapter adapter = new CatalogueAdapter(activity, chapters);
        // Index and chapterid are both 1 here; the chosen chapter is drawn in colorPrimary and
        // every other chapter in white.
        adapter.setChapter(1);
        list.setAdapter(adapter);
        show(list);
        TextView first = list.getChildAt(0).findViewById(R.id.catalogue_tv);
        TextView second = list.getChildAt(1).findViewById(R.id.catalogue_tv);
        assertEquals("第二章", second.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), second.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.white), first.getCurrentTextColor());
    }

    @Test
    public void classifyListKeepsOneChoice() {
        final List<Integer> clicks = new ArrayList<>();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        ClassifyRecycleViewRadioBoxAdapter adapter = new ClassifyRecycleViewRadioBoxAdapter(activity,
                Arrays.asList("玄幻", "都市", "历史"));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add(position);
            }
        });
        recycler.setAdapter(adapter);
        show(recycler);
        // Checks item 0 first so the test can see whether choosing another item unchecks it.
        adapter.setItemChecked(0);
        ShadowLooper.idleMainLooper();
        recycler.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // A second tap on the item that is already checked must not reach the listener, which is
        // why only one click is recorded.
        recycler.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2), clicks);
        for (int i = 0; i < 3; i++) {
            TextView item = recycler.getChildAt(i).findViewById(R.id.tv_item);
            // Only the checked item is white and the others are black, so choosing item 2 also
            // cleared item 0.
            assertEquals("item " + i, i == 2 ? 0xFFFFFFFF : 0xFF000000, item.getCurrentTextColor());
        }
    }

    @Test
    public void pagerAddsAndRemovesPages() {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new TextView(activity));
        }
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new MyViewPagerAdapter(pages));
        show(pager);
        // At item 0 the pager keeps one page on each side, so page 1 is attached and page 2 not
        // yet created.
        assertSame(pager, pages.get(1).getParent());
        assertNull(pages.get(2).getParent());
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // Jumping to item 2 drops page 0, which the adapter removes from the pager, and adds page
        // 2.
        assertNull(pages.get(0).getParent());
        assertSame(pager, pages.get(2).getParent());
    }

    @Test
    public void gridInScrollViewTakesItsFullHeight() {
        List<String> items = new ArrayList<>();
        // 40 items in two columns make 20 rows, all of which must be laid out.
        for (int i = 0; i < 40; i++) {
            items.add("分类" + i);
        }
        GridViewInScrollView grid = new GridViewInScrollView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, R.layout.classifygridview_item, R.id.tv_item, items));
        ScrollView scroll = new ScrollView(activity);
        // Inside a ScrollView the grid is measured with an unspecified height, where a plain
        // GridView would stay about one row tall.
        scroll.addView(grid);
        show(scroll);
        assertEquals(40, grid.getChildCount());
        // The grid's height reaches the bottom of its last child plus its bottom padding, so
        // nothing is clipped.
        assertEquals(grid.getHeight(), grid.getChildAt(39).getBottom() + grid.getListPaddingBottom());
    }

    @Test
    public void rightAdShowsAndHidesItsIcon() {
        // An empty attribute set, so the view starts from its layout's defaults.
        CommAdRightView view = new CommAdRightView(activity, Robolectric.buildAttributeSet().build());
        final View[] clicked = {null};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        show(view);
        View block = view.findViewById(R.id.ll_common_right_operate);
        View icon = view.findViewById(R.id.iv_common_right_operate);
        // With no data the whole block is hidden.
        assertEquals(View.GONE, block.getVisibility());
        view.setData(new Gson().fromJson("{\"icon\":\"http://127.0.0.1:1/icon.png\"}", TaskBean.class));
        assertEquals(View.VISIBLE, block.getVisibility());
        icon.performClick();
        // A tap on the icon reaches the listener set on the outer view, with the icon as its
        // argument.
        assertSame(icon, clicked[0]);
        view.findViewById(R.id.iv_common_right_ad_close).performClick();
        assertEquals(View.GONE, block.getVisibility());
        view.setData(new Gson().fromJson("{\"icon\":\"http://127.0.0.1:1/icon.png\"}", TaskBean.class));
        // Showing it again and then giving an empty icon hides it, so visibility follows the
        // latest data as well as the close button.
        view.setData(new Gson().fromJson("{\"icon\":\"\"}", TaskBean.class));
        assertEquals(View.GONE, block.getVisibility());
    }
}
