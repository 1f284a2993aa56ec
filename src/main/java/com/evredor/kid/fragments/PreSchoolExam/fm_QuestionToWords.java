/*
 * Multiple-choice text question: the sentence is shown with lettered text options, and any of them
 * can be toggled on or off. After every toggle the selected texts are gathered and compared with
 * the exam's full answer list, and setCourse stores the score. The question therefore counts as
 * correct only while the selection matches exactly. The arguments are parsed once in onCreate, and
 * the items list lives on the fragment and is only ever extended, so selections survive a rebuilt
 * view.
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
 * 看 题目 找 文字 多选
 */
public class fm_QuestionToWords extends AbsPreScholFragment implements View.OnClickListener {
    private View view;
    private ImageView ivPlay;
    private TextView tvDescription;
    private TextView tvSelectType;
    private TextView tvQuestion;
    private ListView listView;

    private BaseAdapter adapter;

    private List<Item> items = new ArrayList<>();
    private List<String> answerItem = new ArrayList<>();
    private boolean hasPlayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArgument();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fm_pre_question_to_word, null);

        initView(view);

        tvQuestion.setText(preExam.getSentence());

        options = preExam.getOptions();
        // Starts from the current size, so on a rebuilt view only options not yet present are
        // appended, and existing items keep their selection flags.
        for (int i = items.size(); i < options.size(); i++) {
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
                // Each click flips only that row's flag; the other rows stay as they are.
                if (items.get(i).isSelect()) {
                    items.get(i).setIsSelect(false);
                } else {
                    items.get(i).setIsSelect(true);
                }
                // The selected texts are collected again from scratch on each click, in row order.
                answerItem.clear();
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).isSelect()) {
                        answerItem.add(items.get(j).getImgUrl());
                    }
                }
                // The pick is correct only when every answer is selected and nothing else is. With
                // answers [x, y], selecting x and y passes; x, y and z fails because the size is 3
                // against 2; x alone fails containsAll.
                if (answerItem.containsAll(optionsAnswer) && answerItem.size() == optionsAnswer.size()) {
                    setCourse(true);
                } else {
                    setCourse(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private void initView(View view) {

        ivPlay = (ImageView) view.findViewById(R.id.iv_sound);
        ivPlay.setOnClickListener(this);
        tvSelectType = (TextView) view.findViewById(R.id.tv_select_type);
        tvDescription = (TextView) view.findViewById(R.id.tv_discription);
        tvDescription.setText(getActivity().getString(R.string.sounud_to_ansers));

        // This second setText replaces the plain text set just above. The rich text passes the
        // number of expected answers, for example " 2" for two answers, along with the
        // check_select text.
        tvDescription.setText(RichTextUtils.getSpanned(
                getActivity().getString(R.string.sounud_to_ansers),
                "(",
                RichTextUtils.getColoredText("blue", getActivity().getString(R.string.check_select), " " + preExam.getOptions_answer().size()),
                ")"
        ));

        tvQuestion = (TextView) view.findViewById(R.id.tv_question);
        listView = (ListView) view.findViewById(R.id.listview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sound:
                // Plays the first sound once; hasPlayed and the disabled button block repeats, and
                // hasPlayed persists across view rebuilds.
                if (!hasPlayed) {
                    hasPlayed = true;
                    mediaPlayer(sound.get(0));
                    ivPlay.setImageResource(R.drawable.exam_voice_grey);
                    ivPlay.setClickable(false);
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
            // Each row is freshly inflated and labelled by its position, 'A' for position 0, with
            // the check mark shown only when the item is selected.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_word_select, null);
            TextView tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            TextView tvSelect = (TextView) view.findViewById(R.id.tv_select);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_check);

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
