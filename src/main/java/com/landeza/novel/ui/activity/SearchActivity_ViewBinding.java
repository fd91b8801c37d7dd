/*
 * Connects SearchActivity's three view fields and its tv_search button to OnClickSearch, and
 * undoes this in unbind. The one-argument constructor looks views up in the window's decor view.
 * The findRequiredView calls throw, naming the field or method, when an id is missing or has the
 * wrong type. unbind works only once, because a second call finds target already null and throws.
 */
package com.landeza.novel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View tvSearch;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'OnClickSearch'");
    tvSearch = view;
    // DebouncingOnClickListener drops repeated taps that come before the first one has been
    // handled, so fast tapping does not start overlapping searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mSearchEt = null;
    target.mRecyclerView = null;

    tvSearch.setOnClickListener(null);
    tvSearch = null;
  }
}
