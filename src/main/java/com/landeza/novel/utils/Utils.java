/*
 * A collection of unrelated static helpers. They read files and APK entries, throttle ad display,
 * track per-task completion, detect emulators, install APKs, keep a persistent install id and
 * convert bitmaps. Values that must outlast the process go through CacheUtils under "adshowtime_"
 * plus the ad key, "task_" plus the task id, and "uuid". The readers return "" instead of throwing
 * on their handled errors.
 */
package com.landeza.novel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landeza.novel.bean.TaskBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 通用工具
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * 读取files目录下的文件，不存在或出错时返回""
     */
    public static String readStringFromFileDir(Context context, String fileName) {
        try {
            // Any IOException, including a missing file, is logged and returned as "", so callers
            // cannot tell an empty file from an absent one.
            InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName));
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            MyLog.i(TAG, "readStringFromFileDir:" + e.toString());
            return "";
        }
    }

    /**
     * Reads the stream to its end into memory in 4 KB chunks. Closing the stream is left to the
     * caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * 距上次展示adKey的广告不足interval秒时返回true
     */
    public static boolean isInAdShowInterval(Context context, String adKey, int interval) {
        // With no recorded show, last is 0, so the elapsed time is huge and the result is false.
        // With interval 30 and the last show 12 s ago, 12000 < 30000 gives true. 1000L keeps the
        // multiplication in long arithmetic.
        long last = CacheUtils.getLong(context, "adshowtime_" + adKey, 0);
        return System.currentTimeMillis() - last < interval * 1000L;
    }

    public static void updateAdShowTime(Context context, String adKey) {
        CacheUtils.putLong(context, "adshowtime_" + adKey, System.currentTimeMillis());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 任务记录：每个任务已完成的url或key集合
     */
    private static Set<String> getTaskRecord(Context context, TaskBean task) {
        // The record is a JSON array of strings stored under "task_" plus the task id. A missing
        // key gives a new empty set that the caller can add to.
        String json = CacheUtils.getString(context, "task_" + task.getid(), null);
        if (json == null) {
            return new HashSet<>();
        }
        return new Gson().fromJson(json, new TypeToken<HashSet<String>>() {
        }.getType());
    }

    public static void updateTask(Context context, TaskBean task, String urlOrKey) {
        // Reads the set, adds the entry and writes it back. Because it is a set, recording the
        // same url or key twice counts once.
        Set<String> record = getTaskRecord(context, task);
        record.add(urlOrKey);
        CacheUtils.putString(context, "task_" + task.getid(), new Gson().toJson(record));
    }

    public static boolean isUrlTaskCached(Context context, TaskBean task, String url) {
        return getTaskRecord(context, task).contains(url);
    }

    public static int getTaskFinishCount(Context context, TaskBean task) {
        return getTaskRecord(context, task).size();
    }

    /**
     * 完成次数达到sonnum（sonnum为0时为1次）即完成
     */
    public static boolean isTaskFinished(Context context, TaskBean task) {
        // A sonnum of 3 needs three distinct recorded entries. A sonnum of 0 or below needs one.
        int need = task.getsonnum() > 0 ? task.getsonnum() : 1;
        return getTaskFinishCount(context, task) >= need;
    }

    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.landeza.novel.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 第一次调用时生成随机UUID并缓存
     */
    public static String getUUID(Context context) {
        // The id is made on the first call and read back afterwards, so it stays the same until
        // the app's preferences are cleared.
        String uuid = CacheUtils.getString(context, "uuid", "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            CacheUtils.putString(context, "uuid", uuid);
        }
        return uuid;
    }

    /**
     * 按系统属性判断是否模拟器（goldfish/ranchu/generic/sdk_gphone等）
     */
    public static boolean isSimulator(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // Any single match returns true. Brand and device must both start with "generic" to count.
        return fingerprint.startsWith("generic") || fingerprint.contains("/sdk_gphone") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || model.startsWith("sdk_gphone")
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("_sdk") || product.contains("vbox86p")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static String lower(String value) {
        // Build fields can be null. They become "" so the string checks do not throw.
        return value == null ? "" : value.toLowerCase();
    }

    /**
     * 在外部存储的应用目录下创建目录，返回其路径，不可用时返回""
     */
    public static String mkSdcardDir(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        // getExternalFilesDir returns null when shared storage is unavailable, which gives the ""
        // result.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Recycling happens only after
        // the bytes are written. The caller must not use the bitmap after passing needRecycle
        // true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 渠道名：application的meta-data UMENG_CHANNEL
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also turns non-string meta-data, such as a number, into text.
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.i(TAG, "getChannelName:" + e.toString());
        }
        return "";
    }

    /**
     * 读取安装包内META-INF/fileName（JSON）中的invitecode，没有时返回""
     */
    public static String readInviteCodeFromMetaInf(Context context, String fileName) {
        try {
            // The installed APK at sourceDir is opened as a zip file, and the entry is read from
            // it.
            ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                ZipEntry entry = zip.getEntry("META-INF/" + fileName);
                if (entry == null) {
                    return "";
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    // optString gives "" when there is no invitecode. Invalid JSON throws, is
                    // caught below and also gives "".
                    return new JSONObject(new String(readAll(in), "UTF-8")).optString("invitecode", "");
                } finally {
                    in.close();
                }
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            MyLog.i(TAG, "readInviteCodeFromMetaInf:" + e.toString());
            return "";
        }
    }
}
