/*
 * Settings screen offering profile, password change, interface language, cache clearing, an about
 * page and logout. The current user comes from KuyuApplication at start and is reloaded whenever
 * an UpdatePersonInfoEvent arrives. That user feeds the language check and the logout request.
 * Choosing a language restarts the app from SplashActivity, first deleting cached shop tables if
 * the language actually changed. Clearing the cache deletes the cache directory and resets
 * download markers in the local database on the shared executor. It then posts the new size label
 * back through the main-thread handler. Logout ends in GuideActivity in a new task whether the
 * server call succeeds or fails.
 */
package com.evredor.kid.activity.mine;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Shop.ShopCourse;
import com.evredor.kid.DB.Mapping.Shop.ShopInformations;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.GuideActivity;
import com.evredor.kid.activity.SplashActivity;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.FileUtils;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.UserUtils;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.alertview.AlertView;
import com.evredor.kid.view.alertview.OnDismissListener;
import com.evredor.kid.view.alertview.OnItemClickListener;
import com.evredor.kid.view.togglebutton.ToggleButton;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, OnDismissListener{

    /**
     * Stored into KuyuApplication.curPageName when the screen is created.
     */
    public static final String PAGE_NAME = "M27";
	private RelativeLayout layoutModifyPwd;
	private ToggleButton imgNotification;
    private RelativeLayout layoutLanguage, rl_about;

    private RelativeLayout rl_profile;
    private TextView logout;
    private ImageView imgBack, img_redDot;
    private TextView tvTitle;
    private TextView tvCurrentlang;
    private RelativeLayout rlClearCache;
    private TextView tvCacheSize;
    private String cacheSize;

    private AlertView mChangeLang;
    private AlertDialog mAlertDialog;

    private User user;
    /**
     * Created with the activity, so it posts to the main thread; it delays the cache clear and
     * carries the result back to the UI, and its queue is emptied in onDestroy.
     */
    private Handler handler = new Handler();
    private KuyuApplication app;
    /**
     * The application's shared pool; doInBackground runs the file and database work on it.
     */
    private ThreadPoolExecutor executor;
    /**
     * Set from the "warning" extra and reset once the red dot has been shown.
     */
    private boolean showRedDot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        initData();
        initView();
        // Registered here and unregistered in onDestroy, so the event handler below only runs
        // while the activity exists.
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
    }

    private void initData() {
        user = KuyuApplication.getUser_2();
        app = KuyuApplication.application;
        executor = app.executor;
        showRedDot = getIntent().getBooleanExtra("warning", false);
        // Each row is {label shown in the picker, code passed to SysUtils.setLang}; row order
        // defines both the action-sheet order and the position lookup in mChangeLangListener.
        mLanguagesStr = new String[][]{{"English","en"},{"汉语","zh"},{"Deutsch","de"},{"العربية","ar"}};
    }

    private void initView() {

        tvCurrentlang = (TextView) findViewById(R.id.tv_currentLang);
        tvCurrentlang.setText(SysUtils.getLangToShow(SysUtils.getLang(), this));

        mAlertDialog = new AlertDialog(SettingsActivity.this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.logout_tips)).setCancelable(true).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismissDialog();
                }
            }
        }).setPositiveButton(getString(R.string.Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        // Built after initData because it reads mLanguagesStr; getArrayCol(0, ...) supplies the
        // four display labels.
        mChangeLang = new AlertView(getString(R.string.interface_language), Color.parseColor("#ec9a1c"), null, getString(R.string.cancel), null, getArrayCol(0, mLanguagesStr), this, AlertView.Style.ActionSheet, mChangeLangListener);

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.Settings);

        layoutModifyPwd = (RelativeLayout) findViewById(R.id.modify_layout);
		layoutModifyPwd.setOnClickListener(this);

		imgNotification = (ToggleButton) findViewById(R.id.img_notification);

		layoutLanguage = (RelativeLayout) findViewById(R.id.language_layout);
		layoutLanguage.setOnClickListener(this);

        logout = (TextView) findViewById(R.id.tv_logout);
        logout.setOnClickListener(this);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);

        rl_profile = (RelativeLayout) findViewById(R.id.profile_layout);
        rl_profile.setOnClickListener(this);

        rlClearCache = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        rlClearCache.setOnClickListener(this);

        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);

        img_redDot = (ImageView) findViewById(R.id.img_red_dot);
        cacheSize = FileUtils.formatFileSize();
        tvCacheSize.setText(cacheSize);

        // "0.0 M" is the formatted empty size; then the row is made unclickable, which works
        // because it comes after setOnClickListener, and the red dot is not shown even if
        // requested.
        if ("0.0 M".equals(cacheSize)) {
            rlClearCache.setClickable(false);
        } else {
            if (showRedDot) {
                showRedDot = false;
                img_redDot.setVisibility(View.VISIBLE);
            }
        }
	}

    private OnItemClickListener mChangeLangListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // Positions outside the four rows are ignored and the screen stays open.
            if (position >= 0 && position < mLanguagesStr.length) {
                // Cached ShopCourse and ShopInformations rows are deleted on a worker thread only
                // for a real change; choosing the current language still restarts the app.
                if(!SysUtils.getLang().equals(mLanguagesStr[position][1])){
                    SysUtils.setLang(mLanguagesStr[position][1]);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ShopCourse.deleteAll(ShopCourse.class);
                            ShopInformations.deleteAll(ShopInformations.class);
                        }
                    }).start();
                }

                // The language check and the restart run for every valid position, whether or not
                // the language changed.
                LoginHelper.checkLanguage(user);

                finish();
                Intent it = new Intent(SettingsActivity.this, SplashActivity.class);
                // A new, cleared task started at SplashActivity rebuilds every screen in the
                // chosen language.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
            }
        }
    };


    /**
     * Takes one column out of a table of rows; for example col 0 of the language table yields its
     * four labels in order. Every row needs an entry at col.
     */
    private String[] getArrayCol(int col, String[][] strArray) {
        int length = strArray.length;
        String[] str = new String[length];
        for (int i=0; i<length; i++) {
            str[i] = strArray[i][col];
        }
        return str;
    }

    private void clearCache(){
        showProgressDialog();
        // The work is queued 800 ms after the progress dialog is shown; doInBackground itself only
        // hands the task to the executor.
        handler.postDelayed(new Runnable() {
            public void run() {
                doInBackground();
            }
        }, 800);
    }

    private void doInBackground(){
        executor.execute(new Runnable(){
            @Override
            public void run() {
                try {
                    File file = new File(AppConfiguration.cacheDir);
                    // The whole cache directory is deleted, and only when it exists as a
                    // directory.
                    if(file != null && file.exists() && file.isDirectory()){
                        com.evredor.kid.offlinedownload.util.FileUtils.delete(file);
                    }

                    KuyuApplication application = KuyuApplication.application;
                    SQLiteDatabase db = application.database.getDB();
                    // The three updates share one transaction, so either all markers are reset or
                    // none; endTransaction in finally rolls back if an execSQL throws before
                    // setTransactionSuccessful.
                    try {
                        db.beginTransaction();

                        // Marks every part as not downloaded and blanks local image, sound and
                        // value paths, so the database no longer refers to the deleted files.
                        String sql = "UPDATE PART SET DOWNLOADED = '0'";
                        db.execSQL(sql);

                        String formSql = "UPDATE FORM SET LOCAL_IMAGE = '',LOCAL_SOUND = ''";
                        db.execSQL(formSql);

                        String personalStringSql = "UPDATE PERSONAL_ARRAY_STRING SET LOCAL_VALUE = ''";
                        db.execSQL(personalStringSql);

                        db.setTransactionSuccessful();

                    } finally {
                        db.endTransaction();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The label update is skipped once the activity is finishing, avoiding
                            // work on views that are going away.
                            if(!isFinishing()){
                                closeProgressDialog();
                                cacheSize = FileUtils.formatFileSize();
                                tvCacheSize.setText(cacheSize);
                                ImageToast.rightToast(getString(R.string.clear_cache_tip));
                                // If the recomputed size reads "0.0 M", the row becomes
                                // unclickable, so it cannot be cleared again.
                                if ("0.0 M".equals(cacheSize)) {
                                    rlClearCache.setClickable(false);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure in deletion or SQL is only printed; the UI post is then never
                    // queued, so the dialog is not closed here.
                    e.printStackTrace();
                }
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePersonInfoEvent event) {
        // Reloads the user so that later logout and language checks use the updated profile.
        user = KuyuApplication.getUser_2();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
			// Drops pending handler runnables, including a clear still waiting out its 800 ms
			// delay.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.language_layout:
			setLanguage();
			break;
        case R.id.profile_layout:
            // The profile screen opens only when ClickCheckUtils.isFastClick(1000) returns false;
            // the password and about rows use the same check.
            if (!ClickCheckUtils.isFastClick(1000)) {
                Intent intent = new Intent(this, UserProfileActivity.class);
                startActivity(intent);
            }
			break;
        case R.id.modify_layout:
            if (!ClickCheckUtils.isFastClick(1000)) {
                Intent intent = new Intent(SettingsActivity.this, SimpleContainerActivity.class);
                // SimpleContainerActivity shows FragmentModifyPwd for this page code.
                intent.putExtra("page", SimpleContainerActivity.PAGE_MODIFY_PWD);
                startActivity(intent);
            }
            break;
        case R.id.clear_cache_layout:
            // Tapping clear hides the red dot before the clear starts.
            if (img_redDot.getVisibility() == View.VISIBLE) {
                img_redDot.setVisibility(View.GONE);
            }
            clearCache();
            break;
        case R.id.rl_about:
            if (!ClickCheckUtils.isFastClick(1000)) {
                Intent intent = new Intent(SettingsActivity.this, AboutTalkmateActivity.class);
                startActivity(intent);
            }
            break;
		case R.id.tv_logout:
            // Logout only happens through this dialog's positive button, which calls logOut.
            mAlertDialog.show();
			break;
		}
	}


    /**
     * Declared here but filled in initData before initView reads it.
     */
    private String[][] mLanguagesStr;

    private void setLanguage(){
        mChangeLang.setCancelable(true);
        mChangeLang.show();
    }


    private void logOut(){

        showProgressDialog();

        List<UsersDevice> devices = UsersDevice.listAll(UsersDevice.class);
        // Sends the first stored device id together with the user's verify value and user id.
        RestClient.getApiService().logout(devices.get(0).getDevice(), user.getVerify(), user.getUserId(), new Callback<Object>() {
            @Override
            public void success(Object value, Response response) {
                // Both callbacks perform the same local logout: setUtologon("1") and save, reset
                // user info, stop LoadLanguageService, then open GuideActivity with "logout" = "1"
                // in a cleared task, so the session ends locally even if the server call fails.
                user.setUtologon("1");
                user.save();
                UserUtils.resetUserInfo();

                Intent languageIntent = new Intent(mContext, LoadLanguageService.class);
                stopService(languageIntent);

                closeProgressDialog();
                Intent intent = new Intent(SettingsActivity.this.getApplicationContext(), GuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("logout", "1");
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {

                user.setUtologon("1");
                user.save();
                UserUtils.resetUserInfo();

                Intent languageIntent = new Intent(mContext, LoadLanguageService.class);
                stopService(languageIntent);

                closeProgressDialog();
                Intent intent = new Intent(SettingsActivity.this.getApplicationContext(), GuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("logout", "1");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // With the logout dialog open, a first Back press only dismisses it and skips the
        // activity's default back handling; repeated key events and other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (mAlertDialog != null) && mAlertDialog.isShowing()) {
            mAlertDialog.dismissDialog();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
