/*
 * Sends statistics strings as the query part of a GET to a stats URL, and keeps any that could not
 * be sent as rows of this table. postKeyDataNow sends in the background and falls back to
 * saveKeyData on failure. postKeyData resends one stored row on the calling thread and deletes it
 * once the server accepts it. The public static flag gates both senders.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.AsyncFormUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.orm.SugarRecord;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 重要统计点的埋点，上传失败的数据暂存于本地
 */
public class FailKeyData extends SugarRecord<FailKeyData> {

    /**
     * While true, both post methods return at once, so nothing is sent and nothing is stored. Any
     * caller can change it.
     */
    public static boolean flag = true; //为true时不上传统计数据

    /**
     * Query string appended after "?" to the stats URL; for example "a=1&b=2" gives base?a=1&b=2.
     */
    private String datas;

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public static void saveKeyData(String datas) {
        FailKeyData failKeyData = new FailKeyData();
        failKeyData.setDatas(datas);
        failKeyData.save();
    }

    /**
     * Deletes by primary key. The id is passed as a string because it is bound as a query
     * argument.
     */
    public static void deleteFailKeyData(String id) {
        FailKeyData.deleteAll(FailKeyData.class, "id = ?", id);
    }

    /**
     * 上传之前上传失败的日志
     * @param item
     * @throws Exception
     */
    public static void postKeyData(FailKeyData item) throws Exception {
        // Performs blocking network I/O on the caller's thread.
        if (flag) {
            return;
        }

        final OkHttpClient client = new OkHttpClient();

        // The base URL comes from the "kid.stats.url" system property, falling back to the
        // built-in address, and the row's datas become the query string.
        String url = String.format("%s?%s", System.getProperty("kid.stats.url", "https://statistics.app.example/log.gif"), item.getDatas());

        Request request = null;
        try {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("api-version", RestClient.API_VERSION)
                    .addHeader("user-agent", RestClient.APP_INFO)
                    .build();
        } catch (Exception e) {
            // If the request cannot be built, for example because of a malformed URL, the row
            // stays stored and nothing is logged.
            return;
        }

        try {
            Response response = client.newCall(request).execute();
            // Only a successful HTTP status deletes the row. A failed status or an exception
            // leaves it for a later attempt.
            if (response.isSuccessful()) {

                FailKeyData.deleteFailKeyData(String.valueOf(item.getId()));

                // After a successful delete, the upload service is started through AsyncFormUtils.
                AsyncFormUtils.startUploadKeyDataService();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns immediately; the send runs on the application's executor.
     */
    public static void postKeyDataNow(final String datas){

        if (flag) {
            return;
        }

        KuyuApplication.application.executor.execute(new Runnable() {

            @Override
            public void run() {
                // With no network, a failed status or an exception, the datas are stored through
                // saveKeyData so that postKeyData can resend them later.
                if (NetUtil.isNetworkOk(KuyuApplication.application)) {
                    final OkHttpClient client = new OkHttpClient();

                    String url = String.format("%s?%s", System.getProperty("kid.stats.url", "https://statistics.app.example/log.gif"), datas);

                    Request request = null;
                    try {
                        request = new Request.Builder()
                                .url(url)
                                .addHeader("api-version", RestClient.API_VERSION)
                                .addHeader("user-agent", RestClient.APP_INFO)
                                .build();
                    } catch (Exception e) {
                        // If the request cannot be built, this returns without calling
                        // saveKeyData, so these datas are not kept.
                        return;
                    }

                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            FailKeyData.saveKeyData(datas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        FailKeyData.saveKeyData(datas);
                    }
                } else {
                    FailKeyData.saveKeyData(datas);
                }
            }
        });
    }

}
