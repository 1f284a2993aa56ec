/*
 * Holds one finished part's study figures: subject code, accuracy rate, star count, defeat rate
 * and global rank. It is Parcelable, so it can travel inside an Intent or Bundle, or be nested in
 * another Parcelable such as ResultBean. writeToParcel and the Parcel constructor move the five
 * fields in one fixed order, so any change to one must be mirrored in the other.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part学习完毕服务器返回学习数据
 */
public class PartStateBean implements Parcelable {

    /*
     * 学科编号
     */
    private String activity_code;

    /*
     * 练习正确率
     */
    private double correct_rate;

    /*
     * 星级
     */
    private int star;

    /*
     * 击败竞争对手率
     */
    private double defeat_rate;

    /*
     * 全球排名
     */
    private int global_rank;

    /**
     * Leaves activity_code null and every numeric field at zero.
     */
    protected PartStateBean(){
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, double, int, double, int. A
     * mismatch would shift every later value into the wrong field.
     */
    protected PartStateBean(Parcel in) {
        activity_code = in.readString();
        correct_rate = in.readDouble();
        star = in.readInt();
        defeat_rate = in.readDouble();
        global_rank = in.readInt();
    }

    /**
     * Parcel.readParcelable and createTypedArrayList use this to rebuild instances; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<PartStateBean> CREATOR = new Creator<PartStateBean>() {
        @Override
        public PartStateBean createFromParcel(Parcel in) {
            return new PartStateBean(in);
        }

        @Override
        public PartStateBean[] newArray(int size) {
            return new PartStateBean[size];
        }
    };

    public String getActivity_code() {
        return activity_code;
    }

    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    public double getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(double correct_rate) {
        this.correct_rate = correct_rate;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public double getDefeat_rate() {
        return defeat_rate;
    }

    public void setDefeat_rate(double defeat_rate) {
        this.defeat_rate = defeat_rate;
    }

    public int getGlobal_rank() {
        return global_rank;
    }

    public void setGlobal_rank(int global_rank) {
        this.global_rank = global_rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout read back by the Parcel constructor. flags is unused
        // because nothing nested is written.
        dest.writeString(activity_code);
        dest.writeDouble(correct_rate);
        dest.writeInt(star);
        dest.writeDouble(defeat_rate);
        dest.writeInt(global_rank);
    }
}
