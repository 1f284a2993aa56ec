/*
 * Common base for the app's screens. On creation it registers the activity with AppManager, builds
 * the progress dialog, applies the saved language and, unless a subclass turns it off, sets up
 * swipe-back; onDestroy undoes the registration and the swipe-back setup. Other code reports
 * errors by sending messages to the public handler. The handler turns error code 1005 into the
 * token-expired dialog, any other numeric code into a generic error dialog, and a what-2 message
 * into the network dialog. The dialogs are built on the activity AppManager reports as current.
 */
package com.evredor.kid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.AppManager;
import com.evredor.kid.utils.LogUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.UserUtils;
import com.evredor.kid.view.CircleProgressDialog;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set before super.onCreate so it is usable by anything that runs during creation, such as
     * initView.
     */
    protected Context mContext;

    /**
     * Format string loaded in initView; showNoPermissionDialog fills its placeholder with the
     * permission text.
     */
    private String noPermissionTip;

    private CircleProgressDialog circleProgressDialog;
    /**
     * Built on first use and reused afterwards; an isShowing check keeps repeated errors from
     * stacking copies of the same dialog.
     */
    private AlertDialog tokenExpiredDialog;
    private AlertDialog networkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; the logout flow and the dialogs rely on
        // AppManager for the current activity and for finishing all of them.
        AppManager.getAppManager().addActivity(this);
        initView();
        // The same isSlideBack check guards onPostCreate, setSlidable and onDestroy, so a subclass
        // that returns false skips SwipeBackHelper entirely.
        if (isSlideBack()) {
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeBackEnable(true)//Enable slide
                    .setSwipeEdgePercent(0.2f)//The scale[0,1] of where could be sliding[on the left]
                    .setSwipeSensitivity(0.7f)//the sensitivity[0,1] of sliding
                    .setClosePercent(0.3f)//Close percentage
                    .setSwipeRelateEnable(false)//Linkage with previous view or not
                    .setSwipeRelateOffset(500)//The initial distance from left of previous View
                    .setDisallowInterceptTouchEvent(false);
        }
        LogUtils.i("page", getLocalClassName());
    }

    /**
     * Enables swipe-back by default; subclasses override this to return false for screens that
     * must not be swiped away.
     */
    protected boolean isSlideBack() {
        return true;
    }

    /**
     * Enables or disables swipe-back for this page; subclasses call this to turn it off.
     */
    protected void setSlidable(boolean slidable) {
        if (isSlideBack()) {
            SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(slidable);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(isSlideBack()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog, then drops the reference so showProgressDialog does
        // nothing afterwards.
        closeProgressDialog();
        circleProgressDialog = null;
        if(isSlideBack()) {
            SwipeBackHelper.onDestroy(this);
        }
        AppManager.getAppManager().removeActivity(this.getClass());
    }

    private void initView() {
        circleProgressDialog = new CircleProgressDialog(mContext, 1);
        noPermissionTip = getString(R.string.need_xx_permision);
        // Runs inside super.onCreate, so the language is applied before subclasses that call super
        // first inflate their layouts.
        switchLanguage(SysUtils.getLang());
    }

    /**
     * Maps a language code to a locale and writes it into this activity's resources. For example,
     * "zh" gives simplified Chinese, and "values-zh-rTW" is matched exactly as written.
     * Unrecognised codes, including null, fall back to the device's default locale.
     */
    protected void switchLanguage(String language) {
        Resources selectedResources = getResources();
        Configuration selectedConfiguration = selectedResources.getConfiguration();
        DisplayMetrics selectedDisplayMetrics = selectedResources.getDisplayMetrics();

        if ("en".equals(language)) {
            selectedConfiguration.locale = Locale.ENGLISH;
        } else if ("zh".equals(language)) {
            selectedConfiguration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("ar".equals(language)) {
            selectedConfiguration.locale = new Locale("ar");
        } else if ("de".equals(language)) {
            selectedConfiguration.locale = Locale.GERMANY;
        } else if ("fr".equals(language)) {
            selectedConfiguration.locale = Locale.FRENCH;
        } else if ("values-zh-rTW".equals(language)) {
            selectedConfiguration.locale = Locale.TAIWAN;
        } else if ("ja".equals(language)) {
            selectedConfiguration.locale = Locale.JAPANESE;
        } else if ("ko".equals(language)) {
            selectedConfiguration.locale = Locale.KOREAN;
        } else {
            selectedConfiguration.locale = Locale.getDefault();
        }
        selectedResources.updateConfiguration(selectedConfiguration, selectedDisplayMetrics);
    }

    /**
     * Error channel for this activity: what 1 carries an error code string in obj, and what 2
     * needs no payload.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    String codeString = (String) msg.obj;
                    try {

                        // Code 1005 starts the token-expired flow; a null or non-numeric string
                        // throws here, and the exception is only printed.
                        if (Integer.valueOf(codeString) == 1005) {
                            KuyuApplication.getUser_2();
                            showTokenExpiredDialog();
                        } else {
                            showErrorDialog(codeString);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2:
                    showNetErrorDialog();
                    break;

                default:
                    break;
            }

        }
    };

    public void showProgressDialog() {
        // Shows the dialog only while the activity is not finishing, the dialog still exists and
        // it is not already visible.
        if (!isFinishing() && circleProgressDialog != null && !circleProgressDialog.isShowing() && !isFinishing()) {
            circleProgressDialog.show();
        }
    }

    public boolean closeProgressDialog() {
        // Returns true only when it actually dismissed a visible dialog.
        if (!isFinishing() && circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.dismiss();
            return true;
        } else {
            return false;
        }

    }

    private void showTokenExpiredDialog() {
        try {
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null && !isFinishing()) {
                if (tokenExpiredDialog == null) {
                    // Built once on the current activity and not cancelable, so the dialog is
                    // closed only through its OK button.
                    tokenExpiredDialog = new AlertDialog(activity).builder()
                            .setMsg(getString(R.string.error_commom_1005))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK logs the user out. It flags the stored user with
                                    // setUtologon("1") and saves it, resets the user info, and
                                    // finishes every tracked activity. It then starts
                                    // GuideActivity in a fresh task with a "logout" extra and
                                    // stops LoadLanguageService. Nothing happens if no user is
                                    // stored.
                                    User user = KuyuApplication.getUser_2();
                                    if (user != null) {
                                        user.setUtologon("1");
                                        user.save();

                                        UserUtils.resetUserInfo();

                                        AppManager.getAppManager().finishAllActivity();

                                        Intent intent = new Intent(getApplicationContext(),
                                                GuideActivity.class);
                                        intent.putExtra("logout", "1");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                        Intent service = new Intent(mContext, LoadLanguageService.class);
                                        stopService(service);
                                    }
                                }
                            });
                }

                // The reused dialog is shown only when it is not already up, so repeated 1005
                // codes do not stack.
                if (!tokenExpiredDialog.isShowing()) {
                    tokenExpiredDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorDialog(String codeString) {
        try {
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                // The text is the resource returned for the code, and a new dialog is created on
                // every call, unlike the cached token and network dialogs.
                String result = getResources().getString(com.evredor.kid.ErrorsHandler.Error.getErrorSentence(codeString));
                new AlertDialog(activity).builder()
                        .setMsg(result)
                        .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNetErrorDialog() {
        try {
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null && !isFinishing()) {
                // Built once with the disconnected message; later calls only show it again when it
                // is hidden.
                if (networkDialog == null) {
                    String result = getResources().getString(
                            R.string.net_disconnected);
                    networkDialog = new AlertDialog(activity).builder()
                            .setMsg(result)
                            .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                }

                if (!networkDialog.isShowing()) {
                    networkDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog telling the user that the given permission is needed.
     *
     * @param info
     */
    public void showNoPermissionDialog(String info) {
        try {
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                // Inserts the permission text into the format string loaded in initView; a new
                // dialog is shown on each call.
                String result = String.format(noPermissionTip, info);
                new AlertDialog(activity).builder()
                        .setMsg(result)
                        .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
