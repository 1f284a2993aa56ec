/*
 * Intent-driven service that uploads locally recorded audio to Qiniu storage over Wi-Fi. Each
 * intent requests an upload token through the REST API. When the intent's upload extra equals
 * "upload" and a non-empty token arrives, all AudioMaterial rows are loaded and uploaded one at a
 * time through the shared UploadManager, with each row's metadata sent as custom parameters. A
 * static AtomicBoolean limits each process to one upload chain: it is claimed before the chain
 * starts and released when the list runs out or when there are no rows. A successful upload
 * deletes both the row and the audio file.
 */
package com.evredor.kid.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.AudioMaterial;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.QiniuTokenBean;
import com.evredor.kid.utils.DateUtils;
import com.evredor.kid.utils.NetUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadQINiuService extends IntentService {

    /**
     * Set at the start of each intent and read later from callback threads by getRandomFielName
     * and uploadData.
     */
    private User user;
    /**
     * Token from the latest successful token request, used for every put in the chain.
     */
    private String token;
    // True while an upload chain is running in this process.
    private static final AtomicBoolean uploading = new AtomicBoolean(false);

    //七牛上传管理
    private UploadManager uploadManager = KuyuApplication.getUploadManager();

    public UploadQINiuService() {
        super("UploadQiNiuService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns once the asynchronous token request is enqueued, so uploading continues in Retrofit
     * and upload callbacks after this worker thread moves on. Without a logged-in user or off
     * Wi-Fi, the intent does nothing.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        user = KuyuApplication.getUser_2();
        if (user != null && NetUtil.isWifi(this)) {
            //获取七牛的token
            RestClient.getApiService()
                    .get_qiniu_token(
                            user.getDeviceid(),
                            user.getVerify(),
                            user.getUserId(),
                            new Callback<QiniuTokenBean>() {
                                @Override
                                public void success(QiniuTokenBean bean, Response response) {
                                    if (bean != null) {
                                        token = bean.getToken();
                                        String upload = intent.getStringExtra("upload");
                                        // compareAndSet claims the flag only if no chain is
                                        // running; an intent arriving mid-chain skips uploading,
                                        // leaving rows outside the running chain's list for a
                                        // later intent.
                                        if (("upload".equals(upload)) && !TextUtils.isEmpty(token) && uploading.compareAndSet(false, true)) {
                                            ArrayList<AudioMaterial> list = (ArrayList<AudioMaterial>) AudioMaterial.listAll(AudioMaterial.class);
                                            if (list.size() > 0) {
                                                uploadData(list);
                                            } else {
                                                // With no rows, the flag is released here because no
                                                // completion callback will do it.
                                                uploading.set(false);
                                            }
                                        }
                                    }
                                }

                                // A failed token request ends this intent; the flag was never
                                // claimed, so nothing needs releasing.
                                @Override
                                public void failure(RetrofitError retrofitError) {
                                }
                            });
        }
    }

    /**
     * Keys carry the x: prefix used for custom upload variables.
     */
    private HashMap<String, String> initParams(AudioMaterial material) {
        HashMap<String, String> params = new HashMap<>();
        params.put("x:course_code", material.getCourseCode());
        params.put("x:form_code", material.getFormCode());
        params.put("x:user_id", material.getUserId());
        params.put("x:sentence", material.getSentence());
        params.put("x:language", material.getLanguage());
        params.put("x:create_time", material.getCreateTime());
        return params;
    }

    /**
     * Builds the storage key prefix. With a form code it is date/formCode/userId/currentMillis,
     * e.g. form F1 and user 42 at millis 1000 give nowDate/F1/42/1000. Without one it is date/
     * followed by a random number below 10000.
     */
    private String getRandomFielName(AudioMaterial audioMaterial) {
        String fileName = "";
        if (!TextUtils.isEmpty(audioMaterial.getFormCode())) {
            String formDate = DateUtils.getNowDate() + "/";
            String formId = audioMaterial.getFormCode() + "/";
            String userID = user.getUserId() + "/";
            String numberID = System.currentTimeMillis() + "";
            fileName = formDate + formId + userID + numberID;
        } else {
            String formDate = DateUtils.getNowDate() + "/";
            int random = new Random().nextInt(10000);
            String numberID = random + "";
            fileName = formDate + numberID;
        }
        return fileName;
    }

    /**
     * Returns the text after the last slash, e.g. /a/b/rec.mp3 gives rec.mp3; a path with no slash
     * is returned whole because lastIndexOf gives -1.
     */
    private String getAudioUrlSuffix(String url) {
        String fileName;
        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        return fileName;
    }

    /**
     * One step of the recursive chain: the completion handler removes the item and calls this
     * again, so the list shrinks by one per callback until it is empty.
     */
    private void uploadData(final ArrayList<AudioMaterial> list) {
        if (list.size() > 0 && user != null) {
            // Items are taken from the end of the list. The next upload starts only from the
            // completion callback, so uploads run one at a time.
            final AudioMaterial material = list.get(list.size() - 1);
            HashMap<String, String> params = initParams(material);
            if (params != null && params.size() > 0) {
                // The file name is appended with no separator, e.g. nowDate/F1/42/1000rec.mp3.
                uploadManager.put(material.getAudioPath(), getRandomFielName(material) + getAudioUrlSuffix(material.getAudioPath()), token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                try {
                                    // A failed upload keeps its record in the database for the next
                                    // intent, and the chain moves on to the next item.
                                    if (info != null && info.isOK()) {
                                        //上传成功，删除记录
                                        AudioMaterial.deleteAll(AudioMaterial.class, "audio_Path = ?", material.getAudioPath());
                                        File audio = new File(material.getAudioPath());
                                        if (audio.exists()) {
                                            audio.delete();//上传成功，删除文件
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The item is removed whether or not the upload succeeded, so each
                                // item is tried once per chain.
                                list.remove(material);
                                uploadData(list);
                            }
                        },
                        new UploadOptions(params, null, false, null, null));
            }
        } else {
            // Releases the flag so a later intent can start a new chain.
            uploading.set(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
