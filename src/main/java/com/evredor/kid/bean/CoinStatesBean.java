/*
 * Carries a list of CoinRankBean entries plus two int counters, and makes the whole object
 * Parcelable by writing the list first and then the two ints.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CoinStatesBean implements Parcelable {


    /**
     * ranking 金币排行榜
     * coins 你的金币数
     * ranking_num 你的排名
     */

    private List<CoinRankBean> ranking = new ArrayList<CoinRankBean>();
    private int coins;
    private int ranking_num;

    /**
     * This is the only declared constructor, so the compiler adds no no-arg one. It replaces the
     * empty default list with the result of createTypedArrayList, which is null if a null list was
     * written.
     */
    protected CoinStatesBean(Parcel in) {
        ranking = in.createTypedArrayList(CoinRankBean.CREATOR);
        coins = in.readInt();
        ranking_num = in.readInt();
    }

    public List<CoinRankBean> getRanking() {
        return ranking;
    }

    public void setRanking(List<CoinRankBean> ranking) {
        this.ranking = ranking;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getRanking_num() {
        return ranking_num;
    }

    public void setRanking_num(int ranking_num) {
        this.ranking_num = ranking_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order list, coins, ranking_num must match the reads in the Parcel constructor,
        // because Parcel data carries no field names.
        dest.writeTypedList(ranking);
        dest.writeInt(coins);
        dest.writeInt(ranking_num);
    }

    public static final Creator<CoinStatesBean> CREATOR = new Creator<CoinStatesBean>() {
        @Override
        public CoinStatesBean createFromParcel(Parcel in) {
            return new CoinStatesBean(in);
        }

        @Override
        public CoinStatesBean[] newArray(int size) {
            return new CoinStatesBean[size];
        }
    };
}
