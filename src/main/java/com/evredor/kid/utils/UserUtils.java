/*
 * Session helpers: logout marks the stored user with the "1" flag and opens the guide screen with
 * a logout extra. resetUserInfo drops the current user, deletes every User row and zeroes the
 * learning settings in preferences and memory.
 */
package com.evredor.kid.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.activity.GuideActivity;
import com.evredor.kid.common.LearnConf;

public class UserUtils {

    /**注销登录**/
    public static void logout(Activity mContext) {
        User user =  KuyuApplication.getUser_2();
        user.setUtologon("1");
        user.save();

        Intent itent = new Intent(mContext, GuideActivity.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        itent.putExtra("logout", "1");
        mContext.startActivity(itent);
    }

    /**清空用户数据**/
    public static void resetUserInfo() {
        KuyuApplication.setUser(null);
        User.deleteAll(User.class);
        SharedPreferences sp = KuyuApplication.sp;
        // Each preference is committed on its own; LearnConf is zeroed afterwards so memory
        // matches storage.
        sp.edit().putInt("learn_speed", 0).commit();
        sp.edit().putInt("learn_voice", 0).commit();
        sp.edit().putInt("learn_text", 0).commit();

        LearnConf.speed = 0;
        LearnConf.voicemode = 0;
        LearnConf.wordmode = 0;

    }
}
