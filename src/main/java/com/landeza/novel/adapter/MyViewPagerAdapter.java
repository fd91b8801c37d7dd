/*
 * PagerAdapter that pages through a list of views that are already built, adding each one to the
 * container when its page is created and removing it when the page is destroyed. While the list is
 * null, the count is zero.
 */
package com.landeza.novel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public MyViewPagerAdapter (List<View> list) {
        mViewList = list;
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }

    public void setList(List<View> list) {
        mViewList = list;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mViewList != null) {
            // A View can have only one parent, so the same View must not appear twice in the list.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mViewList != null) {
            container.removeView(mViewList.get(position));
        }
    }
}
