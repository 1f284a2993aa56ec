/*
 * Shows the signed-in user's profile and lets them edit it: initData takes the cached User, the
 * app and its executor from KuyuApplication, and upDateView writes each row from that User. Gender
 * and birthday are edited in place with pickers and sent with update_user_info. The avatar goes
 * from camera or album through the system crop screen and is then compressed and uploaded as
 * multipart. The other rows open ProfileDetailContainerActivity with a "page" extra. After each
 * successful update, background code updates the User through EditUserEngine, stores it with
 * KuyuApplication.setUser and posts UpdatePersonInfoEvent, which this activity receives on the
 * main thread to redraw.
 */
package com.evredor.kid.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.UpdateUserInfo;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.utils.AppManager;
import com.evredor.kid.utils.DateUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.view.alertview.AlertView;
import com.evredor.kid.view.alertview.OnDismissListener;
import com.evredor.kid.view.alertview.OnItemClickListener;
import com.evredor.kid.view.datepicker.OptionsPickerView;
import com.evredor.kid.view.datepicker.view.birthday.TimePickerViewBirthday;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * 个人资料
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    /**
     * Written into KuyuApplication.curPageName when the activity is created.
     */
    public static final String PAGE_NAME = "M28";
    /**
     * app, user and executor are filled by initData; user is also replaced by the success
     * callbacks, some of which run on the executor's threads.
     */
    private KuyuApplication app;
    private User user;
    private ThreadPoolExecutor executor;

    private ImageView imgBack;
    private TextView tvNickName;
    private TextView tvTalkmateId;
    private ImageView imgTalkmateId;
    private TextView tvTelephone;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvRegion;
    private TextView tvLanguages;
    private TextView tvIntroduction;

    private CircleImageView imgCountry;

    private RelativeLayout layoutAvatar;
    private RelativeLayout layoutNickName;
    private RelativeLayout layoutTelephone;
    private RelativeLayout layoutSex;
    private RelativeLayout layoutAge;
    private RelativeLayout layoutRegion;
    private RelativeLayout layoutLanguages;
    private RelativeLayout layoutIntroduction;

    private OptionsPickerView pvOptions; // 性别选择
    private TimePickerViewBirthday pvTime; // 时间选择器

    /**
     * Holds the gender picker's labels with female at index 0 and male at index 1;
     * setSelectOptions and onOptionsSelect both depend on this order.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    /**
     * TAKE_PICTURE, ALBUM and CUT_PICTURE are the request codes that onActivityResult switches on,
     * so they must stay distinct.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int ALBUM = 1;

    /**
     * Set by takePicture to the camera's output file; the TAKE_PICTURE result hands this URI to
     * the crop step, so it must still hold that file when the camera returns.
     */
    private Uri imageUri;
    private AlertView mAlertView;   // 选择底部弹框

    /**
     * First set by takePicture to the camera file, then overwritten by startPhotoZoom with the
     * crop output path; the CUT_PICTURE result and UploadRunnable both read the crop path from
     * here.
     */
    private String coverPath = ""; //用户照片在sd卡上的路径
    private static final int CUT_PICTURE = 2; // 剪切照片

    private ImageView imgAvatar; // 用户头像

    /**
     * Normalized by upDateView to "male", "female" or the empty string, whatever form the stored
     * sex value had.
     */
    private String gender;

    /**
     * Age in years from the stored birthday, 0 when unknown; the age row click raises a value of 0
     * or less to 20 before using it for the picker's default date.
     */
    private int age; // 年龄


    /**
     * Red marks rows that still show the fill-in prompt and holds the same color as the action
     * sheet title; Black marks rows that have a value.
     */
    private @ColorInt int Red = 0xffec9a1c;
    private @ColorInt int Black = 0xff7d7d7d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // initData must run before initView, because upDateView at the end of initView reads
        // fields of user.
        initData();
        initView();
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Only refreshes the user reference; the rows are redrawn when an UpdatePersonInfoEvent
        // arrives, not here.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event) {
    }

    private void initView() {

        // The item order, take photo then album, gives the positions 0 and 1 that onItemClick
        // switches on; this activity is both the item listener and the outside-tap dismiss
        // listener.
        mAlertView = new AlertView(getString(R.string.profile_pic), Color.parseColor("#ec9a1c"), null, getString(R.string.cancel), null,
                new String[]{getString(R.string.fm_edituser_photo_take),getString(R.string.fm_edituser_photo_album)},
                this, AlertView.Style.ActionSheet, this);

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        imgAvatar = (ImageView) findViewById(R.id.img_avatar);

        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvTalkmateId = (TextView) findViewById(R.id.tv_id);
        tvTelephone = (TextView) findViewById(R.id.tv_telephone);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        imgCountry = (CircleImageView) findViewById(R.id.img_country);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        tvLanguages = (TextView) findViewById(R.id.tv_language);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);

        // upDateView, called at the end of this method, replaces this text with the user's
        // description.
        tvIntroduction.setText(String.format(getString(R.string.xx_words_limit), "200"));

        layoutAvatar = (RelativeLayout) findViewById(R.id.avartar_layout);
        layoutAvatar.setOnClickListener(this);
        layoutNickName = (RelativeLayout) findViewById(R.id.nickname_layout);
        layoutNickName.setOnClickListener(this);
        // The id icon gets no click listener and is hidden by upDateView, so the id row is display
        // only.
        imgTalkmateId = (ImageView) findViewById(R.id.img_id);
        layoutSex = (RelativeLayout) findViewById(R.id.gender_layout);
        layoutSex.setOnClickListener(this);
        layoutAge = (RelativeLayout) findViewById(R.id.age_layout);
        layoutAge.setOnClickListener(this);
        layoutRegion = (RelativeLayout) findViewById(R.id.region_layout);
        layoutRegion.setOnClickListener(this);
        layoutTelephone = (RelativeLayout) findViewById(R.id.telephone_layout);
        layoutTelephone.setOnClickListener(this);
        layoutLanguages = (RelativeLayout) findViewById(R.id.language_layout);
        layoutLanguages.setOnClickListener(this);
        layoutIntroduction = (RelativeLayout) findViewById(R.id.introduction_layout);
        layoutIntroduction.setOnClickListener(this);

        // Runs before upDateView, so the picker's first selection is based on the layout's text in
        // tvSex; the gender row click recomputes the selection each time anyway.
        initGenderChooseView(); // 性别选择
        upDateView(); // 更新界面
    }

    /**
     * Rewrites every row from user. It runs once from initView and again on every
     * UpdatePersonInfoEvent, so it must tolerate being called repeatedly.
     */
    private void upDateView(){
        // 用户名
        tvNickName.setText(user.getUsername());
        // 国家
        String location = getLocation();
        // An empty or null country name shows the fill-in prompt in Red instead of an empty row.
        if (TextUtils.isEmpty(location)) {
            tvRegion.setText(R.string.goto_prefect);
            tvRegion.setTextColor(Red);
        } else {
            tvRegion.setText(location);
            tvRegion.setTextColor(Black);
        }
        // 母语
        String lang = getLanguages();
        if (TextUtils.isEmpty(lang)) {
            tvLanguages.setText(R.string.goto_prefect);
            tvLanguages.setTextColor(Red);
        } else {
            tvLanguages.setText(lang);
            tvLanguages.setTextColor(Black);
        }

        // 是否绑定了手机
        if (TextUtils.isEmpty(user.getPhonenumber())) {
            tvTelephone.setText(R.string.Unverified_phone);
            tvTelephone.setTextColor(Red);
        } else {
            tvTelephone.setText(R.string.binding);
            tvTelephone.setTextColor(Black);
        }

        // 是否选择了性别
        gender = user.getSex();
        tvSex.setTextColor(Black);
        if (getString(R.string.male).equals(gender) || "male".equals(gender)) {
            gender = "male";
            tvSex.setText(getString(R.string.male));
        } else if (getString(R.string.female).equals(gender) || "female".equals(gender)) {
            gender = "female";
            tvSex.setText(getString(R.string.female));
        } else {
            gender = "";
            tvSex.setText(R.string.goto_prefect);
            tvSex.setTextColor(Red);
        }

        // 年龄
        if (TextUtils.isEmpty(user.getBirthday())
                || !user.getBirthday().matches("\\d+")) {
            // The birthday must be a plain digit string, read as epoch milliseconds by
            // Long.valueOf; text such as yyyy-MM-dd fails the match and shows the prompt with age
            // 0.
            age = 0;
            tvAge.setText(R.string.goto_prefect);
            tvAge.setTextColor(Red);
        } else {
            age = DateUtils.getAge(Long.valueOf(user.getBirthday()));
            // A valid birthday less than one year ago gives an age below 1 and is treated like a
            // missing birthday.
            if (age < 1) {
                tvAge.setText(R.string.goto_prefect);
                tvAge.setTextColor(Red);
            } else {
                tvAge.setText(age+"");
                tvAge.setTextColor(Black);
            }
        }

        // 个人介绍
        tvIntroduction.setText(user.getDescription());

        // 用户ID
        imgTalkmateId.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(user.getTalkmateId())) {
            tvTalkmateId.setText(user.getTalkmateId());
        }

        // 用户头像
        if (!TextUtils.isEmpty(user.getPhoto())) {
            ImageLoader.show(this, user.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);
        }

        // 用户国家
        if (!TextUtils.isEmpty(user.getCountryFlag())) {
            imgCountry.setVisibility(View.VISIBLE);
            ImageLoader.show(this, user.getCountryFlag(), imgCountry, false);
        }
    }

    /**
     * 初始化相关对象
     */
    private void initData(){
        // Reads shared application state; because it runs again in onResume, user may point to a
        // newer object than the one drawn last time.
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
        executor = app.executor;
    }

    /**
     * 初始化性别选择控件
     */
    private void initGenderChooseView() {
        // 性别选择
        pvOptions = new OptionsPickerView<>(this);
        // 选项1
        options1Items.add(getString(R.string.female));
        options1Items.add(getString(R.string.male));
        pvOptions.setPicker(options1Items);
        // 设置标题
        pvOptions.setTitle("");
        // 不循环滚动
        pvOptions.setCyclic(false);

        // 判断是否已经设置了性别，已经设置的话用户再次进入时选中设置过的性别
        if (TextUtils.isEmpty(tvSex.getText().toString())) {
            // Female and any unknown text select index 0; only the male label selects index 1.
            pvOptions.setSelectOptions(0); // 设置初始值
        } else {
            if (getString(R.string.female).equals(tvSex.getText().toString())) {
                pvOptions.setSelectOptions(0); // 设置初始值
            } else if (getString(R.string.male)
                    .equals(tvSex.getText().toString())) {
                pvOptions.setSelectOptions(1); // 设置初始值
            } else {
                pvOptions.setSelectOptions(0); // 设置初始值
            }
        }
        // 可取消
        pvOptions.setCancelable(true);
        // 性别选择
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes options1Items. For example, index 1 gives the male label, so
                // "male" is sent. The label is shown at once, before the server answers, and a
                // failed request leaves it shown until the next redraw.
                String gender = options1Items.get(options1);
                tvSex.setText(gender);
                if (getString(R.string.male).equals(gender)) {
                    setUserGender("male");
                } else if (getString(R.string.female).equals(gender)) {
                    setUserGender("female");
                }
            }
        });

        // 时间选择
        pvTime = new TimePickerViewBirthday(this, TimePickerViewBirthday.Type.YEAR_MONTH_DAY);
        // 控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Limits the birthday picker to years from 90 years before the current year up to the
        // current year.
        int year = calendar.get(Calendar.YEAR);
        pvTime.setRange(year - 90, year);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerViewBirthday.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int year) {
                // The chosen date is sent as yyyy-MM-dd text; setUserAge turns it back into
                // milliseconds for local storage. An age of 0 or less is displayed as "0".
                String birthday = getTime(date);
                age = DateUtils.getAge(date.getTime());

                if (age > 0) {
                    tvAge.setText(age + "");
                } else {
                    tvAge.setText("0");
                }
                try {
                    setUserAge(birthday);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Built for every click but used only by the rows that open
        // ProfileDetailContainerActivity.
        Intent intent = new Intent(this, ProfileDetailContainerActivity.class);
        switch (v.getId()) {
            // 返回
            case R.id.img_back:
                finish();
                break;
            // 用户头像
            case R.id.avartar_layout:
                mAlertView.setCancelable(true);
                mAlertView.show();
                break;
            // 用户名
            case R.id.nickname_layout:
                intent.putExtra("page", ProfileDetailContainerActivity.PAGE_NICKNAME);
                startActivity(intent);
                break;
            // 绑定手机号码
            case R.id.telephone_layout:
                // The cached phone number decides which page opens, so a binding made elsewhere
                // shows here only after user is reloaded.
                if (TextUtils.isEmpty(user.getPhonenumber())) {
                    // One page binds a phone number and another handles an already bound one. The
                    // choice depends only on whether the cached phone number is empty.
                    intent.putExtra("page", ProfileDetailContainerActivity.PAGE_TELEPHONE_BIND);
                } else {
                    intent.putExtra("page", ProfileDetailContainerActivity.PAGE_TELEPHONE_UNBIND);
                }
                startActivity(intent);
                break;
            // 性别
            case R.id.gender_layout:
                // 根据当前性别设置初始选项
                if (TextUtils.isEmpty(tvSex.getText().toString())) {
                    pvOptions.setSelectOptions(0); // 设置初始值
                } else {
                    if (getString(R.string.female).equals(tvSex.getText().toString())) {
                        pvOptions.setSelectOptions(0); // 设置初始值
                    } else if (getString(R.string.male)
                            .equals(tvSex.getText().toString())) {
                        pvOptions.setSelectOptions(1); // 设置初始值
                    } else {
                        pvOptions.setSelectOptions(0); // 设置初始值
                    }
                }
                pvOptions.show();
                break;
            // 年龄
            case R.id.age_layout:
                // The fallback age of 20 only sets the picker's default date when no usable
                // birthday exists; it is not saved.
                if (age <= 0) {
                    age = 20;
                }

                if (!TextUtils.isEmpty(user.getBirthday())) {
                    try {
                        // A non-numeric birthday makes Long.valueOf throw NumberFormatException,
                        // and the catch falls back to a date derived from age.
                        long millSeconds = Long.valueOf(user.getBirthday());
                        pvTime.setTime(new Date(millSeconds));
                    } catch (Exception e) {
                        e.printStackTrace();
                        pvTime.setTime(DateUtils.getSpecifiedDay(age));
                    }
                } else {
                    pvTime.setTime(DateUtils.getSpecifiedDay(age));
                }

                pvTime.show();
                break;
            // 国家
            case R.id.region_layout:
                intent.putExtra("page", ProfileDetailContainerActivity.PAGE_REGION);
                startActivity(intent);
                break;
            // 母语
            case R.id.language_layout:
                intent.putExtra("page", ProfileDetailContainerActivity.PAGE_LANGUAGES);
                startActivity(intent);
                break;
            // 个人介绍
            case R.id.introduction_layout:
                intent.putExtra("page", ProfileDetailContainerActivity.PAGE_INTRODUCTION);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The camera result carries no data; the photo is read from imageUri, which
                // takePicture set before launching.
                if (app.drr.size() < 9 && resultCode == RESULT_OK) {
                    startPhotoZoom(imageUri);
                }
                break;
            case ALBUM:
                // The album result must carry the picked image URI in its Intent; a null Intent or
                // URI ends the flow silently.
                if (app.drr.size() < 9 && resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            startPhotoZoom(uri);
                        }
                    }
                }
                break;
            case CUT_PICTURE:
                // The cropped image is read from coverPath set by startPhotoZoom, not from the
                // returned Intent; the Intent is only checked for null.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final File photoFile = new File(coverPath);
                        updateTextCover(photoFile);
                    }
                }
        }
    }

    /**
     * 更新封面图片
     */
    private void updateTextCover(final File coverPhoto) {
        // Shows the local file at once, then uploads on a new thread instead of the shared
        // executor.
        ImageLoader.show(this, coverPhoto, R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);

        new Thread(new UploadRunnable(coverPhoto)).start();
    }

    /**
     * 调用系统裁剪功能
     * 
     * @param uri
     */
    @SuppressLint("SimpleDateFormat")
    private void startPhotoZoom(Uri uri) {
        // Names the crop file after the current time; a file with the same name is deleted first
        // so the crop writes to a fresh file.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyyMMddhhmmss");
        String adress = sDateFormat.format(new java.util.Date());
        // 设置保存路径
        File tmp = new File(this.getExternalFilesDir(null) + "/talkmateCroppedImg/");
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
        File file = new File(tmp, adress + "_picture.jpeg");
        if (file.exists()) {
            file.delete();
        }
        // This local imageUri hides the field of the same name, so the field keeps the camera file
        // while coverPath moves to the crop file.
        Uri imageUri = Uri.fromFile(file);
        coverPath = imageUri.getPath();
        try {
            // Asks for a square JPEG written to the file URI, with return-data false so no bitmap
            // travels in the result; if starting the crop throws, the exception is swallowed and
            // no CUT_PICTURE result arrives.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
     
            intent.putExtra("output", imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                    .toString());
     
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
     
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
     
            startActivityForResult(intent, CUT_PICTURE);
        } catch (Exception e) {
     
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the register call in onCreate.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户地区
     */
    private String getLocation() {
        // Returns the country name, or "" when it is null or empty.
        String region = "";
        String countryName = user.getCountry_name();
        if (TextUtils.isEmpty(countryName)) {
            countryName = "";
        }

        region = countryName;
        return region;
    }

    /**
     * 获取用户母语
     */
    private String getLanguages() {
        // Joins the languages with commas after mapping each entry through StringUtil.getLanguage.
        // An entry that maps to R.string.empty is kept as is. For example, two mapped entries give
        // "A,B" once the trailing comma is removed, and an empty list returns "".
        List<String> tongues = user.getMother_tongue();
        String res = "";
        if (tongues.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String tongue : tongues) {
                int language = StringUtil.getLanguage(tongue);
                if (R.string.empty != language)
                    tongue = getString(StringUtil.getLanguage(tongue));
                stringBuilder.append(tongue).append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            res = stringBuilder.toString();
        }
        return res;
    }

    /**
     * ActionSheet回调方法
     *
     * @param o
     * @param position
     */
    @Override
    public void onItemClick(Object o, final int position) {
        // The chosen action runs in a dismiss listener that first removes itself, so it fires once
        // for this choice and does not stay attached for later dismissals.
        mAlertView.dismiss();
        mAlertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                mAlertView.removeDismissListener();
                switch (position) {
                    // 照相
                    case 0:
                        // Only checks the camera permission. Without it, a message is shown on
                        // AppManager's current activity whose button handler is empty, and no
                        // permission request is made.
                        if (PermissionChecker.checkSelfPermission(UserProfileActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            takePicture();
                        } else {
                            try {
                                final Activity activity = AppManager.getAppManager().currentActivity();
                                if (activity != null) {
                                    new AlertDialog(activity).builder().setMsg(activity.getString(R.string.grant_camera_permission))
                                            .setNegativeButton(activity.getString(R.string.OK), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    // 从相册选择
                    case 1:
                        try {
                            // Picks from the shared external image collection; the result arrives
                            // under ALBUM.
                            Intent getImage = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(getImage, ALBUM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    // 点击灰色区域取消
    @Override
    public void onDismiss(Object o) {
        mAlertView.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the action sheet is showing, the first back press only closes it and skips
        // super.onKeyDown for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && mAlertView != null
                && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 照相
     */
    public void takePicture() {

        String path;
        try {
            // If getExternalFilesDir returns null, getAbsolutePath throws and the method returns
            // without opening the camera.
            path = this.getExternalFilesDir(null).getAbsolutePath() + "/Camera/";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        File file = null;
        // A target file is created only when external storage is mounted; its name is the current
        // time in milliseconds.
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File dirs = new File(path);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            file = new File(path + System.currentTimeMillis() + ".jpeg");
        }
        if (file != null) {
            // coverPath and imageUri change before the camera feature check, so they hold this
            // file even when no camera intent is started.
            coverPath = file.getPath();
            imageUri = Uri.fromFile(file);
            if (file != null
                    && getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA)) {
                try {
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                    
                    startActivityForResult(getImageByCamera, TAKE_PICTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends only the gender, with nulls for the other optional fields. On success the executor
     * applies the sex change, adds any positive perfected_coins, stores the user and posts the
     * event that redraws the rows. A failure does nothing.
     */
    private void setUserGender(final String gender) {
        RestClient.getApiService().update_user_info(
                user.getDeviceid(),
                user.getVerify(),
                user.getUserId(),
                user.getUsername(),
                gender, null, null, null, null, null,
                null,
                new Callback<Value>() {

                    @Override
                    public void success(final Value value,
                            Response response) {
                        executor.execute(new Runnable(){

                            @Override
                            public void run() {
                                EditUserEngine engine = new EditUserEngine();
                                // The user field is reassigned on an executor thread while the
                                // main thread also reads it.
                                user = engine.changeSex(user, gender);
                                int gold = value.getPerfected_coins();
                                if (gold > 0)
                                    user = engine.changeCoins(user, gold);

                                // KuyuApplication.setUser is called only with a non-null result
                                // from the engine.
                                if (user != null)
                                    KuyuApplication.setUser(user);
                                EventBus.getDefault().post(new UpdatePersonInfoEvent());
                            }
                        });
                        
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * The age parameter holds the yyyy-MM-dd text from getTime, and that text is what the server
     * receives.
     */
    private void setUserAge(final String age) {
        RestClient.getApiService().update_user_info(user.getDeviceid(),
                user.getVerify(), user.getUserId(), user.getUsername(), null,
                null, age, null, null, null, null,
                new Callback<Value>() {

                    @Override
                    public void success(final Value value,
                            Response response) {

                        executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Calendar c = Calendar.getInstance();
                                    // Parses the text back to local midnight of that day and
                                    // stores its milliseconds as a digit string, the form
                                    // upDateView requires; a parse failure skips the local update
                                    // and the event.
                                    c.setTime(new SimpleDateFormat(
                                            "yyyy-MM-dd").parse(age));
                                    EditUserEngine engine = new EditUserEngine();
                                    user = engine
                                             .ChangeBirthday(user, String.valueOf(c.getTimeInMillis()));
                                    int gold = value.getPerfected_coins();
                                    if (gold > 0)
                                        user = engine.changeCoins(user, gold);

                                    if (user != null)
                                        KuyuApplication
                                               .setUser(user);
                                    EventBus.getDefault().post(new UpdatePersonInfoEvent());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePersonInfoEvent event) {
        // Redraws every row from the current user after any profile update, including those posted
        // from background threads.
        upDateView();
    }

    /**
     * @comment 异步执行 上传图片文件
     */
    class UploadRunnable implements Runnable {

        /**
         * The cropped file; it is also the upload target, overwritten with the recompressed image.
         */
        private File uploadFile;

        public UploadRunnable(File file) {
            uploadFile = file;
        }

        @Override
        public void run() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2. For
            // example, a 1200x1200 crop decodes to about 600x600.
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(coverPath,
                    options);

            try {
                // The image is decoded from coverPath and written at JPEG quality 50 into
                // uploadFile, which in this flow is the same file. Any exception, including one
                // from a failed decode, stops the upload and is only printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
                        new FileOutputStream(uploadFile));
                updateUserInfo(uploadFile);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(final File userPhoto) {
        // Sends the identity fields and the nickname together with the photo part.
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("device_id",
                new TypedString(user.getDeviceid()));
        multipartTypedOutput.addPart("verify", new TypedString(user.getVerify()));
        multipartTypedOutput.addPart("user_id", new TypedString(user.getUserId()));
        multipartTypedOutput.addPart("nickname",
                new TypedString(user.getUsername()));

        TypedFile coverTypedFile = new TypedFile("image/jpeg", userPhoto);
        multipartTypedOutput.addPart("photo", coverTypedFile);

        // The read/write timeout is raised to 40 for the upload and set back to 10 in both the
        // success and the failure callback.
        RestClient.setReadWriteTimeout(40);
        RestClient.getApiService().updateUserInfo(multipartTypedOutput,
                new Callback<UpdateUserInfo>() {
                    @Override
                    public void success(UpdateUserInfo result,
                            Response response) {
                        RestClient.setReadWriteTimeout(10);
                        if (result == null)
                            return;

                        // The server's new photo value is saved locally before any coin change is
                        // applied.
                        if (result.getUpdate_info() != null) {
                            user.setPhoto(result
                                    .getUpdate_info().getPhoto());
                            user.save();
                        }

                        EditUserEngine engine = new EditUserEngine();
                        int gold = result.getPerfected_coins();
                        if (gold > 0)
                            user = engine
                                  .changeCoins(user, gold);

                        if (user != null)
                            KuyuApplication.setUser(user);
                        EventBus.getDefault().post(new UpdatePersonInfoEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        RestClient.setReadWriteTimeout(10);
                    }
                });
    }

    /**
     * Formats in the default time zone with the same pattern that setUserAge parses, so the two
     * stay in step.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
