package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.landeza.novel.BuildConfig;
import com.landeza.novel.R;
import com.landeza.novel.utils.UIUtils;

public class AboutActivity extends BaseActivity {

    Toolbar mToolBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar=view.findViewById(R.id.toolbar);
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
        getSupportActionBar().setTitle(getString(R.string.about_page_title));

        ((TextView)view.findViewById(R.id.tv_about_version))
                .setText(getString(R.string.about_version_format, BuildConfig.VERSION_NAME));
    }
}
