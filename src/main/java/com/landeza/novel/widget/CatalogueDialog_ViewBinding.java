/*
 * Looks up the catalogue dialog's three views by id, assigns them to its fields, and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view.
 */
package com.landeza.novel.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landeza.novel.R;

public class CatalogueDialog_ViewBinding implements Unbinder {
    private CatalogueDialog target;

    public CatalogueDialog_ViewBinding(CatalogueDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public CatalogueDialog_ViewBinding(CatalogueDialog target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or the view is of another type; the
        // quoted field name is used in that error.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.ll_catalogue, "field 'mLayout'", LinearLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_catalogue, "field 'mTitle'", TextView.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.lv_catalogue, "field 'mList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CatalogueDialog target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;
        target.mTitle = null;
        target.mList = null;
    }
}
