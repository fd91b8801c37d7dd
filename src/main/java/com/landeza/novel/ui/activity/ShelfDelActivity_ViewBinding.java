/*
 * Finds the toolbar, the delete and select-all text views and the recycler view by id in a root
 * view and assigns them to the activity's fields. It also routes clicks on the two text views to
 * OnClickDel and OnClickSelectAll. The single-argument constructor uses the activity window's
 * decor view as that root. unbind undoes this once by clearing the fields and click listeners; a
 * second call throws.
 */
package com.landeza.novel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class ShelfDelActivity_ViewBinding implements Unbinder {
  private ShelfDelActivity target;

  /**
   * Held so unbind can detach the click listeners from these views.
   */
  private View delView;
  private View selectAllView;

  @UiThread
  public ShelfDelActivity_ViewBinding(ShelfDelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShelfDelActivity_ViewBinding(final ShelfDelActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    // Fails with an exception naming this field and method if the layout lacks the id, rather than
    // leaving the field null.
    view = Utils.findRequiredView(source, R.id.tv_shelf_del, "field 'mDelTv' and method 'OnClickDel'");
    target.mDelTv = Utils.castView(view, R.id.tv_shelf_del, "field 'mDelTv'", TextView.class);
    delView = view;
    // Butter Knife's debouncing listener ignores a repeated click that arrives right after the
    // first, so one tap sends at most one delete request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickDel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shelf_selectall, "field 'mSelectAllTv' and method 'OnClickSelectAll'");
    target.mSelectAllTv = Utils.castView(view, R.id.tv_shelf_selectall, "field 'mSelectAllTv'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSelectAll();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shelf_del, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfDelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the check above and throws.
    this.target = null;

    target.mToolBar = null;
    target.mDelTv = null;
    target.mSelectAllTv = null;
    target.mRecyclerView = null;

    delView.setOnClickListener(null);
    delView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
  }
}
