/*
 * Gives every caller the same lazily created OkHttpClient, and offers a GET helper that reports a
 * body string or an exception through ResultCallback. The HTTP work runs on OkHttp's dispatcher
 * threads, and each outcome is posted back through a main-looper Handler, so callbacks may touch
 * views. Before the request is built, calls to the WeChat API host can be redirected by a system
 * property.
 */
package com.landeza.novel.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.landeza.novel.utils.MyLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp封装：共用一个OkHttpClient，GET请求的结果在主线程回调
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static final String WX_API = "https://api.weixin.qq.com/";
    /**
     * Created on the first getClient call and reused afterwards; it is only read or written inside
     * the synchronized getter.
     */
    private static OkHttpClient mClient = null;

    /**
     * synchronized so that two threads calling this first cannot each build their own client.
     */
    public static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return mClient;
    }

    /**
     * 系统属性novel.wxapiurl设置时，微信接口的请求改发到该地址
     */
    public static void get(String url, final ResultCallback<String> callback) {
        String wxApi = System.getProperty("novel.wxapiurl");
        // Example: with the property set to P and url equal to WX_API followed by sns/userinfo,
        // the prefix is cut and the request goes to P followed by sns/userinfo. P therefore needs
        // a trailing slash to keep the path intact. An unset or empty property leaves url
        // unchanged.
        if (wxApi != null && !wxApi.equals("") && url.startsWith(WX_API)) {
            url = wxApi + url.substring(WX_API.length());
        }
        MyLog.i(TAG, "get,url=" + url);
        Request request;
        try {
            // A malformed URL makes the builder throw. The caller still gets the failure
            // asynchronously on the main looper, not as an exception.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            postFailure(callback, e);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException whose message is "http " plus the
                    // code, for example "http 404", so callers see it through onFailure.
                    if (!response.isSuccessful()) {
                        postFailure(callback, new IOException("http " + response.code()));
                        return;
                    }
                    // The whole body is read on the OkHttp thread, and only the finished string is
                    // handed to the main thread.
                    final String body = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, e);
                } finally {
                    // The finally block closes the response on every branch, including the early
                    // return for an error status.
                    response.close();
                }
            }
        });
    }

    /**
     * Logs first, then posts onFailure to the main looper. callback is invoked without a null
     * check.
     */
    private static void postFailure(final ResultCallback<String> callback, final Exception e) {
        MyLog.i(TAG, "onFailure:" + e.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * get uses this with String bodies and posts onSuccess or onFailure for each outcome it
     * handles.
     */
    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }
}
