/*
 * Wires ReadActivity's reading-screen views for Butter Knife. The constructor looks up each view
 * under a root view and casts it into the activity's field. For eleven of these views it also
 * installs a debouncing click listener that forwards to target.onClick. The binding keeps its own
 * references to those eleven views so unbind can detach the listeners later. Binding must happen
 * after the layout exists, since every lookup is required. unbind is valid exactly once; it clears
 * the activity's fields and then removes the listeners.
 */
package com.landeza.novel.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landeza.novel.R;
import com.landeza.novel.widget.PageWidget;

public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled in. unbind sets it to null and uses that null to
   * detect a repeated call.
   */
  private ReadActivity target;

  /**
   * These are the views that received a click listener. They are held here because unbind clears
   * the activity fields first and still has to remove the listeners afterwards.
   */
  private View tvProgressView;
  private View rlProgressView;
  private View tvPreView;
  private View sbProgressView;
  private View tvNextView;
  private View tvDirectoryView;
  private View tvDayornightView;
  private View tvPagemodeView;
  private View tvSettingView;
  private View bookpopBottomView;
  private View rlBottomView;

  /**
   * Uses the activity window's decor view as the lookup root, so any view in the activity's
   * hierarchy with these ids is found.
   */
  public ReadActivity_ViewBinding(ReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener captures it. Every lookup is required, so a
   * layout missing one of these ids makes Butter Knife's Utils throw an IllegalStateException that
   * names the field.
   */
  public ReadActivity_ViewBinding(final ReadActivity target, View source) {
    this.target = target;

    // mMain and bookpage are bound without listeners, and bookpage is cast to the app's
    // PageWidget.
    target.mMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mMain'", RelativeLayout.class);
    target.bookpage = Utils.findRequiredViewAsType(source, R.id.bookpage, "field 'bookpage'", PageWidget.class);
    // One scratch variable is reused for each clickable view: the view is looked up once, cast
    // into its field, saved for unbind and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_progress, "field 'tv_progress' and method 'onClick'");
    target.tv_progress = Utils.castView(view, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    tvProgressView = view;
    // After delivering one click, DebouncingOnClickListener turns off all debounced clicks and
    // turns them back on in a task posted to the main thread. A quick double tap, or taps on two
    // of these views in the same frame, therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_progress, "field 'rl_progress' and method 'onClick'");
    target.rl_progress = Utils.castView(view, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
    rlProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tv_pre' and method 'onClick'");
    target.tv_pre = Utils.castView(view, R.id.tv_pre, "field 'tv_pre'", TextView.class);
    tvPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // sb_progress, a SeekBar, is bound with the same click listener as the text views; this
    // binding sets no seek-change listener.
    view = Utils.findRequiredView(source, R.id.sb_progress, "field 'sb_progress' and method 'onClick'");
    target.sb_progress = Utils.castView(view, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
    sbProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onClick'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_directory, "field 'tv_directory' and method 'onClick'");
    target.tv_directory = Utils.castView(view, R.id.tv_directory, "field 'tv_directory'", TextView.class);
    tvDirectoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dayornight, "field 'tv_dayornight' and method 'onClick'");
    target.tv_dayornight = Utils.castView(view, R.id.tv_dayornight, "field 'tv_dayornight'", TextView.class);
    tvDayornightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pagemode, "field 'tv_pagemode' and method 'onClick'");
    target.tv_pagemode = Utils.castView(view, R.id.tv_pagemode, "field 'tv_pagemode'", TextView.class);
    tvPagemodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tv_setting' and method 'onClick'");
    target.tv_setting = Utils.castView(view, R.id.tv_setting, "field 'tv_setting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookpop_bottom, "field 'bookpop_bottom' and method 'onClick'");
    target.bookpop_bottom = Utils.castView(view, R.id.bookpop_bottom, "field 'bookpop_bottom'", LinearLayout.class);
    bookpopBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom' and method 'onClick'");
    target.rl_bottom = Utils.castView(view, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    rlBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The remaining seven views, including the ad containers, are bound as plain fields with no
    // listener, so unbind only nulls them.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.mBottomAdParent = Utils.findRequiredViewAsType(source, R.id.rl_bottom_ad_parent, "field 'mBottomAdParent'", FrameLayout.class);
    target.mBottomAd = Utils.findRequiredViewAsType(source, R.id.rl_bottom_ad, "field 'mBottomAd'", RelativeLayout.class);
    target.mContentAdParent = Utils.findRequiredViewAsType(source, R.id.rl_content_ad_parent, "field 'mContentAdParent'", FrameLayout.class);
    target.mContentAd = Utils.findRequiredViewAsType(source, R.id.rl_content_ad, "field 'mContentAd'", RelativeLayout.class);
    target.mContentAdTv = Utils.findRequiredViewAsType(source, R.id.tv_content_ad, "field 'mContentAdTv'", TextView.class);
  }

  /**
   * Reads target and nulls it before touching anything else, so a second call throws at once.
   */
  @Override
  public void unbind() {
    ReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twenty activity fields so the activity stops holding the views.
    target.mMain = null;
    target.bookpage = null;
    target.tv_progress = null;
    target.rl_progress = null;
    target.tv_pre = null;
    target.sb_progress = null;
    target.tv_next = null;
    target.tv_directory = null;
    target.tv_dayornight = null;
    target.tv_pagemode = null;
    target.tv_setting = null;
    target.bookpop_bottom = null;
    target.rl_bottom = null;
    target.toolbar = null;
    target.appbar = null;
    target.mBottomAdParent = null;
    target.mBottomAd = null;
    target.mContentAdParent = null;
    target.mContentAd = null;
    target.mContentAdTv = null;

    // Each listener must be removed because the anonymous listener captures the activity, so a
    // view that outlives this binding would keep the activity reachable. These references are used
    // without null checks, so the constructor must have set every one of them.
    tvProgressView.setOnClickListener(null);
    tvProgressView = null;
    rlProgressView.setOnClickListener(null);
    rlProgressView = null;
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    sbProgressView.setOnClickListener(null);
    sbProgressView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvDirectoryView.setOnClickListener(null);
    tvDirectoryView = null;
    tvDayornightView.setOnClickListener(null);
    tvDayornightView = null;
    tvPagemodeView.setOnClickListener(null);
    tvPagemodeView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    bookpopBottomView.setOnClickListener(null);
    bookpopBottomView = null;
    rlBottomView.setOnClickListener(null);
    rlBottomView = null;
  }
}
