/*
 * Holds the answer text and root layout of one RecyclerView row, looked up by id once when the
 * holder is created.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.view.TYTextView;

class MyViewHolder extends RecyclerView.ViewHolder {

    public TYTextView tvAnswer;
    public LinearLayout llRoot;
    public TextView tvResult;

    public MyViewHolder(View itemView) {
        super(itemView);
        tvAnswer = (TYTextView) itemView.findViewById(R.id.item_answer);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
    }

}
