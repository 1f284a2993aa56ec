/*
 * Static holder for screen size, density and cache paths; the private constructor prevents
 * instances.
 */
package com.evredor.kid.common;

public class DeviceConf {
    // 屏幕宽度/分辨率
    public static int screenWidth = 0;
    // 屏幕高度/分辨率
    public static int screenHeight = 0;
    public static float density = 0;

    public static int widthDip;
    public static int heightDip;

    public static String cachePath = null;

    public static String cacheVideoPath = null;

    private DeviceConf() {
    }
}
