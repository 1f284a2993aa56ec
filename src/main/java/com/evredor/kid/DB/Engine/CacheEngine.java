/*
 * Caches app data as Gson JSON text in CacheRec rows, with each row found by its type string.
 * Course center, videos and the current official course are also keyed by the logged-in user id,
 * while the other kinds are kept once for all users. Each save method is an upsert: it looks for
 * matching rows, overwrites the content of the first one or creates a new row, and then saves it.
 * Each get method deserialises the first matching row, or returns null when there is none. Every
 * exception is printed and swallowed, so a caller cannot tell a failed read from an empty cache.
 */
package com.evredor.kid.DB.Engine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evredor.kid.DB.Mapping.CacheRec;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.Model.Course.VideoModel;
import com.evredor.kid.Rest.Model.Store.CourseCenterBean;
import com.evredor.kid.bean.CoinsConfig;
import com.evredor.kid.bean.CorePartInfo;
import com.evredor.kid.bean.CourseStructureInfo;
import com.evredor.kid.bean.CurrentCourse;
import com.evredor.kid.bean.LanguageWrapper;
import com.evredor.kid.bean.Products;
import com.evredor.kid.bean.VoiceScoreBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 数据缓存，以Gson格式存储，通过type（部分还通过userid）进行区分
 */
public class CacheEngine {

    /**
     * These values go into the type column and are the lookup key for reads, so renaming one
     * leaves any rows saved under the old value unreachable.
     */
    public static final String TYPE_REGISTER_LANGUAGE_LIST = "registerlanguageList";
    public static final String TYPE_BUY_COURSE_PRODUCTS = "courseProducts";
    public static final String TYPE_COINS_CONFIG = "coinsConfig";
    public static final String TYPE_CUR_OFFICIAL_COURSE = "curOfficialCourse";
    public static final String TYPE_SOUND_GRADE_CONFIG = "soundGradeConfig";
    public static final String TYPE_COURSE_STRUCTURE_CHANGES = "courseStructureChanges";

    /**
     * Video rows are stored per user, so this key is always queried together with the current user
     * id.
     */
    public static final String TYPE_VIDEO = "video";

    /**
     * One Gson instance is shared by every save and get method in this object.
     */
    private Gson gson = new Gson();


    //处理账户下的课程信息
    public void saveCourseCenter(CourseCenterBean courses) {

        String json;
        try {
            // When no user is logged in, nothing is written, because the row could not be tied to
            // a user.
            if (KuyuApplication.getUserId_2() != null) {
                json = gson.toJson(courses);
                // The course center entry uses the literal type courseCenter, and the query limits
                // matches to the current user.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "userid=? and type=?", KuyuApplication.getUserId_2(), "courseCenter");
                CacheRec cache;
                // Only the first match is updated, so if duplicate rows exist, any later ones keep
                // their old content; the getter also reads only the first.
                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);
                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType("courseCenter");
                    cache.setUserid(KuyuApplication.getUserId_2());

                }
                // One save call covers both cases: it updates the existing row or inserts the new
                // one.
                cache.save();
            }
        } catch (Exception e) {

            // Serialisation or database errors end here, and the cache is left as it was.
            e.printStackTrace();
        }
    }

    public CourseCenterBean getCoursecenter() {

        try {
            // This uses the same userid and type pair as saveCourseCenter, so it reads back what
            // that method wrote for the current user.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "userid=? and type=?", KuyuApplication.getUserId_2(), "courseCenter");
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                // The TypeToken gives Gson the exact target type for deserialising the stored
                // JSON.
                Type type = new TypeToken<CourseCenterBean>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method returns null when there is no row for this user or when any step above threw.
        return null;
    }

    public void deleteUserCourse(String courseCode) {
        try {
            // Rows are matched by the usercourse column, not by type, so this removes only the
            // current user's rows whose usercourse equals courseCode.
            CacheRec.deleteAll(CacheRec.class, "userid=? and usercourse=?", KuyuApplication.getUserId_2(), courseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<VideoModel> getVideos() {
        try {
            // The method reads the current user's video row and turns it back into a list of
            // VideoModel.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "userid=? and type=?", KuyuApplication.getUserId_2(), TYPE_VIDEO);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<List<VideoModel>>() {
                }.getType();
                // A row whose content is the JSON text null comes back as null rather than as an
                // empty list.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveVideos(List<VideoModel> videos) {
        try {
            // There is no null check on videos here; Gson writes a null list as the text null, and
            // getVideos reads that back as null.
            if (KuyuApplication.getUserId_2() != null) {
                String json = gson.toJson(videos);
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "userid=? and type=?", KuyuApplication.getUserId_2(), TYPE_VIDEO);
                CacheRec cache;
                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);
                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType(TYPE_VIDEO);
                    cache.setUserid(KuyuApplication.getUserId_2());
                }
                cache.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveLanguagesList(LanguageWrapper info) {
        try {
            // A null wrapper is ignored, so the cache keeps the previous language list.
            if (info != null) {
                String json = gson.toJson(info);
                // The query has no userid condition, so one language list row is shared by every
                // user.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", TYPE_REGISTER_LANGUAGE_LIST);
                CacheRec cache;
                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);
                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType(TYPE_REGISTER_LANGUAGE_LIST);


                }
                cache.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LanguageWrapper getLanguage() {
        try {
            // The method reads the shared language list row, or returns null when it has never
            // been saved.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", TYPE_REGISTER_LANGUAGE_LIST);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<LanguageWrapper>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveCoinsConfig(CoinsConfig info) {

        try {
            // A null config is skipped, and the last stored coins config stays in place.
            if (info != null) {
                String json = gson.toJson(info);
                // Coins config is global: it is matched by type alone and written without a user
                // id.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", TYPE_COINS_CONFIG);
                CacheRec cache;

                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);

                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType(TYPE_COINS_CONFIG);

                }
                cache.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CoinsConfig getCoinsConfig() {
        try {
            // The method returns the single shared coins config, or null if none is cached or the
            // JSON cannot be parsed.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", TYPE_COINS_CONFIG);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<CoinsConfig>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CurrentCourse getCurOfficialCourse() {
        try {
            // The current official course is read per user, with the same userid and type pattern
            // as the course center.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "userid=? and type=?", KuyuApplication.getUserId_2(), TYPE_CUR_OFFICIAL_COURSE);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<CurrentCourse>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveCourseProducts(Products products) {
        try {
            // A null products object is ignored, and the cached product list is kept.
            if (products != null) {
                String json = gson.toJson(products);
                // Purchasable course products are stored once for all users, keyed only by type.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", TYPE_BUY_COURSE_PRODUCTS);
                CacheRec cache;
                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);
                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType(TYPE_BUY_COURSE_PRODUCTS);
                }
                cache.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Products getCourseProducts() {
        try {
            // The method reads the shared product list, or returns null when it is absent or
            // unreadable.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", TYPE_BUY_COURSE_PRODUCTS);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<Products>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存课程分部Split信息
     */
    public void saveCourseSplitInfo(CorePartInfo info) {

        try {
            if (info != null) {
                String json = gson.toJson(info);
                // The split info uses the literal type course_split_common and has no user id, so
                // every course and every user share one entry.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", "course_split_common");
                CacheRec cache;

                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);

                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType("course_split_common");

                }
                cache.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取课程分部Split信息
     */
    public CorePartInfo getCourseSplitInfo() {
        try {
            // This must use the same literal type as saveCourseSplitInfo, or it will not find the
            // saved row.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", "course_split_common");
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<CorePartInfo>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存课程结构变化数据
     */
    public void saveCourseStructureInfo(CourseStructureInfo info, String courseCode) {
        try {
            if (info != null) {
                String json = gson.toJson(info);
                // The key joins the course code and a suffix; for example, course code C1 gives
                // the type C1_courseStructureChanges, which is one row per course shared across
                // users.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", courseCode + "_" + CacheEngine.TYPE_COURSE_STRUCTURE_CHANGES);
                CacheRec cache;
                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);
                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType(courseCode + "_" + TYPE_COURSE_STRUCTURE_CHANGES);
                }
                cache.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取课程结构变化数据
     */
    public CourseStructureInfo getCourseStructureInfo(String courseCode) {
        try {
            // The key is built the same way as in saveCourseStructureInfo; a null courseCode turns
            // into the text null_courseStructureChanges in both methods.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", courseCode + "_" + CacheEngine.TYPE_COURSE_STRUCTURE_CHANGES);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<CourseStructureInfo>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发音评价配置
     */
    public void saveSoundGradeConfig(VoiceScoreBean info) {
        try {
            if (info != null) {
                String json = gson.toJson(info);
                // The pronunciation grading config is global and keyed only by
                // TYPE_SOUND_GRADE_CONFIG.
                List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", CacheEngine.TYPE_SOUND_GRADE_CONFIG);
                CacheRec cache;

                if (caches.size() > 0) {
                    cache = caches.get(0);
                    cache.setContent(json);

                } else {
                    cache = new CacheRec();
                    cache.setContent(json);
                    cache.setType(TYPE_SOUND_GRADE_CONFIG);
                }

                cache.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VoiceScoreBean getSoundGradeConfig() {

        try {
            // The method returns the shared pronunciation grading config, or null when it was
            // never cached or could not be parsed.
            List<CacheRec> caches = CacheRec.find(CacheRec.class, "type=?", CacheEngine.TYPE_SOUND_GRADE_CONFIG);
            if (caches.size() > 0) {
                CacheRec cache = caches.get(0);
                String json = cache.getContent();
                Type type = new TypeToken<VoiceScoreBean>() {
                }.getType();

                return gson.fromJson(json, type);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
