/*
 * Stores device-level settings in UsersDevice rows. set_new_device creates and saves a row whose
 * language comes from the system locale. Every other method reads or writes the first row that
 * listAll returns, so language, the last-login fields and the download-service flag all share that
 * one row. setLanguage does nothing until some row exists, saveInfo creates a row if none does,
 * and the two readers fall back to false and true when the table is empty.
 */
package com.evredor.kid.DB.Engine;

import android.content.res.Resources;
import android.provider.Settings;

import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;

import java.util.List;
import java.util.Locale;

/**
 * 该类用于处理设备信息
 */
public class DeviceEngine {



    /**
     * 初始化设备信息
     * @param device_id
     * @return
     */
    public UsersDevice set_new_device(String device_id){
        // The default stays "english"; only a system locale whose language code is "zh" switches
        // it to "chinese", so zh-TW and zh-CN both give chinese while fr gives english.
        String str_land = "english";
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            str_land = "chinese" ;
        }

        UsersDevice tmp = new UsersDevice();
        tmp.setDevice(device_id);
        tmp.setLanguage(str_land);
        // Each call saves a new row without looking for an existing one, and the other methods
        // only ever use the first row that listAll returns.
        tmp.save();
        return tmp;
    }

    /**
     * 设置应用语言，中文/英文
     * @param lang
     */
    public void setLanguage(String lang) {
        List<UsersDevice> users_device = UsersDevice.listAll(UsersDevice.class);
        if (users_device != null && users_device.size() > 0){
            users_device.get(0).setLanguage(lang);
            users_device.get(0).save();
        }
    }

    /**
     * 缓存上次登陆的用户信息
     * @param email
     * @param password
     * @param userId
     */
    private void saveInfo(String email, String password, String userId) {
        List<UsersDevice> users_device = UsersDevice.listAll(UsersDevice.class);
        UsersDevice tmp;
        if (users_device != null && users_device.size() > 0){
            tmp = users_device.get(0);
        }else {
            // 防止未获取到device信息
            try {
                // Reached only when the table is empty: the exception is thrown just to log a
                // stack trace, and the catch block then builds a new row whose device is the
                // Android ID.
                throw new Exception("evice is null and deviceId is --------------------------------------------------------------------");
            } catch (Exception e) {
                e.printStackTrace();
                tmp = new UsersDevice();
                String deviceId = Settings.Secure.getString(KuyuApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
                tmp.setDevice(deviceId);
            }
        }
        tmp.setLastemail(email);
        tmp.setLastpassword(password);
        tmp.setLastUserId(userId);
        tmp.save();
    }

    public void setLastLog(String email, String password) {
        // Passing "" overwrites any user id stored by an earlier login.
        saveInfo(email, password, "");
    }

    public void setLastLog(String email, String password, String userId) {
        saveInfo(email, password, userId);
    }

    /**
     * 缓存上次登陆的用户ID
     * @param userId
     */
    public void setLastLog(String userId) {
        // Stores the id while blanking the stored email and password.
        saveInfo("", "", userId);
    }

    /**
     * 设置下载服务
     * @param v
     */
    public void setDownloadService(String v) {
        List<UsersDevice> MyUsers_device = UsersDevice.listAll(UsersDevice.class);
        MyUsers_device.get(0).setDownloadservice(v);
        MyUsers_device.get(0).save();
    }

    /**
     * 判断当前是否处于中文环境
     * @return
     */
    public boolean isChina() {
        List<UsersDevice> Users_device = UsersDevice.listAll(UsersDevice.class);
        // The comparison ignores case, so "Chinese" also counts; an empty table gives false.
        if (Users_device.size() > 0 && Users_device.get(0).getLanguage().equalsIgnoreCase("chinese")){
            return true;
        }
        return false;
    }

    /**
     * 获取下载服务设置，值为"0"时返回false
     * @return
     */
    public Boolean getDownloadService() {
        List<UsersDevice> MyUsers_device = UsersDevice.listAll(UsersDevice.class);
        Boolean Auto_download;
        // Only an exact "0" on the first row turns the service off; an empty table or any other
        // value, such as "1", yields true.
        if (MyUsers_device.size() > 0 && MyUsers_device.get(0).getDownloadservice().equals("0")) {
            Auto_download = false;
        } else {
            Auto_download = true;
        }
        return Auto_download;
    }
}
