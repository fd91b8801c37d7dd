/*
 * Binds CustomerActivity's toolbar field to the R.id.toolbar view under the given root, by default
 * the window's decor view, and clears the field on unbind. A second unbind throws
 * IllegalStateException because the first call nulls target.
 */
package com.landeza.novel.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class CustomerActivity_ViewBinding implements Unbinder {
  private CustomerActivity target;

  public CustomerActivity_ViewBinding(CustomerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomerActivity_ViewBinding(CustomerActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CustomerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
  }
}
