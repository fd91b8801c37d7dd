/*
 * Binds DetailCatalogueFragment's RecyclerView field to the view with id book_catalog_list_rv
 * inside the fragment's root view, and clears it on unbind.
 */
package com.landeza.novel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class DetailCatalogueFragment_ViewBinding implements Unbinder {
  private DetailCatalogueFragment target;

  @UiThread
  public DetailCatalogueFragment_ViewBinding(DetailCatalogueFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_catalog_list_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailCatalogueFragment target = this.target;
    // Unbinding is allowed once; after target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
