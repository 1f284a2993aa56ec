/*
 * Downloads the image and sound files of each form in one part, a form at a time, into the cache
 * directory, and records the local paths on the form records. onStartCommand looks up the user's
 * part on the shared executor and starts at form 0. DownloadForm queues one executor task per http
 * URL; each task bumps the static Count, and the task that brings finished up to total posts
 * "nextForm". onEventMainThread receives that event on the main thread, signals once that learning
 * may begin, and then either advances position or posts "partChange" and stops the service.
 * position, forms, part and client are shared between executor threads and the main-thread
 * handler.
 */
package com.evredor.kid.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.EventBus.DownloadEvent;
import com.evredor.kid.utils.LogUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormDownloadService extends Service {

    private List<Form> forms;
    private int contentIndex;
    private OkHttpClient client;
    /**
     * Progress count returned by the session engine; it is zero, with contentIndex also 0, when a
     * new session should be started.
     */
    private int alreadyDone;
    /**
     * Index into forms of the form being downloaded; reset to 0 on each start.
     */
    private int position = 0;
    private User user;
    private String partId;
    private ThreadPoolExecutor executor;
    private Part part;
    /**
     * Set after "alldownloadsDone" is posted, so that signal is sent at most once per start.
     */
    private boolean isFirst;
    private String child;
    /**
     * Cleared when a file still fails after its retries.
     */
    private boolean isCanEnter = true;
    private  String themecode;
    private  String courseCode;
    private int retryCount;
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras are read on the calling thread before the task is queued; the task then uses
        // these fields.
        partId = intent.getStringExtra("partId");
        themecode = intent.getStringExtra("themecode");
        courseCode = intent.getStringExtra("courseCode");
        // The database lookup and download setup run on the application's shared executor, off the
        // main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SessionRecordEngine sessions = new SessionRecordEngine();
                    // Matches by part id, user id and course code; with no match nothing is
                    // downloaded and no event is posted.
                    List<Part> parts = Part.find(Part.class,"partid=? and user=? and coursecode=?",partId,user.getUserId(),courseCode);
                    // Reset so that this start can signal "alldownloadsDone" once.
                    isFirst = false;
                    client = new OkHttpClient();//okhttpclient
                    position = 0;
                    if (parts.size() > 0) {
                        part = parts.get(0);
                        alreadyDone = sessions.alreadyDone(user, part.getPartid(), part.getCoursecode());
                        forms = part.getForms();
                        listResourse();
                    }
                }catch (Exception e){

                }
            }
        });


        // If the process is killed, the system restarts the service and redelivers this intent, so
        // downloading begins again at form 0.
        return START_REDELIVER_INTENT;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        user = KuyuApplication.getUser_2();
        executor = KuyuApplication.application.executor;
        // Registration lets onEventMainThread receive DownloadEvents; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        LogUtils.i("event", "eventmain");
        switch (event.message) {
            case "nextForm":
                // Once more than nine forms have advanced, or the last one is in, learning may
                // begin while the rest keeps downloading; isFirst makes this happen once per start.
                if ((position > 8 || position == forms.size() - 1) && !isFirst) {
                    // E.g. with 20 forms this fires when the form at position 9 finishes; with 3
                    // forms it fires when position 2 finishes.
                    isFirst = true;
                    // A session is started only when no progress is recorded for this part.
                    if (contentIndex == 0 && alreadyDone == 0) {
                        SessionRecordEngine sessionEngine = new SessionRecordEngine();
                        sessionEngine.startSession(user, part.getPartid(), part.getCoursecode(), part.getChaptercode(),themecode);
                    }
                    // Posted as a BusEvent, a different type from DownloadEvent, so this service's
                    // own subscriber does not receive it.
                    EventBus.getDefault().post(new BusEvent("alldownloadsDone"));
                }
                if(position < forms.size() - 1) {
                    position ++;
                    listResourse();
                } else {
                    EventBus.getDefault().post(new BusEvent("partChange"));
                    // Stopping leads to onDestroy, which unregisters from the bus.
                    this.stopSelf();
                }
                break;
        }

    }

    //资源下载
    private void listResourse(){
        Count.total = 0;
        try{
           // The lock is held while every download of the form is queued; tasks check the counters
           // under the same lock, so none can see a partial total and post "nextForm" early.
           synchronized (FormDownloadService.this) { DownloadForm(forms.get(position)); }
        }catch (Exception e){
            // Any failure while queuing a form's downloads is reported as "downloadFail" and the
            // chain stops there.
            EventBus.getDefault().post(new BusEvent("downloadFail"));
            e.printStackTrace();
        }

    }

    /**
     * Counts and queues each http URL of the form: the main image (type 0), the main sound (1),
     * each listed image (2) and each listed sound (3). File names are the form code plus the user
     * id, with the list position between them for list entries; e.g. code "A", j = 2 and user "u"
     * give "A2u".
     */
    private void DownloadForm(Form form){
        List<PersonalArrayString> images ;
        List<PersonalArrayString> sounds ;
        String data = form.getImage();

        Count.total = 0;
        Count.finished = 0;
        LogUtils.i("thread main","" + Thread.currentThread().getId());
        // Values that are empty or do not start with "http" are skipped and not counted.
        if(!TextUtils.isEmpty(data) && data.startsWith("http")) {
            Count.total ++;
            DownloadOneContent(data, form.getCode() + user.getUserId(), form, 0, null,user.getUserId());
        }

        data = form.getSound();
        if(!TextUtils.isEmpty(data) && data.startsWith("http")) {
            Count.total ++;
            DownloadOneContent(data, form.getCode() + user.getUserId(), form, 1, null,user.getUserId());
        }

        images = form.getImages();
        if (images != null && images.size() > 0) {
            for (int j = 0; j < images.size(); j++) {
                data = images.get(j).getValue();
                if(!TextUtils.isEmpty(data) && data.startsWith("http")) {
                    Count.total ++;
                    DownloadOneContent(data, form.getCode() + j + user.getUserId(), form, 2, images.get(j),user.getUserId());
                }
            }
        }

        sounds = form.getSounds();
        if (sounds != null && sounds.size() > 0) {
            for (int j = 0; j < sounds.size(); j++) {
                data = sounds.get(j).getValue();
                if(!TextUtils.isEmpty(data) && data.startsWith("http")) {
                    Count.total ++;
                    DownloadOneContent(data, form.getCode() + j + user.getUserId(), form, 3, sounds.get(j),user.getUserId());
                }
            }
        }

        if(Count.total == 0){
            // A form with nothing to download advances straight away, so the chain continues.
            EventBus.getDefault().post(new DownloadEvent("nextForm"));
        }
    }
    /**
     * total is the number of downloads started for the current form, finished the number done,
     * successful or not.
     */
    static class  Count {
        /**
         * Static, so it is shared by every downloader; the counters describe only the single form
         * in progress.
         */
        static int total = 0;
        static  int  finished = 0;
    }
    private  void DownloadOneContent(String url, String name, Form form, int contentType, PersonalArrayString contentIndex, String userid){
        DownloadFileFromURL tmp = null;

        // Only .mp3 and .webp URLs get a downloader; any other is skipped and taken out of the
        // form's total.
        if(url.contains(".mp3"))
            tmp = new DownloadFileFromURL(".mp3",name,form,contentType,userid,contentIndex,url);
        else if(url.contains(".webp"))
            tmp = new DownloadFileFromURL(".webp",name,form,contentType,userid,contentIndex,url);
        else {
            // Keeps total equal to the number of queued tasks, e.g. three URLs with one
            // unsupported extension leave total at 2.
            Count.total --;
            return;
        }
        final DownloadFileFromURL downloadFileFromURL = tmp;
        // Each file gets its own executor task, so the files of one form download in parallel.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadFileFromURL.doInBackground();
            }
        });
    }

    /**
     * Downloads one file to the per-chapter, per-user cache folder and records where it was
     * stored.
     */
    class DownloadFileFromURL {
        String url;
        String type = new String("");
        String name = new String("");
        Form form = null;
        int index = -1;
        int contenttype = -1;
        PersonalArrayString contentindex = null;
        private boolean isWrong = false;
        String userid;
        int retryCount;
        String pre;

        /**
         * Appends elapsedRealtime to the name so each run writes a new file. pre joins the first
         * five dash-separated parts of the form code with the user id, e.g. "a-b-c-d-e-f" and user
         * "u" give "a-b-c-d-e-u"; the code must have at least five parts.
         */
        public DownloadFileFromURL(String types, String newname, Form newform, int newtype,String userid, PersonalArrayString indexarray,String f_url) {
            type = types;
            url = f_url;
            name = newname+SystemClock.elapsedRealtime();
            form = newform;
            contenttype = newtype;
            contentindex = indexarray;
            this.userid = userid;
            retryCount = 0;
            String[] strs = form.getCode().split("-");
            String chapterCode = strs[0]+"-"+strs[1]+"-"+strs[2]+"-"+strs[3]+"-"+strs[4];
            pre = chapterCode+"-"+userid;
        }
        public DownloadFileFromURL(String types, String newname, Form newform, int newtype,String userid, PersonalArrayString indexarray,String f_url,int retryCount) {
            type = types;
            url = f_url;
            name = newname+SystemClock.elapsedRealtime();
            form = newform;
            contenttype = newtype;
            contentindex = indexarray;
            this.userid = userid;
            this.retryCount = retryCount;
            String[] strs = form.getCode().split("-");
            String chapterCode = strs[0]+"-"+strs[1]+"-"+strs[2]+"-"+strs[3]+"-"+strs[4];
            pre = chapterCode+"-"+userid;
        }


        /**
         * Stores the same path the file was written to: on the form for types 0 and 1, or on the
         * list entry for types 2 and 3, then saves that record.
         */
        private void saveDb(){
            if(contenttype == 0){
                form.setLocalImage(AppConfiguration.cacheDir+File.separator+pre+File.separator + name + type);
                form.save();
            }else if(contenttype == 1){
                form.setLocalSound(AppConfiguration.cacheDir+File.separator+pre+File.separator + name+type);
                form.save();
            }else if(contenttype == 2){
                contentindex.setLocalValue(AppConfiguration.cacheDir+File.separator+pre+File.separator+name+type );

                contentindex.save();
            }else if(contenttype == 3){
                 contentindex.setLocalValue(AppConfiguration.cacheDir+File.separator+pre+File.separator+name+type);

                contentindex.save();
            }

        }

        /**
         * Downloads the file synchronously, retrying up to three times on failure
         */
        public void doInBackground() {
            Request request;
            try{
                request = new Request.Builder()
                        .url(url)
                        .build();
            }catch (Exception e){
                // A malformed URL returns without incrementing finished, so this form never posts
                // "nextForm".
                return;
            }

            // Uses the client created in onStartCommand, which all of this start's downloaders
            // share.
            Call call = client.newCall(request);

            try  {
                Response response = call.execute();
                if(!response.isSuccessful()){
                    if(retryCount < 3){
                        retryCount ++;
                        LogUtils.i("position", retryCount + "");
                        doInBackground();
                        // Returning after the retry call means only the innermost attempt reaches
                        // the counting block; otherwise finished would grow once per attempt.
                        return;
                    }else {
                        // After three retries, four requests in all, the file is marked failed but
                        // is still counted below, so the form can advance.
                        isWrong = true;
                        isCanEnter = false;
                    }
                }
                if(!isWrong){
                    LogUtils.i("thread download", Thread.currentThread().getId()+"");
                    InputStream is = response.body().byteStream();
                    BufferedInputStream input = new BufferedInputStream(is);
                    File dir = new File(AppConfiguration.cacheDir+ File.separator+pre);
                    // Creates the cache subfolder named by pre on first use.
                    if (!dir.exists()&&!dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    File tmpFile = new File(AppConfiguration.cacheDir + File.separator + pre + File.separator + name + type);
                    if (!tmpFile.exists()) {
                        tmpFile.createNewFile();
                    }
                    OutputStream output = new FileOutputStream(tmpFile);
                    try {
                        // Copies the body in 1 KB chunks; an exception here is caught below and
                        // the whole file is downloaded again.
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {

                            total += count;
                            // writing data to file
                            output.write(data, 0, count);

                        }
                        output.flush();
                    } finally {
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

                }

            } catch (Exception e) {
                // Network and file errors are retried on the same object, so retryCount keeps
                // growing toward the limit of three.
                if(retryCount < 3){
                    retryCount ++;
                    LogUtils.i("position", retryCount + "");
                    doInBackground();
                    return;
                }else {
                    isWrong = true;
                    isCanEnter = false;
                }
            }



            // One lock for all downloaders of the service, so saves of a shared form and the
            // static counter updates from parallel downloads run one at a time.
            synchronized (FormDownloadService.this) {
                // Only a successful file gets its path saved; a failed one is counted without a
                // local path.
                if (!isWrong) {
                    saveDb();
                }
                Count.finished ++;
                LogUtils.i("position", Count.total + ":" + Count.finished);
                // Uses <= so the form still advances if finished overshoots total.
                if(Count.total <= Count.finished){
                    LogUtils.i("position", position + " " + (forms.size() -1));
                    EventBus.getDefault().post(new DownloadEvent("nextForm"));
                }
            }
        }
    }
}
