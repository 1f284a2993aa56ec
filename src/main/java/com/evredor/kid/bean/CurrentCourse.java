/*
 * Models a current-course result as a success flag plus two nested objects. CourseInfo holds
 * progress counts, a course name, per-level correct-rate groups and an optional chapter
 * description. ContentInfo holds content URLs, a hash and version numbers. ChapterDescriptionBean
 * stores the same texts in two languages and picks one by asking SysUtils.isAppLangZh on each
 * call. Only Rates is Parcelable. Every nested class is a static member of CurrentCourse itself,
 * including Rates and ContentInfo despite their deeper indentation.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrentCourse {
    /**
     * success starts false, and both nested objects start null until set, so callers must check
     * them before reading.
     */
    private boolean success = false;
    private CourseInfo course_info;
    private ContentInfo contentInfo;


    public CourseInfo getCourse_info() {
        return course_info;
    }

    public void setCourse_info(CourseInfo course_info) {
        this.course_info = course_info;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Each kind of progress comes as a total and a finished count, such as chapter_num and
     * chapter_num_finished. This class keeps the pairs separate and derives nothing from them, not
     * even a ratio.
     */
    public static class CourseInfo {
        private String code = "";
        private String flag = "";
        /**
         * course_name has no default and stays null until set, unlike the string fields, which
         * start empty.
         */
        private LanguageEntry course_name;
        private String current_chapter_code = "";
        private String current_chapter_bg_img = "";
        private int chapter_num = 0;
        private int chapter_num_finished = 0;
        private int core_slide_num = 0;
        private int core_slide_num_finished = 0;
        private int practice_num = 0;
        private int practice_num_finished = 0;
        private int homework_num = 0;
        private int homework_num_finished = 0;
        private int course_test = 0;
        /**
         * correct_rates has no initializer and can be null, while level_test_codes starts as an
         * empty list. Check correct_rates before iterating.
         */
        private List<CorrectRates> correct_rates;
        private List<String> level_test_codes = new ArrayList<>();
        private int purchase_state = 0;
        /**
         * start_date and over_date are longs defaulting to 0; this class neither sets nor
         * interprets their unit.
         */
        private long start_date = 0;
        private long over_date = 0;
        /**
         * core_part_num is the one count that does not start at zero. An object whose value is
         * never set reports 5 parts, so with core_part_num_finished at 0 it reads as 0 of 5.
         */
        private int core_part_num = 5;
        private int core_part_num_finished = 0;
        /**
         * chapter_info is null until set, so a caller needs a non-null value before reading its
         * text through getSysLanged.
         */
        private ChapterDescriptionBean chapter_info;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public LanguageEntry getCourse_name() {
            return course_name;
        }

        public void setCourse_name(LanguageEntry course_name) {
            this.course_name = course_name;
        }

        public String getCurrent_chapter_code() {
            return current_chapter_code;
        }

        public void setCurrent_chapter_code(String current_chapter_code) {
            this.current_chapter_code = current_chapter_code;
        }

        public String getCurrent_chapter_bg_img() {
            return current_chapter_bg_img;
        }

        public void setCurrent_chapter_bg_img(String current_chapter_bg_img) {
            this.current_chapter_bg_img = current_chapter_bg_img;
        }

        public int getChapter_num() {
            return chapter_num;
        }

        public void setChapter_num(int chapter_num) {
            this.chapter_num = chapter_num;
        }

        public int getChapter_num_finished() {
            return chapter_num_finished;
        }

        public void setChapter_num_finished(int chapter_num_finished) {
            this.chapter_num_finished = chapter_num_finished;
        }

        public int getCore_slide_num() {
            return core_slide_num;
        }

        public void setCore_slide_num(int core_slide_num) {
            this.core_slide_num = core_slide_num;
        }

        public int getCore_slide_num_finished() {
            return core_slide_num_finished;
        }

        public void setCore_slide_num_finished(int core_slide_num_finished) {
            this.core_slide_num_finished = core_slide_num_finished;
        }

        public int getPractice_num() {
            return practice_num;
        }

        public void setPractice_num(int practice_num) {
            this.practice_num = practice_num;
        }

        public int getPractice_num_finished() {
            return practice_num_finished;
        }

        public void setPractice_num_finished(int practice_num_finished) {
            this.practice_num_finished = practice_num_finished;
        }

        public int getHomework_num() {
            return homework_num;
        }

        public void setHomework_num(int homework_num) {
            this.homework_num = homework_num;
        }

        public int getHomework_num_finished() {
            return homework_num_finished;
        }

        public void setHomework_num_finished(int homework_num_finished) {
            this.homework_num_finished = homework_num_finished;
        }

        public int getCourse_test() {
            return course_test;
        }

        public void setCourse_test(int course_test) {
            this.course_test = course_test;
        }

        public List<CorrectRates> getCorrect_rates() {
            return correct_rates;
        }

        public void setCorrect_rates(List<CorrectRates> correct_rates) {
            this.correct_rates = correct_rates;
        }

        public List<String> getLevel_test_codes() {
            return level_test_codes;
        }

        public void setLevel_test_codes(List<String> level_test_codes) {
            this.level_test_codes = level_test_codes;
        }

        public int getPurchase_state() {
            return purchase_state;
        }

        public void setPurchase_state(int purchase_state) {
            this.purchase_state = purchase_state;
        }

        public long getStart_date() {
            return start_date;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public long getOver_date() {
            return over_date;
        }

        public void setOver_date(long over_date) {
            this.over_date = over_date;
        }

        public int getCore_part_num() {
            return core_part_num;
        }

        public ChapterDescriptionBean getChapter_info() {
            return chapter_info;
        }

        public void setChapter_info(ChapterDescriptionBean chapter_info) {
            this.chapter_info = chapter_info;
        }

        public void setCore_part_num(int core_part_num) {
            this.core_part_num = core_part_num;
        }

        public int getCore_part_num_finished() {
            return core_part_num_finished;
        }

        public void setCore_part_num_finished(int core_part_num_finished) {
            this.core_part_num_finished = core_part_num_finished;
        }

    }

    /**
     * Holds chapter texts (time, words, describe) once in Chinese and once in English, as two
     * separate classes with the same fields.
     */
    public static class ChapterDescriptionBean {

        @SerializedName("zh-cn")
        private ZhcnBean zhcn;
        private EnBean en;

        public ZhcnBean getZhcn() {
            return zhcn;
        }

        public void setZhcn(ZhcnBean zhcn) {
            this.zhcn = zhcn;
        }

        public EnBean getEn() {
            return en;
        }

        public void setEn(EnBean en) {
            this.en = en;
        }

        /**
         * Returns the Chinese describe text when SysUtils.isAppLangZh() returns true and the
         * English one otherwise. The check runs on every call, so a change of app language shows
         * on the next call. Unlike ProficientLang.getLangNameSystemLanged, there is no null check:
         * if the chosen object is null the call throws NullPointerException, while the other
         * language's object may be null without effect. Only describe has such a selector; time
         * and words do not.
         */
        public String getSysLanged() {
            return SysUtils.isAppLangZh() ? getZhcn().getDescribe() : getEn().getDescribe();
        }

        /**
         * Has the same three string fields as EnBean, all null until set.
         */
        public static class ZhcnBean {

            private String time;
            private String words;
            private String describe;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getWords() {
                return words;
            }

            public void setWords(String words) {
                this.words = words;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }
        }

        /**
         * Has the same three fields as ZhcnBean, all null until set; the JSON key en maps here by
         * field name.
         */
        public static class EnBean {

            private String time;
            private String words;
            private String describe;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getWords() {
                return words;
            }

            public void setWords(String words) {
                this.words = words;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }
        }
    }


    /**
     * Groups the correct rates of one level under its level_code. The code and the list both start
     * non-null (empty string and empty list) until a setter stores null.
     */
    public static class CorrectRates {
        private String level_code = "";
        /**
         * Typed as ArrayList rather than List in both the getter and the setter, so callers must
         * pass an ArrayList.
         */
        private ArrayList<Rates> rates = new ArrayList<Rates>();

        public String getLevel_code() {
            return level_code;
        }

        public void setLevel_code(String level_code) {
            this.level_code = level_code;
        }

        public ArrayList<Rates> getRates() {
            return rates;
        }

        public void setRates(ArrayList<Rates> rates) {
            this.rates = rates;
        }
    }

        /**
         * Declared after the brace that closes CorrectRates, so it is CurrentCourse.Rates, a
         * sibling of CorrectRates rather than a member of it. It is the only Parcelable type here,
         * so single rates, or typed lists of them, can be written to a Parcel while the groups
         * around them cannot.
         */
        public static class Rates implements Parcelable {

            private String unit = "";
            private String chapter = "";
            /**
             * A float defaulting to 0; nothing in this class limits its range.
             */
            private float correct_rate = 0;

            /**
             * Reads unit, chapter and correct_rate in the order writeToParcel writes them. It is
             * the only constructor, so there is no no-arg one and instances come from CREATOR.
             */
            protected Rates(Parcel in) {
                unit = in.readString();
                chapter = in.readString();
                correct_rate = in.readFloat();
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getChapter() {
                return chapter;
            }

            public void setChapter(String chapter) {
                this.chapter = chapter;
            }

            public float getCorrect_rate() {
                return correct_rate;
            }

            public void setCorrect_rate(float correct_rate) {
                this.correct_rate = correct_rate;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order must stay unit, chapter, correct_rate to match the Parcel constructor,
                // since Parcel data carries no field names.
                dest.writeString(unit);
                dest.writeString(chapter);
                dest.writeFloat(correct_rate);
            }

            /**
             * Android looks up this static field by name to rebuild Rates objects, including lists
             * read with createTypedArrayList.
             */
            public static final Creator<Rates> CREATOR = new Creator<Rates>() {
                @Override
                public Rates createFromParcel(Parcel in) {
                    return new Rates(in);
                }

                @Override
                public Rates[] newArray(int size) {
                    return new Rates[size];
                }
            };
        }

        /**
         * Has the same content fields as CourseStructureInfo minus core_parts, but every string
         * starts empty and every number at zero. Its getters therefore never return null unless a
         * setter stored null.
         */
        public static class ContentInfo {
            private String assets_url = "";
            private String content_url = "";
            private String hash = "";
            private int image_version = 0;
            private int sound_version = 0;
            private int level_num = 0;
            private int chapter_num = 0;

            public String getAssets_url() {
                return assets_url;
            }

            public void setAssets_url(String assets_url) {
                this.assets_url = assets_url;
            }

            public String getContent_url() {
                return content_url;
            }

            public void setContent_url(String content_url) {
                this.content_url = content_url;
            }

            public String getHash() {
                return hash;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public int getImage_version() {
                return image_version;
            }

            public void setImage_version(int image_version) {
                this.image_version = image_version;
            }

            public int getSound_version() {
                return sound_version;
            }

            public void setSound_version(int sound_version) {
                this.sound_version = sound_version;
            }

            public int getLevel_num() {
                return level_num;
            }

            public void setLevel_num(int level_num) {
                this.level_num = level_num;
            }

            public int getChapter_num() {
                return chapter_num;
            }

            public void setChapter_num(int chapter_num) {
                this.chapter_num = chapter_num;
            }
        }
    }
