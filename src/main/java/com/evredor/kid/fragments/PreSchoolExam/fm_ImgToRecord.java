package com.evredor.kid.fragments.PreSchoolExam;

import android.view.View;
import android.widget.ImageView;

import com.evredor.kid.R;
import com.evredor.kid.utils.ImageLoader;

/**
 * Look at the picture and say the sentence; recorded and graded as on the SoundToRecord page.
 */
public class fm_ImgToRecord extends fm_SoundToRecord {

    @Override
    protected void initView(View view) {
        super.initView(view);

        tvDescription.setText(R.string.learn_tips3);
        // This page has no clip, so the play button is hidden and the picture takes its place.
        ivPlay.setVisibility(View.GONE);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setVisibility(View.VISIBLE);
        // Only the first image is shown, and images must hold at least one entry.
        ImageLoader.show(getActivity(), images.get(0), imageView, false);
    }
}
