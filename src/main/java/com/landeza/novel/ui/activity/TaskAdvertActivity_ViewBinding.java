/*
 * Looks up each view that the activity's bound fields name by id inside a root view, assigns it to
 * the matching field, and clears those fields again on unbind.
 */
package com.landeza.novel.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landeza.novel.R;
import com.landeza.novel.widget.MYProgressView;
import com.landeza.novel.widget.ScrollWebView;

public class TaskAdvertActivity_ViewBinding implements Unbinder {
  private TaskAdvertActivity target;

  /**
   * Without an explicit root, the window's decor view is searched, so the content layout must
   * already be set.
   */
  public TaskAdvertActivity_ViewBinding(TaskAdvertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskAdvertActivity_ViewBinding(TaskAdvertActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, and the quoted field name
    // appears in that error.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_advert, "field 'mWebView'", ScrollWebView.class);
    target.mCircleProgress = Utils.findRequiredViewAsType(source, R.id.advert_progressView, "field 'mCircleProgress'", MYProgressView.class);
    target.mTaskFinishCountTv = Utils.findRequiredViewAsType(source, R.id.tv_task_finish_count, "field 'mTaskFinishCountTv'", TextView.class);
    target.mErrorLL = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mErrorLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TaskAdvertActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mWebView = null;
    target.mCircleProgress = null;
    target.mTaskFinishCountTv = null;
    target.mErrorLL = null;
  }
}
