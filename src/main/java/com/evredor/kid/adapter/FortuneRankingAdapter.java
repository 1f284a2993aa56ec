/*
 * Fills a RecyclerView with a coin ranking, with one row per entry showing avatar, country flag,
 * name, gender icon, spoken languages and coin total. The rank shown is the list position plus
 * one, so the list must already be in ranking order. Both images fall back to the default avatar.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.bean.CoinRankBean;
import com.evredor.kid.utils.ImageLoader;

import java.util.List;

public class FortuneRankingAdapter extends RecyclerView.Adapter<FortuneRankingAdapter.Holder> {

    private Context context;
    private List<CoinRankBean> list;

    public FortuneRankingAdapter(Context context, List<CoinRankBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fortune_ranking, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CoinRankBean bean = list.get(position);
        ImageLoader.show(context, bean.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, holder.imgAvatar, false);
        ImageLoader.show(context, bean.getCountry_flag(), R.drawable.default_avatar, R.drawable.default_avatar, holder.imgNation, false);
        StringBuilder builder = new StringBuilder();
        // Joins the language names with commas and then drops the trailing comma. For example, two
        // languages give "English,French", and an empty list gives "".
        for (CoinRankBean.ProficientLang e : bean.getProficient_langs()) {
            builder.append(e.getLangNameSystemLanged()).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        holder.tvProficiencies.setText(builder.toString());
        holder.tvRanking.setText(String.valueOf(position + 1));
        holder.tvCoins.setText(String.valueOf(bean.getCoins()));
        // Only the exact string "male" gets the male icon; any other value, including null, shows
        // the female icon.
        holder.imgSex.setImageResource("male".equals(bean.getGender()) ? R.drawable.gender_male : R.drawable.gender_female);
        holder.tvName.setText(bean.getNickname());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks its views up once at creation, and onBindViewHolder reuses them for each bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        private TextView tvRanking;
        private ImageView imgAvatar;
        private ImageView imgNation;
        private TextView tvName;
        private ImageView imgSex;
        private TextView tvProficiencies;
        private TextView tvCoins;

        public Holder(View itemView) {
            super(itemView);
            tvRanking = (TextView) itemView.findViewById(R.id.tv_ranking);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            imgNation = (ImageView) itemView.findViewById(R.id.img_nation);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgSex = (ImageView) itemView.findViewById(R.id.img_sex);
            tvProficiencies = (TextView) itemView.findViewById(R.id.tv_proficiencies);
            tvCoins = (TextView) itemView.findViewById(R.id.tv_coins);
        }
    }
}
