/*
 * The download runs on OkHttp's worker thread, so reading the body and writing the file both
 * happen there. Only the final notification is moved to the main looper. The view gets no data,
 * only a signal that the attempt has ended, and the same signal is used whether the file was saved
 * or not.
 */
package com.landeza.novel.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.mvp.contract.WelcomeContract;
import com.landeza.novel.retrofit.OkHttpUtils;
import com.landeza.novel.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载广告配置，保存为files目录下的ad.json；成功或失败都在主线程回调showAdsMessage
 */
public class WelcomePresenter extends BasePresenter<WelcomeContract.View> {
    private static final String TAG = "WelcomePresenter";

    /**
     * url must be an absolute http or https address: Request.Builder.url throws for anything else,
     * and the outer catch then signals the view at once.
     */
    public void getAds(String url) {
        MyLog.i(TAG, "getAds,url=" + url);
        try {
            Request request = new Request.Builder().url(url).build();
            OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MyLog.i(TAG, "getAds,onFailure:" + e.toString());
                    showAdsMessage();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status logs the code and leaves any existing ad.json as it
                        // was.
                        if (response.isSuccessful()) {
                            byte[] data = response.body().bytes();
                            File file = new File(BaseApplication.getContext().getFilesDir(), "ad.json");
                            // FileOutputStream truncates an existing file, so a successful
                            // download fully replaces the previous contents.
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                out.write(data);
                            } finally {
                                // The stream is closed even when write throws, and that
                                // IOException is then handled by the catch below.
                                out.close();
                            }
                        } else {
                            MyLog.i(TAG, "getAds,code=" + response.code());
                        }
                    } catch (IOException e) {
                        MyLog.i(TAG, "getAds,save:" + e.toString());
                    } finally {
                        // Closing the response releases the connection on both the success and the
                        // error branch.
                        response.close();
                    }
                    // This sits after the try, so the view is notified on the normal, HTTP-error
                    // and save-failure paths alike.
                    showAdsMessage();
                }
            });
        } catch (Exception e) {
            // This catches synchronous errors such as a malformed URL, where no callback was
            // registered, so the view has to be notified here.
            MyLog.i(TAG, "getAds:" + e.toString());
            showAdsMessage();
        }
    }

    private void showAdsMessage() {
        // OkHttp callbacks run off the main thread, so the view call is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This is checked when the Runnable runs, because the view may detach between
                // posting and running.
                if (mView != null) {
                    mView.showAdsMessage();
                }
            }
        });
    }
}
