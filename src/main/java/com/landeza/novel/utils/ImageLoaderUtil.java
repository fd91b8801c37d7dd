/*
 * Loads the image at url into imageView through Glide, tied to the given context.
 */
package com.landeza.novel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderUtil {
    public static void LoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
