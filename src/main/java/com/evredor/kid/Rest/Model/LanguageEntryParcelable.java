/*
 * Lets a LanguageEntry cross an Android Parcel by writing its nine language strings in one fixed
 * order. CREATOR is the static factory Android uses to rebuild instances from that data.
 */
package com.evredor.kid.Rest.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A LanguageEntry that can travel in a Parcel; the strings are read back in the order written.
 */
public class LanguageEntryParcelable extends LanguageEntry implements Parcelable {

    /**
     * The strings must be read in exactly the order writeToParcel writes them; swapping two lines
     * would put the ja text into the de field with no error raised.
     */
    protected LanguageEntryParcelable(Parcel in) {
        setZh(in.readString());
        setEn(in.readString());
        setJa(in.readString());
        setDe(in.readString());
        setKo(in.readString());
        setFr(in.readString());
        setAr(in.readString());
        setEs(in.readString());
        setPt_BR(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings, from zh to pt_BR; adding a language means adding it at the same position
        // here and in the constructor.
        dest.writeString(getZh());
        dest.writeString(getEn());
        dest.writeString(getJa());
        dest.writeString(getDe());
        dest.writeString(getKo());
        dest.writeString(getFr());
        dest.writeString(getAr());
        dest.writeString(getEs());
        dest.writeString(getPt_BR());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is returned.
        return 0;
    }

    /**
     * Android finds this field by name through reflection, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<LanguageEntryParcelable> CREATOR = new Creator<LanguageEntryParcelable>() {
        @Override
        public LanguageEntryParcelable createFromParcel(Parcel in) {
            return new LanguageEntryParcelable(in);
        }

        @Override
        public LanguageEntryParcelable[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new LanguageEntryParcelable[size];
        }
    };
}
