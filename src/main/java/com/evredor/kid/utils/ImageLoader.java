/*
 * Wraps Glide loads into an ImageView, with or without placeholder and error images, plus a switch
 * to skip the memory cache.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）；model 可为 url/路径字符串、Uri、File 或资源 id
 */
public class ImageLoader {

    public static void show(Context context, Object model, int placeholder, int error, ImageView imageView,
                            boolean skipMemoryCache) {
        // The placeholder shows while loading and the error image if the load fails.
        Glide.with(context).load(model).placeholder(placeholder).error(error)
                .skipMemoryCache(skipMemoryCache).into(imageView);
    }

    public static void show(Context context, Object model, ImageView imageView, boolean skipMemoryCache) {
        Glide.with(context).load(model).skipMemoryCache(skipMemoryCache).into(imageView);
    }

    /**
     * 不经内存缓存加载（本地路径或 url），文件换了内容也能显示新图
     */
    public static void showPathoutMemCache(Context context, String path, ImageView imageView) {
        // Only the memory cache is bypassed; the disk cache setting is left at Glide's default.
        Glide.with(context).load(path).skipMemoryCache(true).into(imageView);
    }
}
