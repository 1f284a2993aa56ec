/*
 * Parcelable course descriptor: asset and content locations, a hash, image and sound version
 * numbers, level and chapter counts, and a course code. It can travel between Android components
 * in a Bundle or Intent. writeToParcel writes it out, and the Parcel constructor rebuilds it
 * through CREATOR. The fields are plain properties, and nothing here checks or derives them.
 */
package com.evredor.kid.Rest.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseInfo implements Parcelable {
    private String assets_url;
    private String content_url;
    private String hash;
    private int image_version;
    private int sound_version;
    private int level_num;
    private int chapter_num;
    private String course_code;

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

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, four ints,
     * one string. Adding, removing or reordering a field on one side only shifts every later read
     * and corrupts the object, so both methods must change together.
     */
    protected CourseInfo(Parcel in) {
        assets_url = in.readString();
        content_url = in.readString();
        hash = in.readString();
        image_version = in.readInt();
        sound_version = in.readInt();
        level_num = in.readInt();
        chapter_num = in.readInt();
        course_code = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assets_url);
        dest.writeString(content_url);
        dest.writeString(hash);
        dest.writeInt(image_version);
        dest.writeInt(sound_version);
        dest.writeInt(level_num);
        dest.writeInt(chapter_num);
        dest.writeString(course_code);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CourseInfo> CREATOR = new Parcelable.Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel in) {
            return new CourseInfo(in);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            // Supplies typed arrays for parcelled arrays; the entries are null until filled.
            return new CourseInfo[size];
        }
    };
}
