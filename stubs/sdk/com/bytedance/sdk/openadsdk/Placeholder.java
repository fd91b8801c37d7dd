// Stand-in for the ByteDance/TT open ad SDK (not served); helper for the plain placeholder views its ad stand-ins show.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    static final int INTERACTION_TYPE = 3;
    static final int NO_AD = -1;
    static final String NO_AD_MSG = "无广告填充";

    private Placeholder() {
    }

    static boolean fails(AdSlot slot) {
        return slot.codeId != null && slot.codeId.startsWith("fail");
    }

    /** A size of 0 dp fills the parent. */
    static TextView adView(Context context, String codeId, float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setBackgroundColor(0xFFFFE0B2);
        view.setTextColor(0xFF5D4037);
        view.setGravity(Gravity.CENTER);
        view.setText("广告 " + codeId);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                widthDp > 0 ? Math.round(widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? Math.round(heightDp * density) : ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Covers the activity's content with a dimmed layer holding the ad, centred at its own size. */
    static FrameLayout overlay(Activity activity, View ad) {
        remove(ad);
        ViewGroup.LayoutParams size = ad.getLayoutParams();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.addView(ad, new FrameLayout.LayoutParams(size.width, size.height, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    static void addButton(FrameLayout parent, String text, View.OnClickListener listener) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(listener);
        parent.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Posts onShown once the view is in a window (at once if it already is). */
    static void whenShown(View view, final Handler handler, final Runnable onShown) {
        if (view.isAttachedToWindow()) {
            handler.post(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                handler.post(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
