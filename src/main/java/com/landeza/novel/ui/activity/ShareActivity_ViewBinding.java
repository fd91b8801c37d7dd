/*
 * Assigns ShareActivity's toolbar and shareLL fields and sends taps on both share icons to
 * onClickShare, passing the tapped view so its id selects the target. When only the activity is
 * given, lookups run on the window's decor view, and a missing id throws. unbind clears the fields
 * and listeners, and throws if it is called twice.
 */
package com.landeza.novel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View ivWeiXin;

  private View ivPyy;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.shareLL = Utils.findRequiredViewAsType(source, R.id.share_ll, "field 'shareLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_wei_xin, "method 'onClickShare'");
    ivWeiXin = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap leads to one render and share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pyy, "method 'onClickShare'");
    ivPyy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.shareLL = null;

    ivWeiXin.setOnClickListener(null);
    ivWeiXin = null;
    ivPyy.setOnClickListener(null);
    ivPyy = null;
  }
}
