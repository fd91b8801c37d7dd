// Stand-in for TT's TTAdDislike (not served); a plain dialog of reasons the user can pick to remove an ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TTAdDislike {
    /**
     * The three reasons are fixed in this stub; the real dislike dialog lists reasons that come
     * with each ad.
     */
    private static final String[] REASONS = {"不感兴趣", "重复出现", "内容质量差"};

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }

    private final Activity mActivity;
    private DislikeInteractionCallback mCallback;

    TTAdDislike(Activity activity) {
        mActivity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onSelected(which, REASONS[which]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mCallback != null) {
                            mCallback.onCancel();
                        }
                    }
                })
                .show();
    }
}
