/*
 * Sound-driven image-choice question: a grid of the question's images is shown, and the child
 * picks the one that matches the clip played from the sound button. No sentence is set on the
 * question view. A pick is compared with correctionAnswer, the first image, and scored through
 * setCourse. The picked cell then becomes the only selected one.
 */
package com.evredor.kid.fragments.PreSchoolExam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.RecyclerViewsAdapter.MyImageAdapter;
import com.evredor.kid.bean.Item;
import com.evredor.kid.utils.RichTextUtils;

import java.util.ArrayList;
import java.util.List;

public class fm_SoundToImg extends AbsPreScholFragment implements View.OnClickListener {
    private View view;

    private TextView tvSelectType;
    private TextView tvDescription;
    private GridView gridView;
    private TextView tvQuestion;
    private ImageView ivPlay;

    private BaseAdapter adapter;
    private boolean hasPlayed;
    private String answerImage = "";

    private List<Item> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fm_pre_question_to_image, null);

        // Read in onCreateView, so items is rebuilt from the images on each view creation.
        getArgument();

        // The list is cleared first so that a rebuilt view does not append a second copy of the
        // images.
        items.clear();

        for (int i = 0; i < images.size(); i++) {
            Item item = new Item();
            item.setImgUrl(images.get(i));
            item.setIsSelect(false);
            items.add(item);
        }

        initView(view);

        adapter = new MyImageAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                answerImage = items.get(i).getImgUrl();
                // Exact string match against the first image's URL; a later pick rescores and
                // overwrites the earlier result.
                if (answerImage.equals(correctionAnswer)) {
                    setCourse(true);
                } else {
                    setCourse(false);
                }
                // Single choice: only the clicked cell stays selected before the grid redraws.
                for (int j = 0; j < items.size(); j++) {
                    if (j == i) {
                        items.get(j).setIsSelect(true);
                    } else {
                        items.get(j).setIsSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    private void initView(View view) {

        tvSelectType = (TextView) view.findViewById(R.id.tv_select_type);
        tvDescription = (TextView) view.findViewById(R.id.tv_discription);
        tvDescription.setText(RichTextUtils.getSpanned(
                getActivity().getString(R.string.sounud_to_photo),
                "(",
                RichTextUtils.getColoredText("blue", getActivity().getString(R.string.radio_select)),
                ")"
        ));
        ivPlay = (ImageView) view.findViewById(R.id.iv_sound);
        ivPlay.setOnClickListener(this);

        tvQuestion = (TextView) view.findViewById(R.id.tv_question);

        gridView = (GridView) view.findViewById(R.id.gridView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sound:
                // hasPlayed lives on the fragment, so the clip plays at most once per instance;
                // the button is also disabled and its icon greyed.
                if (!hasPlayed) {
                    hasPlayed = true;
                    ivPlay.setClickable(false);
                    ivPlay.setImageResource(R.drawable.exam_voice_grey);

                    mediaPlayer(sound.get(0));
                }
                break;
        }
    }
}
