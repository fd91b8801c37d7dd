/*
 * Downloads a URL to dirPath/fileName with the shared OkHttp client and reports the result to
 * OnDownloadDialogListener. A URL that cannot be built, a network failure, a non-success status
 * and a write error all end in onDownloadFailed. Both callbacks are posted to the main thread, so
 * listeners may touch views.
 */
package com.landeza.novel.utils;

import android.os.Handler;
import android.os.Looper;

import com.landeza.novel.retrofit.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用OkHttp下载文件到dirPath/fileName，结果在主线程回调
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    public static void download(String url, final String dirPath, final String fileName, final OnDownloadDialogListener listener) {
        MyLog.i(TAG, "download,url=" + url);
        Request request;
        try {
            // A malformed URL makes the builder throw. That is reported to the listener as a
            // failure instead of reaching the caller.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            postFailed(listener, e);
            return;
        }
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on OkHttp's background thread, so the file is written there and only the
                // result is posted to the main looper.
                final File file = new File(dirPath, fileName);
                try {
                    // A status such as 404 becomes IOException "http 404" and takes the same
                    // cleanup path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    // Deletes the partly written file, so a failed download leaves nothing at the
                    // target path.
                    file.delete();
                    postFailed(listener, e);
                } finally {
                    // The response is closed on success and on failure, which releases its
                    // connection.
                    response.close();
                }
            }
        });
    }

    private static void postFailed(final OnDownloadDialogListener listener, final Exception e) {
        MyLog.i(TAG, "onDownloadFailed:" + e.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(e);
            }
        });
    }

    public interface OnDownloadDialogListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }
}
