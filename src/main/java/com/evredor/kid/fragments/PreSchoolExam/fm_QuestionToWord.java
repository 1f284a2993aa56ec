/*
 * Single-choice text question: the sentence is shown with a list of text options labelled A, B, C
 * and so on, and the child picks one. The arguments are parsed once in onCreate. A pick is correct
 * when its text equals the first entry of the exam's answer list. The result goes to setCourse,
 * and the list is redrawn with a check mark on the chosen row only. The sound button plays the
 * first sound at most once.
 */
package com.evredor.kid.fragments.PreSchoolExam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.bean.Item;
import com.evredor.kid.utils.RichTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 看 题目 找 文字 单选
 */
public class fm_QuestionToWord extends AbsPreScholFragment implements View.OnClickListener {
    private View view;
    private ImageView ivPlay;
    private TextView tvDescription;
    private TextView tvSelectType;
    private TextView tvQuestion;
    private ListView listView;

    private BaseAdapter adapter;

    private List<Item> items = new ArrayList<>();
    private boolean hasPlayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArgument runs after super.onCreate, so the context and arguments are ready, and it
        // runs only once per fragment instance.
        super.onCreate(savedInstanceState);

        getArgument();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fm_pre_question_to_word, null);

        initView(view);

        tvQuestion.setText(preExam.getSentence());

        // Reads the options again because the view may be rebuilt; items is cleared first, so a
        // rebuilt view does not repeat the list.
        options = preExam.getOptions();
        items.clear();
        for (int i = 0; i < options.size(); i++) {
            Item item = new Item();
            item.setIsSelect(false);
            item.setImgUrl(options.get(i));
            items.add(item);
        }

        adapter = new WordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the first answer entry is compared, as exact text, so the answer list must
                // hold at least one entry.
                if (preExam.getOptions_answer().get(0).equals(items.get(i).getImgUrl())) {
                    setCourse(true);
                } else {
                    setCourse(false);
                }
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
        ivPlay = (ImageView) view.findViewById(R.id.iv_sound);
        ivPlay.setOnClickListener(this);
        tvDescription = (TextView) view.findViewById(R.id.tv_discription);
        tvDescription.setText(RichTextUtils.getSpanned(
                getActivity().getString(R.string.sounud_to_anser),
                "(",
                RichTextUtils.getColoredText("blue", getActivity().getString(R.string.radio_select)),
                ")"
        ));
        tvSelectType = (TextView) view.findViewById(R.id.tv_select_type);
        tvQuestion = (TextView) view.findViewById(R.id.tv_question);
        listView = (ListView) view.findViewById(R.id.listview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sound:
                if (!hasPlayed) {
                    hasPlayed = true;
                    // Both the disabled button and the hasPlayed flag stop a second play;
                    // hasPlayed also survives view rebuilds because it lives on the fragment.
                    ivPlay.setClickable(false);
                    ivPlay.setImageResource(R.drawable.exam_voice_grey);
                    mediaPlayer(sound.get(0));
                }

                break;
        }
    }

    class WordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing the recycled view, so each
            // row always reflects the current selection flags.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_word_select, viewGroup, false);
            TextView tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            TextView tvSelect = (TextView) view.findViewById(R.id.tv_select);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_check);

            // The letter comes from the row position: 65 is 'A', so position 0 gives "A." and
            // position 2 gives "C.".
            tvSelect.setText((char) (i + 65) + ".");
            tvQuestion.setText(items.get(i).getImgUrl());

            if (items.get(i).isSelect()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
