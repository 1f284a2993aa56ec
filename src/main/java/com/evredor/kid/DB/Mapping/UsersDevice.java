/*
 * Device-level record of the device name, system language, last login email, password and user id,
 * plus a cached string of downloaded content. Every field defaults to an empty string, and the
 * record is read and written only through plain accessors.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.orm.SugarRecord;

/**
 * 用户设备信息
 */
public class UsersDevice extends SugarRecord<UsersDevice> {
	
	private String device = ""; // 设备名称
	private String language = ""; // 系统语言
	
	private String lastemail = ""; // 最近登录邮箱
	private String lastpassword = ""; // 最后登录密码
	private String lastUserId = ""; // 最后登录用户ID

	/**
	 * Held as a single string whose format is left to callers.
	 */
	private String downloadservice = ""; // 已下载内容缓存

	public String getLastUserId() {
		return lastUserId;
	}

	public void setLastUserId(String lastUserId) {
		this.lastUserId = lastUserId;
	}

	public String getDownloadservice() {
		return downloadservice;
	}

	public void setDownloadservice(String downloadservice) {
		this.downloadservice = downloadservice;
	}

	public String getLastemail() {
		return lastemail;
	}

	public void setLastemail(String lastemail) {
		this.lastemail = lastemail;
	}

	public String getLastpassword() {
		return lastpassword;
	}

	public void setLastpassword(String lastpassword) {
		this.lastpassword = lastpassword;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}
