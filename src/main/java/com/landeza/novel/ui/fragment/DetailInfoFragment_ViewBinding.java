/*
 * Binds eleven view fields of DetailInfoFragment to their ids inside the fragment's root view and
 * clears them again on unbind. Typed fields are looked up with a class check. mDescLine and
 * mChapterCover are plain View fields, so they are looked up without one. The constructor fills
 * every field before bindView runs. unbind may be called only once.
 */
package com.landeza.novel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class DetailInfoFragment_ViewBinding implements Unbinder {
  private DetailInfoFragment target;

  @UiThread
  public DetailInfoFragment_ViewBinding(DetailInfoFragment target, View source) {
    this.target = target;

    target.mDescTitle = Utils.findRequiredViewAsType(source, R.id.book_detail_major_characters, "field 'mDescTitle'", TextView.class);
    // A plain View field needs no type check, so the untyped lookup is used.
    target.mDescLine = Utils.findRequiredView(source, R.id.book_detail_chapter_head_line, "field 'mDescLine'");
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.book_detail_desc_tv, "field 'mDesc'", TextView.class);
    target.mChapterName = Utils.findRequiredViewAsType(source, R.id.book_detail_chapter_name, "field 'mChapterName'", TextView.class);
    target.mChapterContent = Utils.findRequiredViewAsType(source, R.id.book_detail_chapter, "field 'mChapterContent'", TextView.class);
    target.mChapterFl = Utils.findRequiredViewAsType(source, R.id.book_detail_chapter_fl, "field 'mChapterFl'", FrameLayout.class);
    target.mChapterCover = Utils.findRequiredView(source, R.id.book_detail_chapter_cover, "field 'mChapterCover'");
    target.mChapterNextLl = Utils.findRequiredViewAsType(source, R.id.book_detail_chapter_next_ll, "field 'mChapterNextLl'", LinearLayout.class);
    target.mChapterNext = Utils.findRequiredViewAsType(source, R.id.book_detail_chapter_next, "field 'mChapterNext'", TextView.class);
    target.mDetailFl = Utils.findRequiredViewAsType(source, R.id.book_detail_desc_layout, "field 'mDetailFl'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_cnxh, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailInfoFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is cleared so the fragment no longer holds views from the released layout.
    target.mDescTitle = null;
    target.mDescLine = null;
    target.mDesc = null;
    target.mChapterName = null;
    target.mChapterContent = null;
    target.mChapterFl = null;
    target.mChapterCover = null;
    target.mChapterNextLl = null;
    target.mChapterNext = null;
    target.mDetailFl = null;
    target.mRecyclerView = null;
  }
}
