// Stand-in for the Baidu mobads SDK (not served); helper for the plain placeholder views its ad stand-ins show.
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {
    private Placeholder() {
    }

    public static void style(TextView view, String adPlaceId) {
        view.setBackgroundColor(0xFFBBDEFB);
        view.setTextColor(0xFF0D47A1);
        view.setGravity(Gravity.CENTER);
        view.setText("广告 " + adPlaceId);
    }

    public static TextView view(Activity activity, String adPlaceId) {
        TextView view = new TextView(activity);
        style(view, adPlaceId);
        return view;
    }

    /** Covers the activity's content with a dimmed layer holding the ad; a size of 0 fills the layer. */
    public static FrameLayout overlay(Activity activity, View ad, int widthDp, int heightDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.addView(ad, new FrameLayout.LayoutParams(
                widthDp > 0 ? Math.round(widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? Math.round(heightDp * density) : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    public static void addClose(FrameLayout overlay, View.OnClickListener listener) {
        TextView close = new TextView(overlay.getContext());
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(listener);
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
