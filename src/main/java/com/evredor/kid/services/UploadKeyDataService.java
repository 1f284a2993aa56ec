/*
 * Runs AsyncFormUtils.queryFailKeyData on the IntentService worker thread, one start intent at a
 * time, and stops itself once the queue is empty.
 */
package com.evredor.kid.services;

import android.app.IntentService;
import android.content.Intent;

import com.evredor.kid.utils.AsyncFormUtils;

/**
 * 重新上传一条暂存的关键数据统计（FailKeyData）；成功后删掉该记录，并再次启动本服务上传下一条
 */
public class UploadKeyDataService extends IntentService {

    public UploadKeyDataService() {
        super("UploadKeyDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AsyncFormUtils.queryFailKeyData();
    }
}
