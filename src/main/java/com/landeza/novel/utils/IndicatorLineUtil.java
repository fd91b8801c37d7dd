/*
 * Spreads a TabLayout's tabs evenly and insets each by fixed margins by reaching the layout's tab
 * strip and rewriting every child's layout params. If the field is absent or cannot be read, the
 * stack trace is printed and the tabs are left unchanged.
 */
package com.landeza.novel.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class IndicatorLineUtil {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // the tab strip is a private field, so it is reached by reflection
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The field name must match the TabLayout in use; a missing field ends the call
            // quietly.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if(tabStrip==null)return;

        tabStrip.setAccessible(true);
        LinearLayout llTabStrip = null;
        try {
            llTabStrip = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(llTabStrip==null)return;

        // Converts dips with the system display metrics, e.g. 10dp at density 2 gives 20 px; the
        // int cast truncates.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTabStrip.getChildCount(); i++) {
            View child = llTabStrip.getChildAt(i);
            // Padding is cleared so the margins alone set the spacing.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = right;
            child.setLayoutParams(layoutParams);
            child.invalidate();
        }
    }
}
