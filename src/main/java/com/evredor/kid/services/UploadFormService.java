/*
 * Runs AsyncFormUtils.queryFailedForm on the IntentService worker thread, one start intent at a
 * time, and stops itself once the queue is empty.
 */
package com.evredor.kid.services;

import android.app.IntentService;
import android.content.Intent;

import com.evredor.kid.utils.AsyncFormUtils;

/**
 * 重新上传暂存的失败表单（FailForm）；成功后删掉这些记录，并再次启动本服务
 */
public class UploadFormService extends IntentService {

    public UploadFormService() {
        super("UploadFormService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AsyncFormUtils.queryFailedForm();
    }
}
