/*
 * Uploads recorded audio clips with their metadata to cloud storage, keeping unsent clips in the
 * local database through saveFailureData. uploadToQiniu works only on Wi-Fi: it fills the x:
 * metadata map and asks the app's REST API for an upload token. uploadQiniu then hands the file to
 * the UploadManager on a single background thread. A successful upload deletes the saved rows for
 * that path and the audio file. One shared instance holds params, token and user, so values are
 * copied into locals before each asynchronous step.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.AudioMaterial;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.QiniuTokenBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadQiniuUtils {

    /**
     * Created when the class loads. The constructor reads the application and the upload manager
     * from KuyuApplication, so those must be set before first use.
     */
    private static UploadQiniuUtils uploadQiniuUtils = new UploadQiniuUtils();
    private Context context;

    public UploadManager uploadManager;
    public String token;

    /**上传录音时附带的参数**/
    private HashMap<String, String> params;
    /**上传时的用户**/
    private User user;

    private UploadQiniuUtils() {
        context = KuyuApplication.application;
        uploadManager = KuyuApplication.getUploadManager();
    }

    /**
     * A single worker, so uploads run one at a time in the order they are queued.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();

    public static UploadQiniuUtils getUploadQiniuUtils() {

        return uploadQiniuUtils;
    }

    private User getUser() {

        return KuyuApplication.getUser_2();
    }

    /**
     * Off Wi-Fi the clip is only saved; on Wi-Fi with no signed-in user, nothing is uploaded or
     * saved.
     */
    public void uploadToQiniu(final AudioMaterial audioMaterial) {
        // 仅在WiFi下上传，否则保存到数据库
        if (!NetUtil.isWifi(context)) {
            saveFailureData(audioMaterial);
        } else {
            user = getUser();
            initParams(audioMaterial);
            // Copy of the map built for this clip. success() puts it back into params, since
            // another uploadToQiniu call may have replaced params before the token reply arrives.
            final HashMap<String, String> uploadParams = params;

            if (user != null) {
                RestClient.getApiService().get_qiniu_token(user.getDeviceid(), user.getVerify(),
                        user.getUserId(), new Callback<QiniuTokenBean>() {
                            @Override
                            public void success(QiniuTokenBean qiniuTokenBean, Response response) {
                                params = uploadParams;
                                // A missing token reply or empty metadata keeps the clip in the
                                // database for a later attempt.
                                if (qiniuTokenBean == null || params == null || params.size() == 0) {
                                    saveFailureData(audioMaterial);
                                } else {
                                    token = qiniuTokenBean.getToken();
                                    if (!TextUtils.isEmpty(token)) {
                                        uploadQiniu(audioMaterial);
                                    } else {
                                        saveFailureData(audioMaterial);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                saveFailureData(audioMaterial);
                            }
                        });
            }
        }
    }

    private void initParams(AudioMaterial audioMaterial) {
        params = new HashMap<>();
        params.put("x:course_code", audioMaterial.getCourseCode());
        params.put("x:form_code", audioMaterial.getFormCode());
        params.put("x:user_id", audioMaterial.getUserId());
        params.put("x:sentence", audioMaterial.getSentence());
        params.put("x:language", audioMaterial.getLanguage());
        params.put("x:create_time", audioMaterial.getCreateTime());
    }

    /**
     * Copies params and token before queuing, so a later call that changes the shared fields does
     * not alter this upload.
     */
    private void uploadQiniu(final AudioMaterial audioMaterial) {
        final HashMap<String, String> uploadParams = params;
        final String uploadToken = token;
        executors.execute(new Runnable() {
            @Override
            public void run() {
                uploadManager.put(audioMaterial.getAudioPath(), getRandomFielName(audioMaterial)
                        + getAudioUrlSuffix(audioMaterial.getAudioPath()), uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        try {
                            // Removes every saved row with this audio path, including copies saved
                            // by earlier failures, then the local file.
                            if (info != null && info.isOK()) {
                                AudioMaterial.deleteAll(AudioMaterial.class, "audio_Path = ?",
                                        audioMaterial.getAudioPath());
                                File audio = new File(audioMaterial.getAudioPath());
                                if (audio.exists()) {
                                    audio.delete();
                                }
                            } else {
                                saveFailureData(audioMaterial);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new UploadOptions(uploadParams, null, false, null, null));
            }
        });
    }

    /**
     * With a form code the key is date/formCode/userId/millis, using the user set by
     * uploadToQiniu. Without one it is date/ plus a random number below 10000. The caller appends
     * the file's own name.
     */
    private String getRandomFielName(AudioMaterial audioMaterial) {
        String fileName;
        if (!TextUtils.isEmpty(audioMaterial.getFormCode())) {
            String formatDate = DateUtils.getNowDate() + "/";
            String formId = audioMaterial.getFormCode();
            fileName = formatDate + formId+ "/" + user.getUserId() + "/" + System.currentTimeMillis();
        } else {
            String formDate = DateUtils.getNowDate() + "/";
            int random = new Random().nextInt(10000);
            fileName = formDate + random;
        }
        return fileName;
    }

    /**
     * Returns the text after the last slash: "/a/b/rec.amr" gives "rec.amr", and a path with no
     * slash comes back whole, since lastIndexOf returns -1.
     */
    private String getAudioUrlSuffix(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    private void saveFailureData(AudioMaterial audioMaterial) {
        audioMaterial.save();
    }
}
