/*
 * Lazily creates one process-wide configuration object tied to the application. Creating it copies
 * the screen size into DeviceConf and saved study settings into LearnConf. It also offers static
 * helpers for OS, app version, device ids and channel. getInstance(app) must run first: the
 * no-argument getInstance asserts the instance exists, and the helpers dereference sharedApp.app,
 * which throws NullPointerException beforehand.
 */
package com.evredor.kid.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.PackageUtils;
import com.evredor.kid.utils.StorageUtils;

import junit.framework.Assert;

/**
 * 配置
 */
public class AppConfiguration {
    private static final String TAG = AppConfiguration.class.getSimpleName();
    private static AppConfiguration sharedApp = null;
    public static String cacheDir;
    private KuyuApplication app = null;

    /**
     * Both init steps run before the null assertion, and initDeviceConf already dereferences app.
     */
    private AppConfiguration(KuyuApplication app) {
        this.app = app;

        initDeviceConf(app);
        initLearConf(app);

        // 防呆
        Assert.assertNotNull(this.app);
    }

    /**
     * The class lock makes creation happen once; later calls ignore their argument and return the
     * first instance. If the storage lookup throws, the exception is printed, cacheDir stays null,
     * and the instance is still returned.
     */
    public static AppConfiguration getInstance(KuyuApplication app) {
        synchronized (AppConfiguration.class) {
            if (sharedApp == null) {
                sharedApp = new AppConfiguration(app);
                try {
                    cacheDir = StorageUtils.getFileDirectory(app).getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return sharedApp;
    }

    /**
     * Throws junit's AssertionFailedError if getInstance(app) has not yet run.
     */
    public static AppConfiguration getInstance() {
        Assert.assertNotNull("sharedApp 不能为null", sharedApp);
        return sharedApp;
    }

    /**
     * Ignores its parameter and reads KuyuApplication.sp; each setting falls back to 0 when its
     * key is absent.
     */
    public void initLearConf(KuyuApplication app) {
        SharedPreferences sp = KuyuApplication.sp;
        LearnConf.speed = sp.getInt("learn_speed", 0);
        LearnConf.voicemode = sp.getInt("learn_voice", 0);
        LearnConf.wordmode = sp.getInt("learn_text", 0);
        LearnConf.showSentence = sp.getInt("show_sentence", 0);
    }

    /**
     * Copies only the default display's pixel width and height; DeviceConf's density and dip
     * fields are not set here.
     */
    public void initDeviceConf(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DeviceConf.screenWidth = size.x;
        DeviceConf.screenHeight = size.y;
    }

    public static String getOSVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVer() {
        return PackageUtils.getAppVersionName(sharedApp.app);
    }

    /**
     * Spaces become underscores, e.g. a model "AB 12" becomes "AB_12".
     */
    public static String getDevName() {
        String devname = Build.MODEL;
        return devname.replaceAll(" ", "_");
    }

    /**
     * Joins subscriber id and device id with a comma, substituting IMSI-null or IMEI-null for
     * either null, e.g. "IMSI-null,123".
     */
    public static String getDevMID() {

        KuyuApplication app = sharedApp.app;
        KuyuApplication myapp = sharedApp.app;
        TelephonyManager tmanager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String imeistring = tmanager.getDeviceId();

        String imsistring = tmanager.getSubscriberId();

        if (imsistring == null) {
            imsistring = "IMSI-null";
        }

        if (imeistring == null) {
            imeistring = "IMEI-null";
        }

        String str = "Product Model: " + Build.MODEL + ", android sdk: " + Build.VERSION.SDK + ", android version: "
                + Build.VERSION.RELEASE + ", imsistring: " + imsistring + ", imeistring" + imeistring;
        String s = imsistring + "," + imeistring;

        return s;
    }

    /**
     * Same device-id lookup as getDevMID, returning only that id or IMEI-null.
     */
    public static String getIMEI() {
        KuyuApplication app = sharedApp.app;
        KuyuApplication myapp = sharedApp.app;
        TelephonyManager tmanager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String imeistring = tmanager.getDeviceId();

        if (imeistring == null)
            imeistring = "IMEI-null";

        return imeistring;
    }

    /**
     * 获取Channel 的渠道名。（读取Manifest 中的UMENG_CHANNEL 。）
     */
    public static String getChannel() {
        // Stays null when the package manager or its metadata is unavailable, or when the name
        // lookup throws.
        String channel = null;
        Context ctx = sharedApp.app;
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Concatenating with "" turns any metadata value into text; a missing key
                    // yields the string "null", not null.
                    channel = "" + appInfo.metaData.get("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
