/*
 * Checks a JSON manifest for a newer build, offers it in a dialog, downloads it to a cache folder
 * and opens the system installer if its signature matches the running app. updateVersion parses
 * the manifest on the executor and posts MSG_HAS_NEW_VERSION to updatehander, which builds the
 * dialog via showUpdateDidalog. Buttons call downFile, which streams to a .tmp file and renames it
 * to .apk when the size matches. It then installs at once (forced) or turns a button into install.
 * The updating field is shared by the download thread, click handlers and dismiss listener;
 * DOWNLOAD_CANCEL stops the copy loop at its next chunk.
 */
package com.evredor.kid.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Content;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.UpdateVersionInfo;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

    /**
     * States stored in updating. The code only compares them with == and !=, so their numbers
     * matter only in being distinct from one another.
     */
    private static final int DOWNLOAD_ING = 17;
    private static final int DOWNLOAD_DONE = 34;
    private static final int DOWNLOAD_CANCEL = 51;
    /**
     * Message codes for updatehander; download progress uses the literal 1, so neither of these
     * may equal 1.
     */
    private static final int MSG_HAS_NEW_VERSION = 2;
    private static final int MSG_DEL_PKG = 33;

    /**
     * Folder for both the partial .tmp download and the finished .apk; the constructor always ends
     * it with "/update/".
     */
    private String updateFilePath;

    /**
     * Starts as cancelled so no download counts as running until downFile sets it. It is written
     * by the download thread and read by click handlers, so its value decides whether a tap
     * installs or cancels.
     */
    private int updating = DOWNLOAD_CANCEL;

    private ThreadPoolExecutor executor;

    /**
     * Filled by getUpdateVersion and set to null when the manifest fails to parse.
     * showUpdateDidalog, downFile and update read it without a null check, so they may only run
     * after a successful parse.
     */
    private UpdateVersionInfo updateVersionInfo;

    public int orientation;

    /**
     * Dialog views are looked up once, when the dialog is first built, and reused while dialog
     * stays non-null; closeDialog nulls dialog so the next show inflates fresh views.
     */
    private Dialog dialog;
    private ProgressBar updateBar;
    private TextView updateSchedule;
    private LinearLayout update_con;
    private TextView new_version;
    private TextView dialog_sure;
    private TextView dialog_negative;
    private View line;
    private Activity context;

    /**
     * Uses the external cache when media is mounted or storage is not removable, otherwise the
     * internal cache. Any exception, such as getExternalCacheDir returning null so that getPath
     * throws, also falls back to the internal cache.
     */
    private UpdateHelper(Activity context, ThreadPoolExecutor executor) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                //外存可用，使用外部缓存目录
                updateFilePath = context.getExternalCacheDir().getPath() + "/update/";
            } else {
                //外存不可用，使用内部缓存目录
                updateFilePath = context.getCacheDir().getPath() + "/update/";
            }
        } catch (Exception e) {
            updateFilePath = context.getCacheDir().getPath() + "/update/";
        }
        this.context = context;
        this.executor = executor;
    }

    /**
     * Returns null rather than throwing when either argument is missing, so callers must check the
     * result before use.
     */
    public static UpdateHelper newInstance(Activity context, ThreadPoolExecutor executor) {
        if (context == null || executor == null) {
            return null;
        } else {
            return new UpdateHelper(context, executor);
        }

    }

    /**
     * 处理下载进度、新版本提示和删除安装包
     */
    private Handler updatehander = new Handler() {

        // A Handler built with no arguments binds to the Looper of the thread that creates this
        // helper, so the progress label and the dialog are touched on that thread. Code 1 carries
        // the percent in obj.
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void handleMessage(android.os.Message msg) {
            if(msg.what==1) {
                // 下载进度
                updateSchedule.setText(msg.obj + "%");
            } else if (msg.what==MSG_HAS_NEW_VERSION){
                if(!context.isFinishing()) {
                    try {
                        showUpdateDidalog(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what==MSG_DEL_PKG){
                deleteDir();
            }

        };
    };

    /**
     * isUpdate true starts the download as soon as the dialog shows; false shows the offer with
     * confirm and cancel buttons. Forced updates take their own path whatever isUpdate is.
     */
    private void showUpdateDidalog(final boolean isUpdate) throws Exception {

        // Views and the key and dismiss listeners are set up only on the first call. A later call
        // while the dialog is visible returns at once, so a second check cannot restart the flow.
        if (dialog == null) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_update, null);
            LinearLayout dialog_View = (LinearLayout) v
                    .findViewById(R.id.dialog_view);

            LinearLayout linlout = (LinearLayout) v.findViewById(R.id.linlout_dialog);
            int w = 0;
            // Example: a phone 1080 px wide gives w = (int)(1080 * 0.7f) = 756 px.
            if (KuyuApplication.getIsPad()) {
                //pad屏幕较大，需要动态指定宽度
                w = DensityUtils.dip2px(context, 450);
            } else {
                //为了保证适配，用屏幕宽度的百分比指定view的宽度
                w = (int) (DensityUtils.getScreenWidth() * 0.7f);
            }
            DensityUtils.setView(linlout, w, 0);

            new_version = (TextView) dialog_View
                    .findViewById(R.id.tv_homeupdate_newversion);

            // Joins the notes one per line and drops the trailing newline, so ["A", "B"] becomes
            // "A\nB". An empty list skips the loop and leaves the text empty, so deleteCharAt is
            // never called on an empty builder.
            StringBuilder builder = new StringBuilder();
            List<String> strings = updateVersionInfo.getContent().getSysLanged();
            int size = strings.size();
            if (size > 0) {
                for (int i = 0; i < size; i ++) {
                    builder.append(strings.get(i)).append("\n");
                }
                builder.deleteCharAt(builder.length() - 1);
            }
            new_version.setText(builder.toString());

            update_con = (LinearLayout) dialog_View
                    .findViewById(R.id.progressbar_cont);
            updateBar = (ProgressBar) dialog_View
                    .findViewById(R.id.progressBar);
            updateSchedule = (TextView) dialog_View
                    .findViewById(R.id.tv_schedule);
            line = dialog_View.findViewById(R.id.view_line);

            dialog = new Dialog(context, R.style.update_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setContentView(dialog_View,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // Returning true consumes the key. The search key is always swallowed; for forced
            // updates every other key, back included, is swallowed too, so keys cannot dismiss the
            // dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        flag = true;
                    } else {
                        if (updateVersionInfo.isForced()) {
                            flag = true;
                        }
                    }
                    return flag;
                }
            });
            // Any dismissal, by back or by closeDialog, marks the state cancelled. That stops a
            // running download loop at its next chunk and keeps the partial file from being
            // promoted.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updating = DOWNLOAD_CANCEL;
                }
            });
            dialog_sure = (TextView) dialog_View
                    .findViewById(R.id.dialog_ok);
            dialog_negative = (TextView) dialog_View
                    .findViewById(R.id.dialog_negative);
        } else {
            if (dialog.isShowing())
                return;
        }
        // Forced: the cancel button is hidden and the confirm button starts the download,
        // disabling itself so it cannot be tapped twice; dialog_sure is passed so downFile can
        // relabel it.
        if (updateVersionInfo.isForced()) {
            // 强制更新...
            dialog_negative.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update_con.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    new_version.setVisibility(View.GONE);
                    dialog_sure
                            .setText(R.string.downloading_new_version);
                    dialog_sure.setClickable(false);
                    downFile(updateVersionInfo.getDownloadUrl(), dialog_sure);
                }
            });
        } else {
            // The user already chose to update, so the download begins immediately. The cancel
            // button stops it, and once a download has finished the same button installs.
            if (isUpdate) {
                // 已有新版本
                dialog_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DOWNLOAD_DONE means the .apk is in place and the button reads install,
                        // so the tap installs; any other state is turned into a cancel before the
                        // dialog closes.
                        if (updating == DOWNLOAD_DONE) {
                            update();
                        } else {
                            updating = DOWNLOAD_CANCEL;
                        }
                        closeDialog();
                    }
                });
                update_con.setVisibility(View.VISIBLE);
                updateSchedule.setText("");
                updateBar.setMax(100);
                updateBar.setProgress(0);
                line.setVisibility(View.GONE);
                new_version.setVisibility(View.GONE);
                dialog_sure.setVisibility(View.GONE);
                dialog_negative.setText(R.string.cancel_upgrading);
                downFile(updateVersionInfo.getDownloadUrl(), dialog_negative);
            } else {
                // 实时检查新版本
                dialog_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same switch to the progress layout as the isUpdate path, but only after
                        // the user confirms; the cancel button then doubles as the install button.
                        update_con.setVisibility(View.VISIBLE);
                        line.setVisibility(View.GONE);
                        new_version.setVisibility(View.GONE);
                        dialog_sure.setVisibility(View.GONE);
                        dialog_negative.setText(R.string.cancel_upgrading);
                        downFile(updateVersionInfo.getDownloadUrl(), dialog_negative);
                    }
                });
                dialog_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updating == DOWNLOAD_DONE) {
                            update();
                        } else {
                            updating = DOWNLOAD_CANCEL;
                        }
                        closeDialog();
                    }
                });
            }
        }
        dialog.show();

    }

    /**
     * Dismiss fires the dismiss listener, which resets updating. Nulling dialog afterwards makes
     * the next showUpdateDidalog rebuild views and listeners. A dialog that is not showing keeps
     * its reference.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The TextView argument is the button relabelled to install when the file is ready. A finished
     * .apk for this version is reused with no network call; otherwise the folder is emptied and
     * the file is fetched asynchronously.
     */
    private void downFile(final String url, final TextView dialog_negative) {
        // The name depends only on the version string, so a complete file left from an earlier run
        // of the same version is found here.
        File ApkFile = new File(updateFilePath, "talkmate" + updateVersionInfo.getVersion() + ".apk");
        if (ApkFile.exists()) {
            updating = DOWNLOAD_DONE;
            updateBar.setMax(100);
            updateBar.setProgress(100);
            updateSchedule.setText("100%");
            dialog_negative.setText(R.string.install);
        } else {
            updating = DOWNLOAD_ING;
            // Removes leftover .tmp and older .apk files before the new download is written.
            deleteDir();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call=client.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                // A network failure only resets the state; no message is posted, so the progress
                // label keeps its last value.
                @Override
                public void onFailure(Request request, IOException e) {
                    // 下载失败，取消
                    updating = DOWNLOAD_CANCEL;
                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    // OkHttp delivers this callback on its own worker thread. The body is copied
                    // on the executor, and label changes go through updatehander or runOnUiThread.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            //下载成功，更新进度条
                            if (response.isSuccessful()) {
                                InputStream is = null;
                                // 下载的文件
                                File tmpFile = null;
                                FileOutputStream fileOutputStream = null;

                                try {
                                    // contentLength is -1 when the server sends no length. In that
                                    // case no progress messages are sent and the size check below
                                    // can never pass, so the download ends up deleted.
                                    long length = response.body().contentLength();
                                    is =response.body().byteStream();
                                    BufferedInputStream bis=new BufferedInputStream(is);
                                    updateBar.setMax((int) length);
                                    if(is != null) {
                                        File file = new File(updateFilePath);
                                        // 本地文件不存在，就先创建目录
                                        if(!file.exists()) {
                                            file.mkdirs();
                                        }
                                        // A partial file keeps the .tmp name, so only a complete
                                        // one ever carries the .apk name that downFile and update
                                        // treat as finished.
                                        tmpFile = new File(updateFilePath, "talkmate"
                                                + updateVersionInfo.getVersion() + ".tmp");
                                        fileOutputStream = new FileOutputStream(tmpFile);

                                        byte[] buf = new byte[1024];
                                        int count = 0;
                                        // Copies 1 KB at a time until end of stream. Checking
                                        // updating after each read lets a dismiss or cancel tap
                                        // stop the copy, leaving a short .tmp that the size check
                                        // rejects.
                                        while (true) {
                                            int ch = is.read(buf);
                                            // 文件下载完成
                                            if (ch == -1) {
                                                break;
                                            }
                                            // 如果在下载，取消了，则停止下载
                                            if (DOWNLOAD_CANCEL == updating) {
                                                break;
                                            }
                                            fileOutputStream.write(buf, 0, ch);
                                            count += ch;
                                            if (length > 0) {
                                                updateBar.setProgress(count);
                                                // Example: 512000 of 2048000 bytes gives (int)(0.25
                                                // * 100) = 25. The float cast matters, since integer
                                                // division count / length would give 0 until the
                                                // end. arg1 and arg2 carry the raw byte counts.
                                                int progress = (int)((count / (float)length) * 100);
                                                Message message = new Message();
                                                // 下载进度
                                                message.what = 1;
                                                message.obj = progress;
                                                message.arg1 = count;
                                                message.arg2 = (int) length;
                                                updatehander.sendMessage(message);
                                            }
                                        }
                                    }

                                    fileOutputStream.flush();
                                    fileOutputStream.close();

                                    // Promotes the file only if nobody cancelled and the bytes on
                                    // disk equal the declared length: 2048000 written of 2048000
                                    // passes, while a run cancelled at 512000 does not.
                                    if (DOWNLOAD_CANCEL != updating
                                            && tmpFile != null
                                            && tmpFile.exists()
                                            && tmpFile.length() == length) {
                                        boolean renameFlag = tmpFile.renameTo(new File(updateFilePath,
                                                "talkmate" + updateVersionInfo.getVersion() + ".apk"));
                                        if (renameFlag) {
                                            // Forced: install at once and finish the activity.
                                            // Otherwise: mark done and relabel the button on the
                                            // UI thread, so the next tap on it installs.
                                            if (updateVersionInfo.isForced()) {
                                                update();
                                                context.finish();
                                            } else {
                                                updating = DOWNLOAD_DONE;
                                                context.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog_negative.setText(R.string.install);
                                                    }
                                                });
                                            }
                                            // Returning here skips the cleanup below, which would
                                            // delete the freshly renamed .apk.
                                            return;
                                        }
                                    }
                                    // Reached on cancel, size mismatch or failed rename: the state
                                    // returns to cancelled and the handler's thread clears the
                                    // whole update folder.
                                    updating = DOWNLOAD_CANCEL;
                                    updatehander.sendEmptyMessage(MSG_DEL_PKG);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    updating = DOWNLOAD_CANCEL;
                                    updatehander.sendEmptyMessage(MSG_DEL_PKG);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    updating = DOWNLOAD_CANCEL;
                                    updatehander.sendEmptyMessage(MSG_DEL_PKG);
                                }
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Deletes the plain files directly inside updateFilePath, both .tmp and .apk; the folder
     * itself stays in place.
     */
    private void deleteDir() {
        File dir = new File(updateFilePath);
        if (dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDir();
                }
            }
        }
    }

    /**
     * Installs only a package signed like the running app. Otherwise the file is deleted and the
     * state reset, so the next attempt downloads it again.
     */
    public void update() {

        File apkFile = new File(updateFilePath,
                "talkmate" + updateVersionInfo.getVersion() + ".apk");
        if (!hasAppSignature(apkFile)) {
            apkFile.delete();
            updating = DOWNLOAD_CANCEL;
            return;
        }
        // Storing the new versionCode makes later non-forced checks in updateVersion treat this
        // version as already offered.
        PreferenceUtil.commitInt("versionCode", updateVersionInfo.getVersionCode());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * True only when the archive parses, has at least one signature, carries this app's package
     * name, and its signature array equals the installed one element by element in order. Any
     * exception counts as false.
     */
    private boolean hasAppSignature(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With isUpdate true and a manifest already parsed, the network is skipped and the dialog
     * opens in download mode. Otherwise the manifest is fetched, from the URL in the
     * kid.update.url system property when that is set.
     */
    public void updateVersion(final boolean isUpdate) {
        if(isUpdate && updateVersionInfo != null) {
            try {
                showUpdateDidalog(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(System.getProperty("kid.update.url", "http://mobile-static.updates.example/version/android_kid.json"))
                    .build();
            Call call=client.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                // A failed check is silent: no dialog and no state change.
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is parsed when the activity is closing, so no dialog is
                            // queued for a finished screen.
                            if(response.isSuccessful() && !context.isFinishing()) {
                                BufferedReader bis = null;
                                try {
                                    StringBuilder builder = new StringBuilder();
                                    bis = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                    String string = bis.readLine();
                                    while (string != null) {
                                        builder.append(string);
                                        string = bis.readLine();
                                    }
                                    // If parsing fails, updateVersionInfo is null and the version
                                    // checks below throw. The catch only logs it, so a bad
                                    // manifest ends the check quietly.
                                    getUpdateVersion(builder.toString());
                                    int curVersionCode = SysUtils.getAppVersionCode(KuyuApplication.application);
                                    // An automatic non-forced check compares against the larger of
                                    // the installed and stored codes. Example: installed 10,
                                    // stored 12 and manifest 12 gives 12 < 12, which is false, so
                                    // no dialog; a manifest of 13 shows it. Forced updates compare
                                    // with the installed code only.
                                    if (!isUpdate && !updateVersionInfo.isForced()) {
                                        int spVersionCode = PreferenceUtil.getInt("versionCode", curVersionCode);
                                        if (curVersionCode < spVersionCode) {
                                            curVersionCode = spVersionCode;
                                        }
                                    }
                                    if (curVersionCode < updateVersionInfo.getVersionCode()) {
                                        // 已有新版本
                                        updatehander.sendEmptyMessage(MSG_HAS_NEW_VERSION);
                                        // Stored right away, so declining the dialog still hides
                                        // this version from later non-forced checks.
                                        PreferenceUtil.commitInt("versionCode", updateVersionInfo.getVersionCode());
                                    } else {
                                        deleteDir();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Any missing key, or a value that the getters cannot convert, throws JSONException, which
     * leaves updateVersionInfo null rather than partly filled.
     */
    private void getUpdateVersion(String resultString) {
        try {
            JSONObject jsonRaw = new JSONObject(resultString);
            updateVersionInfo = new UpdateVersionInfo();
            updateVersionInfo.setVersion(jsonRaw.getString("version"));
            updateVersionInfo.setUnixtime(jsonRaw.getLong("unixtime"));
            updateVersionInfo.setVersionCode(jsonRaw.getInt("versionCode"));

            LanguageEntry title = new LanguageEntry();
            JSONObject jsonObjectTitle = jsonRaw.getJSONObject("title");
            title.setZh(jsonObjectTitle.getString("zh-cn"));
            title.setEn(jsonObjectTitle.getString("en"));
            updateVersionInfo.setTitle(title);

            Content content = new Content();
            List<String> en = new ArrayList<String>();
            List<String> zh = new ArrayList<String>();
            JSONObject jsonObjectContent = jsonRaw.getJSONObject("content");
            JSONArray jsonArrayZh = jsonObjectContent.getJSONArray("zh-cn");
            for (int i = 0; i < jsonArrayZh.length(); i ++) {
                zh.add((String)jsonArrayZh.get(i));
            }
            JSONArray jsonArrayEn = jsonObjectContent.getJSONArray("en");
            for (int i = 0; i < jsonArrayEn.length(); i ++) {
                en.add((String)jsonArrayEn.get(i));
            }
            content.setZh(zh);
            content.setEn(en);
            updateVersionInfo.setContent(content);

            updateVersionInfo.setForced(jsonRaw.getBoolean("forced"));
            updateVersionInfo.setDownloadUrl(jsonRaw.getString("download_url"));
        } catch (JSONException e) {
            e.printStackTrace();
            updateVersionInfo = null;
        }
    }
}
