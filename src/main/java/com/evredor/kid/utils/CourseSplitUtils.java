package com.evredor.kid.utils;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.CorePartInfo;
import com.evredor.kid.utils.Constants.CourseStudyConfig;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 核心课（A0）按课程拆成的子小节（A01-A05）。拆分信息依次取自内存、本地缓存，都没有时向服务器获取并缓存，
 * 这一次返回 null
 */
public class CourseSplitUtils {

    /**
     * The sub parts of the course's A0 in order, A01 first; null while the split is not known.
     */
    public static List<CorePartInfo.PartsInfoBean.PartsBean> getA0SubPartsInfo(String chapterCode, String courseCode) {
        // Order of lookup: memory, then the local cache, then the server.
        HashMap<String, CorePartInfo.PartsInfoBean> map = CourseStudyConfig.getInstance().getCourseSplitMap();
        if (map == null) {
            CorePartInfo info = new CacheEngine().getCourseSplitInfo();
            if (info == null) {
                // The request is asynchronous, so this call returns null. Once success arrives,
                // later calls find the split in memory.
                loadSplitInfo();
                return null;
            }
            map = info.getParts_info();
            CourseStudyConfig.getInstance().setCourseSplitMap(map);
        }
        CorePartInfo.PartsInfoBean partsInfo = map.get(courseCode);
        // Also null when the course has no entry in the split.
        return partsInfo != null ? partsInfo.getParts() : null;
    }

    /**
     * First and last slide number (1-based, both included) of sub part a0SubIndex (1 for A01);
     * null while the split is not known.
     */
    public static int[] getA0SubPartIndexArray(String chapterCode, String courseCode, int a0SubIndex) {
        List<CorePartInfo.PartsInfoBean.PartsBean> parts = getA0SubPartsInfo(chapterCode, courseCode);
        if (parts == null) {
            return null;
        }
        // a0SubIndex is 1-based; 0 or a value past the list size throws. The first and last slides
        // are taken as the range, e.g. slides [4, 5, 6, 7] give {4, 7}. An empty slide list
        // throws.
        List<Integer> slides = parts.get(a0SubIndex - 1).getSlides();
        return new int[]{slides.get(0), slides.get(slides.size() - 1)};
    }

    /**
     * The sub part (1 for A01) whose slides reach the saved index of the A0 part; 0 if none does.
     */
    public static int getLastStudySubPart(String chapterCode, String courseCode, int curindex) {
        List<CorePartInfo.PartsInfoBean.PartsBean> parts = getA0SubPartsInfo(chapterCode, courseCode);
        if (CommonUtils.isListValid(parts)) {
            for (int i = 0; i < parts.size(); i++) {
                List<Integer> slides = parts.get(i).getSlides();
                // The sub parts are read in list order, and the first one whose last slide is at
                // least curindex wins. An index past every last slide gives 0.
                if (curindex <= slides.get(slides.size() - 1)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Number of forms from startForm to endForm (codes, both included) answered right in the part.
     */
    public static int getRightFormNum(String userId, String partId, String courseCode, String startForm, String endForm) {
        // The bounds are passed as strings, but DataRulesTest expects a numeric range, so "2" to
        // "10" includes 10.
        return (int) FormResult.count(FormResult.class,
                "userid = ? and partid = ? and coursecode = ? and result = 1 and code between ? and ?",
                userId, partId, courseCode, startForm, endForm);
    }

    private static void loadSplitInfo() {
        User user = KuyuApplication.getUser_2();
        // With no user nothing is fetched, and callers keep getting null.
        if (user == null) {
            return;
        }
        RestClient.getApiService().getSplitPartInfo(user.getDeviceid(), user.getVerify(), user.getUserId(),
                new Callback<CorePartInfo>() {
                    @Override
                    public void success(CorePartInfo info, Response response) {
                        if (info != null) {
                            new CacheEngine().saveCourseSplitInfo(info);
                            CourseStudyConfig.getInstance().setCourseSplitMap(info.getParts_info());
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                    }
                });
    }
}
