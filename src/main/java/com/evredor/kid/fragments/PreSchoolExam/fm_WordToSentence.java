/*
 * Runs a word-ordering exercise: one underlined blank slot per option word in answerLayout, and
 * one tappable word chip per option in optionsLayout. Tapping an unused chip writes its word into
 * the next slot and marks the chip used. Slots fill left to right when direction is "l2r",
 * otherwise right to left. After each placement, the joined slot texts are compared with preExam's
 * sentence, ignoring spaces, and the result goes to setCourse. Tapping any slot undoes the most
 * recent placement.
 */
package com.evredor.kid.fragments.PreSchoolExam;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.view.MyFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class fm_WordToSentence extends AbsPreScholFragment implements
		View.OnClickListener {
	private View view;
	private MyFlowLayout answerLayout;
	private MyFlowLayout optionsLayout;
	private ArrayList<String> answers = new ArrayList<>();
	/**
	 * One flag per chip: 1 means available, 0 means its word sits in a slot.
	 */
	private List<Integer> optionsSelect = new ArrayList<>();
	private ArrayList<Integer> answersSelect = new ArrayList<>();
	/**
	 * Count of filled slots, which is also the position of the next slot to fill.
	 */
	private int questionIndex = 0;
	/**
	 * Text of an empty slot; undo writes it back.
	 */
	private String replace = "_________";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArgument();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_pre_word_to_sentence, null);
		initData();
		initView(view);
		return view;
	}

	/**
	 * Sizes the three lists to options and must run before initView, which builds one slot and one
	 * chip per entry.
	 */
	private void initData() {
		optionsSelect.clear();
		answers.clear();
		answersSelect.clear();
		questionIndex = 0;
		for (int i = 0; i < options.size(); i++) {
			optionsSelect.add(1);
			answers.add(options.get(i));
			answersSelect.add(0);
		}
	}

	private void initView(View view) {

		answerLayout = (MyFlowLayout) view
				.findViewById(R.id.pre_test_sentence_answer);
		optionsLayout = (MyFlowLayout) view
				.findViewById(R.id.pre_test_sentence_question);
		for (int i = 0; i < answers.size(); i++) {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			lp.leftMargin = 15;
			lp.rightMargin = 15;
			lp.topMargin = 15;
			lp.bottomMargin = 15;
			TextView textView = new TextView(getActivity());
			textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			textView.setTextSize(13);
			textView.setPadding(10, 0, 10, 0);
			textView.setTextColor(Color.BLACK);
			textView.setText(replace);
			// Slot tags run from 0 to n-1, so onClick treats any tag below answers.size() as a
			// slot tap.
			textView.setTag(i);
			textView.setOnClickListener(this);

			answerLayout.addView(textView, lp);
		}
		for (int i = 0; i < options.size(); i++) {

			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			lp.leftMargin = 15;
			lp.rightMargin = 15;
			lp.topMargin = 15;
			lp.bottomMargin = 15;
			TextView textView = new TextView(getActivity());
			textView.setPadding(10, 0, 10, 0);
			textView.setText(options.get(i));
			textView.setTextSize(13);
			textView.setTextColor(getResources().getColor(R.color.black));
			// option tags follow the answer slot tags
			textView.setTag(answers.size() + i);
			textView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.textview_bg));
			textView.setOnClickListener(this);

			optionsLayout.addView(textView, lp);
		}

	}

	@Override
	public void onClick(View view) {
		// With 4 words, tag 5 is chip 1 (5 - 4), while tag 2 is slot 2.
		int value = Integer.parseInt(view.getTag().toString());
		if (value >= answers.size()) {
			if (optionsSelect.get(value - answers.size()) == 1) {
				// Trace with 4 words and questionIndex 1: "l2r" fills slot 1; otherwise it fills
				// slot 4 - 1 - 1 = 2.
				if (direction.equals("l2r")) {
					((TextView) answerLayout.getChildAt(questionIndex))
							.setText(options.get(value - answers.size()));
				} else {
					((TextView) answerLayout
							.getChildAt(options.size() - 1 - questionIndex))
							.setText(options.get(value - answers.size()));
				}
				((TextView) view).setTextColor(Color.WHITE);
				view.setBackground(getResources().getDrawable(
						R.drawable.textview_bg_select));
				optionsSelect.set(value - answers.size(), 0);
				questionIndex++;
				// Runs after every placement, so partial answers are compared too, with empty
				// slots contributing the placeholder text.
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < answerLayout.getChildCount(); i++) {
					builder.append(((TextView) answerLayout.getChildAt(i))
							.getText().toString());
				}
				if (builder.toString().replace(" ", "")
						.equals(preExam.getSentence().replace(" ", ""))) {
					setCourse(true);
				} else {
					setCourse(false);
				}

			}
		} else {
			// Whichever slot is tapped, only the last filled one is cleared; with no slots filled,
			// the tap does nothing.
			if (questionIndex >= 1) {
				// undo the most recently filled answer slot
				String text;
				if ("l2r".equals(direction)) {
					text = ((TextView) answerLayout.getChildAt(questionIndex - 1))
							.getText().toString();
					((TextView) answerLayout.getChildAt(questionIndex - 1))
							.setText(replace);
				} else {
					// Right to left, the last filled slot is options.size() - questionIndex; with
					// 4 words and 2 filled, that is slot 2.
					text = ((TextView) answerLayout.getChildAt(options.size()
							- questionIndex)).getText().toString();
					((TextView) answerLayout.getChildAt(options.size()
							- questionIndex)).setText(replace);
				}

				// With duplicate words, only the first used chip whose text matches is restored,
				// and the return stops the loop there. If no chip matches, questionIndex stays
				// unchanged.
				for (int i = 0; i < optionsLayout.getChildCount(); i++) {
					TextView tv = (TextView) optionsLayout.getChildAt(i);
					if (tv.getText().equals(text)) {
						if (optionsSelect.get(i) == 0) {
							tv.setTextColor(getResources().getColor(
									R.color.material_drawer_primaryBar));
							tv.setBackground(getResources().getDrawable(
									R.drawable.textview_bg));
							optionsSelect.set(i, 1);
							questionIndex--;
							return;
						}
					}
				}
			}

		}
	}
}
