/*
 * Appends imageView2 resize and format parameters to an image URL. Both methods build the same
 * string; getOptimizeUrl converts width and height from dp to pixels through DensityUtils.dip2px,
 * while getBannersOptimizeUrl uses them as given.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 七牛图片优化
 */

public class ImageOptimizeUtils {

    /**
     * A path already containing this query start gets the parameters after an ampersand instead of
     * a question mark.
     */
    private final static String WITH_HASH = "?hash=";

    /**
     * @param path              添加优化的图片地址
     * @param mode              imageView2 模式
     * @param width             宽 dp
     * @param height            高 dp
     * @param format            优化后的格式
     * @return                  优化后的图片地址
     */
    public static String getOptimizeUrl(Context context, String path, int mode, int width,
                                        int height, String format) {
        StringBuilder imageUrl = new StringBuilder();
        // An empty or null path returns an empty string rather than a parameter-only URL.
        if (!TextUtils.isEmpty(path)) {
            imageUrl.append(path);
            if (path.contains(WITH_HASH)) {
                imageUrl.append("&imageView2").append("/").append(mode);
            } else {
                imageUrl.append("?imageView2").append("/").append(mode);
            }
            // Zero or negative width or height, and an empty format, are left out; for example
            // p.jpg with mode 1, width 0, height 0 and format webp gives
            // p.jpg?imageView2/1/format/webp.
            if (width > 0) {
                imageUrl.append("/w/").append(DensityUtils.dip2px(context, width));
            }
            if (height > 0) {
                imageUrl.append("/h/").append(DensityUtils.dip2px(context, height));
            }
            if (!TextUtils.isEmpty(format)) {
                imageUrl.append("/format/").append(format);
            }
            return imageUrl.toString();
        } else {
            return "";
        }
    }

    /**
     * 轮播条Banners优化 宽高不做dip2px转换
     */
    public static String getBannersOptimizeUrl(Context context, String path, int mode, int width,
                                               int height, String format) {
        StringBuilder imageUrl = new StringBuilder();
        if (!TextUtils.isEmpty(path)) {
            imageUrl.append(path);
            if (path.contains(WITH_HASH)) {
                imageUrl.append("&imageView2").append("/").append(mode);
            } else {
                imageUrl.append("?imageView2").append("/").append(mode);
            }
            // Values go in as raw numbers here, with no dp conversion.
            if (width > 0) {
                imageUrl.append("/w/").append(width);
            }
            if (height > 0) {
                imageUrl.append("/h/").append(height);
            }
            if (!TextUtils.isEmpty(format)) {
                imageUrl.append("/format/").append(format);
            }
            return imageUrl.toString();
        } else {
            return "";
        }
    }

}
