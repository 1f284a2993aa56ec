/*
 * Carries one activity's correct rate between Android components as a Parcelable: writeToParcel
 * writes the code and then the rate, and CREATOR rebuilds an object from a parcel through the
 * protected constructor.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Correct rate of one activity, a point of the report curve.
 */
public class RankBean implements Parcelable {

    private String activity_code;
    /**
     * A fraction, 0.87 for 87%.
     */
    private float correct_rate;

    /**
     * Leaves activity_code null and correct_rate 0 until the setters run.
     */
    public RankBean() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected RankBean(Parcel in) {
        activity_code = in.readString();
        correct_rate = in.readFloat();
    }

    /**
     * Android looks up this static CREATOR field to unpack the object and arrays of it.
     */
    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel in) {
            return new RankBean(in);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };

    public String getActivity_code() {
        return activity_code;
    }

    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    public float getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(float correct_rate) {
        this.correct_rate = correct_rate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activity_code);
        dest.writeFloat(correct_rate);
    }
}
