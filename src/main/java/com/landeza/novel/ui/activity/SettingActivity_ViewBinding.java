/*
 * Wires SettingActivity's toolbar field and its seven setting rows, and unbinds them. Each row
 * gets a DebouncingOnClickListener that passes the clicked view to SettingActivity.onClick, which
 * switches on the view id. Adding a row therefore needs both a binding here and a case there. The
 * one-argument constructor searches the window's decor view, and a missing id makes
 * findRequiredView throw with the name of the method that needed it. unbind clears the toolbar
 * field and removes every row listener, and calling it a second time throws.
 */
package com.landeza.novel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each row view is kept only so that unbind can remove its listener.
   */
  private View llContract;

  private View llPrivacy;

  private View llUpdate;

  private View llAbout;

  private View llQuit;

  private View llCustomer;

  private View llFeedback;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // This local is reused for every row, while the row fields keep the separate references.
    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_contract, "method 'onClick'");
    llContract = view;
    // Passing p0 through lets onClick tell the rows apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onClick'");
    llPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update, "method 'onClick'");
    llUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onClick'");
    llAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quit, "method 'onClick'");
    llQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer, "method 'onClick'");
    llCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onClick'");
    llFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target also serves as the bound flag: it is nulled here, so a repeated unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;

    llContract.setOnClickListener(null);
    llContract = null;
    llPrivacy.setOnClickListener(null);
    llPrivacy = null;
    llUpdate.setOnClickListener(null);
    llUpdate = null;
    llAbout.setOnClickListener(null);
    llAbout = null;
    llQuit.setOnClickListener(null);
    llQuit = null;
    llCustomer.setOnClickListener(null);
    llCustomer = null;
    llFeedback.setOnClickListener(null);
    llFeedback = null;
  }
}
