/*
 * Downloads a URL into a local file on the application's shared executor, retrying failed
 * attempts. Each call schedules a task that runs the request synchronously, creates the target
 * directory and file if needed, and copies the body in 1 KB chunks. A retry is a fresh call to
 * downloadFile, so it runs as a new task while the failing one returns. Nothing reports completion
 * or failure to the caller.
 */
package com.evredor.kid.utils;

import com.evredor.kid.KuyuApplication;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadFile {
    /**
     * Counts retries for the whole instance and is never reset, so at most three retries are made
     * across all downloads started through one DownloadFile.
     */
    private int retryCount = 0;

    private OkHttpClient client;

    public DownloadFile() {
        client = new OkHttpClient();

    }

    public void downloadFile(final String url, final String filepath) {
        KuyuApplication.application.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Request request = new Request.Builder()
                        .url(url)
                        .build();

                Call call = client.newCall(request);
                try {
                    Response response = call.execute();
                    // A failed response is retried up to the limit and its body is never written
                    // to the file.
                    if (!response.isSuccessful()) {
                        //error
                        response.body().close();
                        if (retryCount < 3) {
                            retryCount++;
                            LogUtils.i("position", retryCount+"");
                            downloadFile(url, filepath);
                        }
                        return;
                    }
                    InputStream is = null;
                    BufferedInputStream input = null;
                    OutputStream output = null;
                    try {
                        is = response.body().byteStream();
                        input = new BufferedInputStream(is);
                        // The directory is cut at the last platform separator; a path without one
                        // throws here and lands in the retry branch below.
                        String dir = filepath.substring(0, filepath.lastIndexOf(File.separator));
                        File dirFile = new File(dir);
                        // mkdir creates only the last directory level; if a parent is missing,
                        // creating the file throws and the exception branch below retries.
                        if(!dirFile.exists() && !dirFile.isDirectory()) //检查目录
                            dirFile.mkdir();

                        File fileName = new File(filepath);
                        if (!fileName.exists()) {
                            fileName.createNewFile();
                        }
                        // FileOutputStream without append truncates an existing file, so a retry
                        // rewrites the whole file.
                        output = new FileOutputStream(fileName);
                        try {
                            long total = 0;

                            byte data[] = new byte[1024];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                output.write(data, 0, count);
                            }
                            output.flush();
                        } finally {
                            // Streams are closed in output, buffered input, raw input order even
                            // when the copy throws; the exception then still reaches the retry
                            // branch.
                            if (output != null) {
                                output.close();
                            }

                            if (input != null) {
                                input.close();
                            }

                            if (is != null) {
                                is.close();
                            }
                        }
                    } catch (Exception e) {
                        // 写文件失败时重试
                        if (retryCount < 3) {
                            retryCount++;
                            downloadFile(url, filepath);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
