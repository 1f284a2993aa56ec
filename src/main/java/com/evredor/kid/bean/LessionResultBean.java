/*
 * Carries one lesson result, made of an activity code, coins, a correct rate, learn time and
 * correct hits, and can be passed through an Android Parcel. writeToParcel writes the five fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order to rebuild the object.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LessionResultBean  implements Parcelable {

    public LessionResultBean() {

    }
    private String activity_code;
    private int coins;
    private double correct_rate;
    private int learn_time;
    private int correct_hits;

    /**
     * Reads in the order writeToParcel writes: string, int, double, int, int. Reordering, adding
     * or removing a field on one side only shifts every later read and corrupts the rebuilt
     * values.
     */
    protected LessionResultBean(Parcel in) {
        activity_code = in.readString();
        coins = in.readInt();
        correct_rate = in.readDouble();
        learn_time = in.readInt();
        correct_hits = in.readInt();
    }

    /**
     * Android locates this public static field by the name CREATOR when unparceling, so it must
     * keep that name and modifiers.
     */
    public static final Creator<LessionResultBean> CREATOR = new Creator<LessionResultBean>() {
        @Override
        public LessionResultBean createFromParcel(Parcel in) {
            return new LessionResultBean(in);
        }

        @Override
        public LessionResultBean[] newArray(int size) {
            // Returns an array of nulls of the requested size; Android fills it when reading typed
            // arrays.
            return new LessionResultBean[size];
        }
    };

    public String getActivity_code() {
        return activity_code;
    }

    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public double getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(double correct_rate) {
        this.correct_rate = correct_rate;
    }

    public int getLearn_time() {
        return learn_time;
    }

    public void setLearn_time(int learn_time) {
        this.learn_time = learn_time;
    }

    public int getCorrect_hits() {
        return correct_hits;
    }

    public void setCorrect_hits(int correct_hits) {
        this.correct_hits = correct_hits;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // activity_code may be null; Parcel writes and reads null strings, so it round-trips as
        // null.
        dest.writeString(activity_code);
        dest.writeInt(coins);
        dest.writeDouble(correct_rate);
        dest.writeInt(learn_time);
        dest.writeInt(correct_hits);
    }
}
