/*
 * Connects WelcomeActivity to its layout. The constructor finds each required view by ID under the
 * source view, casts it to the field's type and assigns it to the activity, and wires iv_ad and
 * fl_ad to the activity's onClick through debouncing listeners. unbind clears those fields and
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.landeza.novel.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View ivAdClickView;
  private View flAdClickView;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The window's decor view is the search root, so the activity's content layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'onClick'");
    target.ivAd = Utils.castView(view, R.id.iv_ad, "field 'ivAd'", ImageView.class);
    // The clickable views are kept here so unbind can remove their listeners after the activity
    // fields are nulled.
    ivAdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gifImageView, "field 'gifImageView'", ImageView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_ad, "field 'flAd' and method 'onClick'");
    target.flAd = Utils.castView(view, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    flAdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAdSplashRl = Utils.findRequiredViewAsType(source, R.id.splash_ad, "field 'mAdSplashRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // Nulling target marks the bindings as cleared; this check turns a repeated unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAd = null;
    target.gifImageView = null;
    target.tvSkip = null;
    target.flAd = null;
    target.mAdSplashRl = null;

    ivAdClickView.setOnClickListener(null);
    ivAdClickView = null;
    flAdClickView.setOnClickListener(null);
    flAdClickView = null;
  }
}
