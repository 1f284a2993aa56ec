/*
 * Collects everything returned when a part is finished: a PartStateBean, lesson results, ranking,
 * coin, hit and completion states. It is Parcelable: writeToParcel writes part_state, then
 * lession_result, then rank, and the Parcel constructor reads them back in that same order. Only
 * those three fields travel through a Parcel. Any field added to the parcel must be written and
 * read at the same position in both methods.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  Part学习完毕服务器返回结果
 */
public class ResultBean implements Parcelable {

    /*
     * Part完毕学习数据
     */
    private PartStateBean part_state;

    /*
     * Part学习作业情况
     */
    private List<LessionResultBean> lession_result;

    /*
     * Part排名
     */
    private List<RankBean> rank;

    /*
     * 闯关过程提示
     */
    private CoinStatesBean coins_state;

    /*
     * Hit答题信息
     */
    private HitStates hits_state;

    /*
     * 课程完成状态
     */
    private CourseCompleteState complete_state;

    /**
     * Leaves every field null.
     */
    public ResultBean() {
    }

    /**
     * The read order must match writeToParcel exactly. createTypedArrayList returns null for a
     * list that was written as null.
     */
    protected ResultBean(Parcel in) {
        // Passing PartStateBean's class loader lets readParcelable find PartStateBean.CREATOR.
        part_state = in.readParcelable(PartStateBean.class.getClassLoader());
        lession_result = in.createTypedArrayList(LessionResultBean.CREATOR);
        rank = in.createTypedArrayList(RankBean.CREATOR);
    }

    /**
     * Parcel uses this to rebuild a ResultBean from a Parcel or to allocate an array of them.
     */
    public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
        @Override
        public ResultBean createFromParcel(Parcel in) {
            return new ResultBean(in);
        }

        @Override
        public ResultBean[] newArray(int size) {
            return new ResultBean[size];
        }
    };

    public PartStateBean getPart_state() {
        return part_state;
    }

    public void setPart_state(PartStateBean part_state) {
        this.part_state = part_state;
    }

    public List<LessionResultBean> getLession_result() {
        return lession_result;
    }

    public void setLession_result(List<LessionResultBean> lession_result) {
        this.lession_result = lession_result;
    }

    public List<RankBean> getRank() {
        return rank;
    }

    public void setRank(List<RankBean> rank) {
        this.rank = rank;
    }
    
    public CoinStatesBean getCoins_state() {
        return coins_state;
    }

    public void setCoins_state(CoinStatesBean coins_state) {
        this.coins_state = coins_state;
    }
    
    public HitStates getHits_state() {
        return hits_state;
    }

    public void setHits_state(HitStates hits_state) {
        this.hits_state = hits_state;
    }
    
    public CourseCompleteState getComplete_state() {
        return complete_state;
    }

    public void setComplete_state(CourseCompleteState complete_state) {
        this.complete_state = complete_state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags on, so the nested PartStateBean is written with the same flags.
        dest.writeParcelable(part_state, flags);
        // writeTypedList records a null list as a marker, so the reader gets null back instead of
        // an empty list.
        dest.writeTypedList(lession_result);
        dest.writeTypedList(rank);
    }
}
