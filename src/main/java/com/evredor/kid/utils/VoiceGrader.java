/*
 * Grades a spoken recording: getGrade checks the local file, then on a new thread converts it to
 * MP3 in the cache directory, uploads it as a multipart form to RestClient.HeadUrl and reports
 * through GraderCallback. Validation failures call onErro on the caller's thread; every later
 * callback runs on the worker thread. getCorrected is a separate static helper that colors the
 * words a result flagged as bad.
 */
package com.evredor.kid.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.example.lameonandroid.CompressUtil;
import com.google.gson.Gson;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.Model.Learning.VoiceGradeBean;
import com.evredor.kid.Rest.RestClient;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;

public class VoiceGrader {


    private GraderCallback callback;

    public VoiceGrader(GraderCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * 根据formid获取评分
     *
     * @param input 本地录音文件路径
     */
    public void getGrade(final int scoreId, final String formid, final String input) {
        // An empty form id or path, a missing file, a file under 45 bytes or any exception while
        // checking all end in onErro before any thread starts.
        if (TextUtils.isEmpty(formid) || TextUtils.isEmpty(input)) {
            callback.onErro(scoreId);
            return;
        }
        File file = null;
        try {
            file = new File(input);
            if (!file.exists()) {
                callback.onErro(scoreId);
                return;
            } else {
                if (file.length() < 45) {

                    callback.onErro(scoreId);
                    return;
                }
            }
        } catch (Exception e) {
            callback.onErro(scoreId);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The MP3 path is keyed only by scoreId, so calls running at the same time need
                // distinct ids to avoid sharing one file.
                String output = KuyuApplication.application.getCacheDir().getAbsolutePath() + "/record/" + scoreId;
                File mp3 = new File(output);
                if (!mp3.exists()) {
                    try {
                        mp3.getParentFile().mkdirs();
                        mp3.createNewFile();
                    } catch (Exception e) {
                        callback.onErro(scoreId);
                        return;
                    }
                }
                CompressUtil.getInstance().convertToMp3(input, output);
                // An output of 10 bytes or less counts as a failed conversion; onEncoded fires
                // before the upload, and the MP3 is deleted in both branches.
                if (mp3.length() > 10) {
                    callback.onEncoded(scoreId);
                    // getData runs synchronously on this thread, so the file is deleted only after
                    // the upload and its callback have returned.
                    getData(scoreId, formid, mp3);
                    mp3.delete();
                } else {
                    mp3.delete();
                    callback.onErro(scoreId);
                }

            }
        }).start();


    }

    /**
     * 上传录音并解析评分结果
     */
    private void getData(final int scoreId, String formid, File mp3) {
        OkHttpClient client = new OkHttpClient();
        RequestBody formbody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("os", "android")
                .addFormDataPart("formid", formid)
                .addFormDataPart("codec", "mp3")
                .addFormDataPart("file", "file",
                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                mp3)).build();

        Request request = new Request.Builder()
                .url(RestClient.HeadUrl)
                .post(formbody)
                .build();

        Response response;
        // 将表单数据提交
        try {
            // execute blocks until the server replies; a false success flag gives onGraded with
            // null, while network errors, parse failures or a null body or bean end in onErro.
            response = client.newCall(request).execute();
            String res = response.body().string();
            VoiceGradeBean bean = new Gson().fromJson(res, VoiceGradeBean.class);
            callback.onGraded(scoreId, bean.isSuccess() ? bean : null);
        } catch (Exception e) {
            callback.onErro(scoreId);
            e.printStackTrace();
        }
    }


    public interface GraderCallback {
        public void onEncoded(int scoreId);

        public void onGraded(int scoreId, VoiceGradeBean bean);

        void onErro(int scoreId);
    }


    public static SpannableString getCorrected(String text, String flag) {
        SpannableString result = null;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(flag)) {
            String[] texts = text.split("[ ;；]+");
            String[] flags = flag.split("[ ;；]+");
            if (texts.length == flags.length) {
                result = new SpannableString(text);
                int startString = 0;
                for (int i = 0; i < texts.length; i++) {
                    if ("BAD".equals(flags[i])) {
                        startString = text.indexOf(texts[i], startString);
                        result.setSpan(new ForegroundColorSpan(0xffED2D58),
                                startString, startString + texts[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Steps past the word and one separator; because indexOf searches from here, a
                    // repeated word maps to its next occurrence rather than its first.
                    startString = startString + texts[i].length() + 1;
                }
            }
        } else {
            LogUtils.logInfo("text or flag is empty 111");
        }
        return result;
    }
}
