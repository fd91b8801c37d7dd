/*
 * Shows an about page with a back-closing toolbar and the app's version name.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.landeza.novel.BuildConfig;
import com.landeza.novel.R;

public class AboutActivity extends BaseActivity {

    Toolbar mToolBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar=view.findViewById(R.id.toolbar);
        // The version line is BuildConfig.VERSION_NAME formatted into about_version_format, so it
        // follows the build's versionName setting.
        initToolBar(mToolBar, getString(R.string.about_page_title));

        ((TextView)view.findViewById(R.id.tv_about_version))
                .setText(getString(R.string.about_version_format, BuildConfig.VERSION_NAME));
    }
}
