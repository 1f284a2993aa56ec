/*
 * Converts between dp and px using the context's display density and measures the screen: full
 * display size, usable height, status bar height and navigation bar height.
 */
package com.evredor.kid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * dp/px 换算与屏幕尺寸
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 11 dp at density 1.5 is 16.5 + 0.5 =
        // 17 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // System resources describe the default display and need no Activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 可用屏幕高度（不含底部导航栏）
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getMetrics leaves out system decoration such as the navigation bar, unlike getRealSize
        // used below.
        return dm.heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame starts just below the status bar, so its top equals that bar's height.
        return frame.top;
    }

    /**
     * 底部导航栏高度：整屏高度减去可用高度
     */
    public static int getBottomStatusHeight(Activity activity) {
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        // E.g. real height 1920 and usable height 1794 give 126; 0 means no bar takes space.
        return real.y - getScreenHeight(activity);
    }

    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        return getBottomStatusHeight(activity) > 0;
    }

    public static void setView(View view, int width, int height) {
        ViewUtils.setView(view, width, height);
    }
}
