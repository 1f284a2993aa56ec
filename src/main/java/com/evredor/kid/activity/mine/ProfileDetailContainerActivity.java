/*
 * Hosts one profile-editing fragment chosen by the integer "page" extra. initData reads the page
 * and two flags from the intent. A page from 1 to PAGE_PHONE_SNS goes to showPage, which replaces
 * the content frame with the matching fragment; any other value finishes the activity. A phone
 * number can be kept on the activity through the telephone accessors. Touches that no view takes
 * hide the soft keyboard.
 */
package com.evredor.kid.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.fragments.mine.FragmentEmailBind;
import com.evredor.kid.fragments.mine.FragmentEmailPerfect;
import com.evredor.kid.fragments.mine.FragmentIntroduction;
import com.evredor.kid.fragments.mine.FragmentNickName;
import com.evredor.kid.fragments.mine.FragmentPhonePerfect;
import com.evredor.kid.fragments.mine.FragmentTelephoneUnbind;
import com.evredor.kid.fragments.mine.FragmentTelephoneVerify;
import com.evredor.kid.fragments.mine.FragmentTelephonebind;
import com.evredor.kid.fragments.mine.UpdateRegionFragment;
import com.evredor.kid.fragments.mine.UpdateSkilledLangFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人信息各项编辑页面的容器，按 page 显示对应页面
 */
public class ProfileDetailContainerActivity extends BaseActivity{
    public static final int PAGE_NICKNAME = 1;

    /**
     * showPage has no case for these two values or for 2, so they pass the range check but commit
     * an empty transaction.
     */
    public static final int PAGE_SEX = 3;
    public static final int PAGE_AGE = 4;
    public static final int PAGE_REGION = 5;
    public static final int PAGE_LANGUAGES = 6;

    public static final int PAGE_INTRODUCTION = 7;
    public static final int PAGE_EMAIL = 8;
    public static final int PAGE_TELEPHONE_BIND = 9;
    public static final int PAGE_TELEPHONE_UNBIND = 10;
    public static final int PAGE_TELEPHONE_VERIFY = 11;

    public static final int PAGE_EMAIL_SNS = 12;
    public static final int PAGE_PHONE_SNS = 13;

    private KuyuApplication app;
    private User user;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    /**
     * Passed only to UpdateSkilledLangFragment, together with isFromHomepage.
     */
    private boolean isFormMotherLan;
    /**
     * Filled from the "isFromHomework" extra, and false when that extra is absent.
     */
    private boolean isFromHomepage;
    private int page;
    /**
     * Only set and read through the public accessors; nothing else in this class touches it.
     */
    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail_container);
        // initView is empty, so the only order that matters is initData after setContentView, so
        // content_frame exists when the transaction commits.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void initView() {

    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();

        Intent intent = getIntent();
        // getExtras() returns null if the intent carries no extras, so callers must supply some; a
        // missing "page" key reads as 0 and closes the screen.
        page = intent.getExtras().getInt("page");
        isFromHomepage = intent.getBooleanExtra("isFromHomework", false);
        isFormMotherLan = intent.getBooleanExtra("isFormMotherLan", false);
        // Example: page 13 shows FragmentPhonePerfect, while page 0 or 14 finishes at once.
        if (page > 0 && page <= PAGE_PHONE_SNS) {
            showPage(page);
        } else {
            finish();
        }
    }

    /**
     * Each call replaces whatever fragment sits in content_frame and keeps the new one in the
     * fragment field.
     */
    public void showPage(int page) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (page) {
            case PAGE_NICKNAME: // 头像/昵称
                fragment = FragmentNickName.newInstance();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_REGION://区域
                fragment = UpdateRegionFragment.newInstance();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_LANGUAGES://语言
                fragment = UpdateSkilledLangFragment.newInstance(isFromHomepage, isFormMotherLan);
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_INTRODUCTION: // 简介
                fragment = FragmentIntroduction.newInstance();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_EMAIL: // 邮箱
                fragment = new FragmentEmailBind();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_TELEPHONE_BIND://手机号
                fragment = new FragmentTelephonebind();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_TELEPHONE_UNBIND://手机号解绑
                fragment = new FragmentTelephoneUnbind();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_TELEPHONE_VERIFY://手机号校验第一步
                fragment = new FragmentTelephoneVerify();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_EMAIL_SNS:// 社交账号完善邮箱信息
                fragment = FragmentEmailPerfect.newInstance();
                transaction.replace(R.id.content_frame, fragment);
                break;
            case PAGE_PHONE_SNS:// 社交账号完善手机信息
                fragment = FragmentPhonePerfect.newInstance();
                transaction.replace(R.id.content_frame, fragment);
                break;
            default:
                break;
        }
        // The transaction is never added to the back stack, so Back leaves the activity rather
        // than returning to an earlier page.
        transaction.commit();
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Runs only for touches that no view consumed. It returns true only when a view has focus and
     * the keyboard was actually hidden, and false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        return getCurrentFocus() != null && imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(),
                0);
    }

}
