/*
 * Runs AsyncFormUtils.queryFailPart on the IntentService worker thread, one start intent at a
 * time, and stops itself once the queue is empty.
 */
package com.evredor.kid.services;

import android.app.IntentService;
import android.content.Intent;

import com.evredor.kid.utils.AsyncFormUtils;

/**
 * 重新上传一条暂存的失败课时打卡（FailPartResult）；成功后删掉该记录，并再次启动本服务上传下一条
 */
public class UploadPartService extends IntentService {

    public UploadPartService() {
        super("UploadPartService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AsyncFormUtils.queryFailPart();
    }
}
