/*
 * Displays the customer page from activity_customer; bindView only applies BaseActivity's toolbar
 * setup with the customer_page_title string.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.landeza.novel.R;

public class CustomerActivity extends BaseActivity {

    Toolbar mToolBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_customer;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        initToolBar(mToolBar, getString(R.string.customer_page_title));
    }
}
