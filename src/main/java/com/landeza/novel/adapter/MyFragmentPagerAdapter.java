/*
 * Supplies fragments to a ViewPager from a list passed to the constructor or set through setData.
 * While the list is null, the count is zero and getItem returns null.
 */
package com.landeza.novel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only the reference is replaced; the pager must be notified to pick up the new list.
     */
    public void setData(List<Fragment> list) {
        mFragmentList = list;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mFragmentList = list;
    }

    @Override
    public Fragment getItem(int i) {
        if (mFragmentList != null) {
            return mFragmentList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if (mFragmentList != null) {
            return mFragmentList.size();
        } else {
            return 0;
        }
    }
}
