/*
 * Lists the study partners of a course in a RecyclerView, one row per user with nickname and
 * avatar. onCreateViewHolder inflates item_learn_mate and MateHolder caches its two views.
 * onBindViewHolder fills them from the user at that position. getItemCount never reports more than
 * six, so only the first six users of the list are shown.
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
import com.evredor.kid.Rest.Model.Course.LearnPartnerWrapper;
import com.evredor.kid.utils.ImageLoader;

import java.util.List;

public class LearnMateAdatper extends RecyclerView.Adapter<LearnMateAdatper.MateHolder>{

    public LearnMateAdatper(Context context, List<LearnPartnerWrapper.StudyStateBean.UsersBean>
            list) {
        this.context = context;
        mateList = list;
    }

    @Override
    public MateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the parent's layout params while leaving
        // RecyclerView to attach it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_learn_mate, parent,
                false);
        MateHolder mateHolder = new MateHolder(inflate);
        return mateHolder;
    }

    @Override
    public void onBindViewHolder(MateHolder holder, int position) {
        LearnPartnerWrapper.StudyStateBean.UsersBean usersBean = mateList.get(position);
        holder.tvName.setText(usersBean.getNickname());
        // default_avatar is passed for both drawable arguments, so one image covers whichever
        // fallback ImageLoader uses.
        ImageLoader.show(context, usersBean.getPhoto(), R.drawable.default_avatar, R.drawable
                .default_avatar, holder.imgAvatar, false);
    }

    @Override
    public int getItemCount() {
        int size = mateList.size();
        // Caps the rows at six: a list of nine users reports 6, so positions 6 to 8 are never
        // bound.
        if(size > 6){
            size = 6;
        }
        return size ;
    }

    public static class MateHolder extends RecyclerView.ViewHolder{
        private final TextView tvName;
        private final ImageView imgAvatar;

        /**
         * Looks up the avatar and name views once per holder, so binding only sets content.
         */
        public MateHolder(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private final Context context;
    private List<LearnPartnerWrapper.StudyStateBean.UsersBean> mateList;
}
