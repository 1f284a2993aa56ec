/*
 * Shows a list of videos, each row holding a video player sized to the screen width and a title.
 * getView reuses the holder stored in the row tag when there is one; otherwise it inflates the row
 * and fixes the player's size once. Video URLs go through the application's caching proxy when one
 * is available, and through the raw URL otherwise.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.VideoModel;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.ImageOptimizeUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

/**
 * 视频adapter
 */
public class VideoListAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoModel> mList;
    /**
     * Taken from the application at construction; when it is null, videos play from their direct
     * URLs.
     */
    private HttpProxyCacheServer proxy;

    public VideoListAdapter(Context context, List<VideoModel> videoList) {
        mContext = context;
        mList = videoList;
        proxy = KuyuApplication.getProxy();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        int num = position;
        // A position above the list size is clamped to the size; positions within range are
        // returned unchanged.
        if (position > mList.size()) {
            num = mList.size();
        }
        return num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int screenWidth =  DensityUtils.getScreenWidth();
        Holder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            // Inflating with no parent means the root layout params from the XML are not applied;
            // the player's size is set by hand below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_videoview, null);
            holder.jcVideoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            ViewGroup.LayoutParams lp = holder.jcVideoPlayer.getLayoutParams();
            lp.width = screenWidth;
            // The height keeps a width-to-height ratio of 2.45, so a 1080 px wide screen gives a
            // 440 px tall player after the cast truncates 440.8.
            lp.height = (int) (lp.width / 2.45);
            holder.jcVideoPlayer.setLayoutParams(lp);
            convertView.setTag(holder);
        }

        // The thumbnail is requested at 50 px wider than the screen and half the screen width
        // high, in webp.
        String url = ImageOptimizeUtils.getBannersOptimizeUrl(mContext,mList.get(position).getPic(),0,screenWidth + 50 ,screenWidth/2,"webp");
        ImageLoader.show(mContext,url,R.drawable.bg_white,R.drawable.bg_white,holder.jcVideoPlayer.thumbImageView,false);

        String proxyUrl = mList.get(position).getVideo();
        if (proxy != null) {
            proxyUrl = proxy.getProxyUrl(mList.get(position).getVideo());
        }

        // The name is preferred for both the title text and the player label, and the title is
        // used when the name is empty or null.
        if (!TextUtils.isEmpty(mList.get(position).getName())) {
            holder.tvTitle.setText(mList.get(position).getName());
            holder.jcVideoPlayer.setUp(proxyUrl, 1,
                    mList.get(position).getName());
        } else {
            holder.tvTitle.setText(mList.get(position).getTitle());
            holder.jcVideoPlayer.setUp(proxyUrl, 1,
                    mList.get(position).getTitle());
        }
        return convertView;
    }

    public static class Holder {

        public JCVideoPlayerStandard jcVideoPlayer;
        public TextView tvTitle;

    }

}
