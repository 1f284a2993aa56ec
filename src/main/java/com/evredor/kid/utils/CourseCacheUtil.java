/*
 * Deletes a purchased course for a user, first on the server and then locally. study_del_course()
 * calls the remote delete. On success, a course marked downloaded ("1") is cleared by
 * DeleteCourseTask, which removes cached chapter folders, database rows, offline files and the
 * current official course entry. Any other course has its rows removed, its shop entry marked
 * unpurchased and its current official entry dropped on a plain thread. Both paths end by posting
 * DeleteCourseEvent(0) on the EventBus; a server failure only shows a toast.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evredor.kid.DB.Engine.LanguageEngine;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.CoreLessons;
import com.evredor.kid.DB.Mapping.Learning.Improvement;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.DB.Mapping.Shop.ShopCourse;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.event.DeleteCourseEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseCacheUtil {

    private Context context;
    private static CourseCacheUtil cacheUtil;

    /**
     * The first call's Context is kept; later calls get the same instance whatever Context they
     * pass.
     */
    public static CourseCacheUtil getInstance(Context context){
        if(cacheUtil == null){
            cacheUtil = new CourseCacheUtil(context);
        }
        return cacheUtil;
    }

    public CourseCacheUtil(Context context){
        this.context = context;
    }

    public interface DeleteSuccessCallback{
        void success();
        void failed();
    }

    /**
     * user supplies the device id, verify token and user id for the server call; isDownload picks
     * the local cleanup path.
     */
    public void deletedCourseCache(final User user, final String coursecode, final String isDownload){
        study_del_course(user.getDeviceid(), user.getVerify(), user.getUserId(), coursecode, isDownload);
    }

    public void deleteCache(String userid, String coursecode){
        File file = context.getCacheDir();
        List<String> strs = new ArrayList<String>();
        // Folder names are coursecode-chaptercode-userid for every chapter of every theme of this
        // course; themes are looked up for KuyuApplication.userId, while the names use the userid
        // argument.
        List<Theme> themes = Theme.find(Theme.class,"coursescode = ? and user = ?",coursecode, KuyuApplication.userId);
        for(Theme theme : themes){
            List<Chapter> chapters = theme.getChaptper();
            for(Chapter chapter : chapters){
                strs.add(coursecode + "-" + chapter.getCode() + "-" +userid);
            }
        }

        File[] files = file.listFiles();
        if((files!=null) && (files.length > 0)){
            for(int i=0;i<files.length;i++){
                if(strs.contains(files[i].getName())){
                    File[] caches = files[i].listFiles();
                    // Only direct plain files are removed before the folder itself is deleted.
                    for(int j=0;j<caches.length;j++){
                        if(caches[j].isFile()){
                            caches[j].delete();
                        }
                    }
                    files[i].delete();
                    // The folder name is passed on so that chapter's parts are marked not
                    // downloaded.
                    setPartsUnDownLoad(files[i].getName());
                }
            }
        }
        LanguageEngine engine = new LanguageEngine();
        engine.deleteCourses(userid,coursecode,this.context);
        try {
            // Offline download files for the course are removed only while a user is signed in.
            if (KuyuApplication.getUser_2() != null) {
                try {
                    com.evredor.kid.offlinedownload.util.FileUtils.deleteDir(coursecode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a cache folder name: the text after the last dash is the user, and the text from the
     * length of KuyuApplication.courecode up to that dash is the chapter code, with the course
     * taken from KuyuApplication.courecode. For the first matching chapter, every part of its
     * first Improvement and first CoreLessons gets downloaded "0" and is saved.
     */
    private void setPartsUnDownLoad(String conditions) {
        int index = conditions.lastIndexOf("-");
        List<Chapter> chapters = Chapter.find(Chapter.class,"user=? and code=? and coursescode = ?",conditions.substring(index +1),conditions.substring(KuyuApplication.courecode.length(),index),KuyuApplication.courecode);
        if(chapters != null && chapters.size() > 0){
            Chapter chapter = chapters.get(0);
            List<Part> improvement_parts = ((Improvement) chapter.getImprovement().get(0)).getParts();
            for(Part improvement_part : improvement_parts){
                improvement_part.setDownloaded("0");
                improvement_part.save();
            }
            List<Part> core_parts = ((CoreLessons) chapter.getCoreLesson().get(0)).getParts();
            for(Part core_part : core_parts){
                core_part.setDownloaded("0");
                core_part.save();
            }
        }
    }

    public void study_del_course(String deviceid, String verify, final String userid, final String coursecode, final String isDownload){
        RestClient.getApiService().del_course(deviceid, verify, userid, coursecode, new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                // Database and file work moves off the callback thread; the plain Thread variant
                // posts its event from that background thread.
                if("1".equals(isDownload)){
                    new DeleteCourseTask(userid,coursecode).execute();
                } else {
                    new Thread(){
                        @Override
                        public void run() {
                            LanguageEngine engine = new LanguageEngine();
                            engine.deleteCourses(userid,coursecode,context);
                            ShopCourse shopCourse = CourseUtils.getShopCourse(coursecode, userid);
                            shopCourse.setPurchased(false);
                            shopCourse.save();
                            CurOfficialCourse.delCurOfficialCourse(userid, coursecode);
                            EventBus.getDefault().post(new DeleteCourseEvent(0));
                        }
                    }.start();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, context.getResources().getString(R.string.Fail_to_delete),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes recursively, children before their directory so it is empty when deleted. After each
     * directory it also resets that chapter's parts through setPartsUnDownLoad, so directory names
     * must follow the cache naming. A missing path only prints a message.
     */
    public void deleteFile(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            } else if(file.isDirectory()){
                File[] files = file.listFiles();
                for(int i=0;i<files.length;i++){
                    deleteFile(files[i]);
                }
                file.delete();
                setPartsUnDownLoad(file.getName());
            }
        } else {
            System.out.println("所删除的文件不存在");
        }
    }

    /**
     * Inner class using the outer deleteCache. doInBackground runs off the main thread, and
     * onPostExecute posts the event on the main thread once cleanup ends.
     */
    class DeleteCourseTask extends AsyncTask<Void, Void, Void> {

        private String userId;
        private String course_code;

        public DeleteCourseTask(String id, String courseCode) {
            userId = id;
            course_code = courseCode;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            deleteCache(userId, course_code);
            CurOfficialCourse.delCurOfficialCourse(userId, course_code);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            EventBus.getDefault().post(new DeleteCourseEvent(0));
        }
    }

}
