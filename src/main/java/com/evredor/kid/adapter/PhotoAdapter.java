/*
 * Feeds a RecyclerView from one photo list: bind loads each photo through ImageLoader into the
 * row's image, and the extra last position shows the system add icon instead. The constructor
 * keeps the caller's list reference, so the grid follows that list once the adapter is notified.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evredor.kid.R;
import com.evredor.kid.utils.ImageLoader;

import java.util.List;

/**
 * Grid of the chosen photos (view type 0) followed by an add tile (view type 1) while fewer than
 * three photos are chosen.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

    private static final int MAX_PHOTOS = 3;
    private Context context;
    private List<String> photos;

    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.imgPhoto.setImageResource(android.R.drawable.ic_input_add);
        } else {
            ImageLoader.show(context, photos.get(position), holder.imgPhoto, false);
        }
    }

    @Override
    public int getItemCount() {
        // With 2 photos, the count is 3 (two photos and the add tile); with 3 photos, it is 3 with
        // no tile.
        return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position size can be the tile; with 3 photos, the count stops at position 2, so no
        // row gets type 1.
        return position == photos.size() ? 1 : 0;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private ImageView imgPhoto;

        public Holder(View itemView) {
            super(itemView);
            imgPhoto = (ImageView) itemView.findViewById(R.id.img_photo);
        }
    }
}
