/*
 * Gates Android logging behind the isDebug flag and can append messages to a log file under the
 * app cache directory.
 */
package com.evredor.kid.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.evredor.kid.common.AppConfiguration;

import java.io.File;
import java.io.FileWriter;

public class LogUtils {

	/**
	 * Public and mutable; setting it false silences every method here, file writes included.
	 */
	public static boolean isDebug = true;

	public static void d(String TAG, String Msg) {
		if (isDebug) {
			Log.d(TAG, Msg);
		}
	}

	public static void e(String TAG, String Msg) {
		if (isDebug) {
			Log.e(TAG, Msg);
		}
	}

	public static void v(String TAG, String Msg) {
		if (isDebug) {
		}
	}

	public static void i(String TAG, String Msg) {
		if (isDebug) {
			Log.i(TAG, Msg);
		}	
	}

	public static void logInfo(String msg) {
		if (isDebug) {
			i("blen", msg);
		}
	}
	
	/**
	 * 存文件
	 */
	public static void file(String data){
		if (isDebug) {
			String time =DateUtils.getNowDate2();
			String filename =time +".txt";
			// Writes only below API level 23 with mounted external storage; lines are appended
			// with CRLF to a file named by DateUtils.getNowDate2, so calls sharing that value
			// share one file.
			if(Build.VERSION.SDK_INT <23 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				// 创建目录
				String sdPath = AppConfiguration.cacheDir+"/log/";
				File fileRoot = new File(sdPath); 
				if (!fileRoot.exists()) {
					fileRoot.mkdirs();
				}
				FileWriter fos = null;
				try {
					fos = new FileWriter(sdPath + filename, true);
					//把数据加入文件流
					fos.write(data+"\r\n");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
