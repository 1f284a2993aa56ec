/*
 * Runs AsyncFormUtils.queryFailTest on the IntentService worker thread, one start intent at a
 * time, and stops itself once the queue is empty.
 */
package com.evredor.kid.services;

import android.app.IntentService;
import android.content.Intent;

import com.evredor.kid.utils.AsyncFormUtils;

/**
 * 重新上传一条暂存的失败闯关测试（FailCourseTest）；成功后删掉该记录，并再次启动本服务上传下一条
 */
public class UploadFailTestService extends IntentService {

    public UploadFailTestService() {
        super("UploadFailTestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AsyncFormUtils.queryFailTest();
    }
}
