/*
 * Static helpers for dp and pixel conversion, status bar styling, alert and download dialogs, and
 * a coin message toast. The conversions read display density from the application context, so they
 * need no activity. Each status bar helper does nothing below the API level that introduced its
 * feature.
 */
package com.landeza.novel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;

import java.io.File;

/**
 * 界面工具：尺寸换算、状态栏、对话框
 */
public class UIUtils {

    public static int px2dip(float px) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 50 px
        // at density 3 is 16.67, which gives 17 dp.
        return (int) (px / density + 0.5f);
    }

    public static int dip2px(float dp) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 10 dp at density 1.5 is 15.0, which gives 15
        // px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * @param colorResId 颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and the bar-background flag set because
            // setStatusBarColor takes effect only when the window draws the system bar background
            // itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /**
     * @param dark true时状态栏图标为深色（用于浅色状态栏）
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so other system
            // UI flags keep their values.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public static void hideStatusBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * negativeText为null或""时没有取消按钮
     */
    public static void showCommonDialog(Context context, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positive,
                                        String negativeText, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        // Each button is added only when its text is non-empty, so a null or "" positiveText also
        // leaves that button out.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        builder.show();
    }

    /**
     * 显示进度框并下载到dirPath/fileName，结束后关闭进度框再回调listener
     */
    public static void showDownloadDialog(Context context, String url, String dirPath, String fileName, String message,
                                          final DownloadUtil.OnDownloadDialogListener listener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The dialog cannot be cancelled, so it stays until the download reports back. Both
        // outcomes dismiss it before the caller's listener runs, on the main thread where
        // DownloadUtil posts them.
        dialog.setCancelable(false);
        dialog.show();
        DownloadUtil.download(url, dirPath, fileName, new DownloadUtil.OnDownloadDialogListener() {
            @Override
            public void onDownloadSuccess(File file) {
                dialog.dismiss();
                listener.onDownloadSuccess(file);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                dialog.dismiss();
                listener.onDownloadFailed(e);
            }
        });
    }

    public static void showGoldMessage(Context context, int goldcoins) {
        Toast.makeText(context, context.getString(R.string.str_goldmessage, goldcoins), Toast.LENGTH_SHORT).show();
    }
}
