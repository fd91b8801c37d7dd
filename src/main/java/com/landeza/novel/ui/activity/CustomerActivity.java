package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.landeza.novel.R;
import com.landeza.novel.utils.UIUtils;

public class CustomerActivity extends BaseActivity {

    Toolbar mToolBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_customer;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        UIUtils.setStatusBarColor(this, R.color.white);
        UIUtils.setLightStatusBar(this, true);
        mToolBar.setNavigationIcon(R.mipmap.returnbutton_black);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.customer_page_title));
    }
}
