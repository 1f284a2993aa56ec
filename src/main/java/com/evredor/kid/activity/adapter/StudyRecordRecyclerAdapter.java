/*
 * Binds CourseRecord items to course cards in a RecyclerView. Each card shows the cover, study
 * time, word count, current lesson, correct rate, progress and a five-value grade chart. Each
 * record carries two flags of its own: isStart plays the progress count-up once, and isOpen
 * records whether the chart is expanded, so a recycled holder shows the state of whichever record
 * it is bound to. The chart and the row beneath it are shown or hidden by the expand toggle and by
 * a tap on the chart. Tapping the correct-rate area opens a detail screen when a rate exists, and
 * getDescription turns lesson codes into a level label and lesson number.
 */
package com.evredor.kid.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.CourseRecord;
import com.evredor.kid.activity.mine.CorrectRateActivity;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.MathUtil;
import com.evredor.kid.utils.NumAnimUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.TimeUtils;
import com.evredor.kid.view.PentagoneView;

import java.util.List;

public class StudyRecordRecyclerAdapter extends RecyclerView.Adapter<StudyRecordRecyclerAdapter.MyViewHolder> {

	private Context context;
	private List<CourseRecord> list;
	/**
	 * The list is held as given, not copied, and getItemCount treats a null list as empty.
	 */
	public StudyRecordRecyclerAdapter(Context context, List<CourseRecord> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_expand_group, null);

		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// A null entry binds nothing, so that row keeps whatever the holder last showed.
		final CourseRecord course = list.get(position);
		if (course != null) {

			ImageLoader.show(context, course.getCourse_flag(),
					R.drawable.default_course,
					R.drawable.default_course,
					holder.imgCourse, false);
			holder.tvCourseName.setText(context.getString(R.string.talkmate_name));

			// A zero learn time or zero word count shows the empty hint instead of a number.
			if (course.getLearn_time() != 0) {
				holder.tvTime.setText(TimeUtils.formatSecond2(course.getLearn_time(), context));
			} else {
				holder.tvTime.setText(context.getResources().getString(R.string.empty_view_hint));
			}

			if (course.getWord_num() != 0) {
				holder.tvWordRate.setText(course.getWord_num() + "");
			} else {
				holder.tvWordRate.setText(context.getResources().getString(R.string.empty_view_hint));
			}

			String chapter = getDescription(course.getCurrent_chapter_code());
			holder.tvCurrectSchedule.setText(chapter);
			if (course.getCorrect_rate() == 0) {
				holder.tvCorrect.setText(context.getResources().getString(R.string.empty_view_hint));
				holder.imgCorrect.setVisibility(View.GONE);
			} else {
				// The rate is a fraction: 0.853 is shown as "85.3%" followed by the right_rate
				// text, while a rate of exactly 0 shows the hint and hides the correct icon.
				holder.tvCorrect.setText(String.format("%.1f%%", (course.getCorrect_rate() * 100)) + context.getResources().getString(R.string.right_rate));
				holder.imgCorrect.setVisibility(View.VISIBLE);
			}
			// The count-up runs only on the first bind after isStart is set; clearing the flag
			// makes later binds of the same record, such as after scrolling, set the text
			// directly.
			if (course.isStart()) {
				NumAnimUtils.startAnim(holder.tvProgress, (course.getComplete_rate()) * 100);
				course.setStart(false);
			} else {
				holder.tvProgress.setText(MathUtil.formatWithoutDecimal(course.getComplete_rate()));
			}
			holder.tvSchedule.setText(course.getCourse_name());
			// Each model score is mapped by score * 5 - 1, so 0.6 becomes 2.0 and 1.0 becomes 4.0;
			// the chart receives the five values in this order.
			float[] grades={course.getModel_mother_tongue() * 5 - 1, course.getModel_language_expression() * 5 - 1,
					course.getModel_statement_comprehensive() * 5 - 1, course.getModel_comprehensive_app() * 5 - 1,
					course.getModel_language_logic() * 5 - 1};
			holder.pentagoneView.setGrades(grades);
			// Listeners are set again on every bind so they act on the record now bound, not on
			// one from an earlier bind of this holder.
			holder.rlCorrect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (course.getCorrect_rate() != 0) {
						goToCorrectPage(course.getCourse_code(),course.getCourse_name());
					}

				}
			});
			if (course.isOpen()) {
				holder.pentagoneView.setVisibility(View.VISIBLE);
			} else {
				holder.pentagoneView.setVisibility(View.GONE);
			}

			// The row under the chart is visible only when the chart is open and
			// SysUtils.isAppLangZh() is false; both click handlers repeat this test after isOpen
			// changes.
			if (!SysUtils.isAppLangZh() && course.isOpen()){
				holder.rvEnglish.setVisibility(View.VISIBLE);
			}else{
				holder.rvEnglish.setVisibility(View.GONE);
			}
			// The toggle writes isOpen on the record itself, so the choice survives recycling and
			// rebinding.
			holder.rlLangMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(course.isOpen()) {
						course.setOpen(false);
						holder.pentagoneView.setVisibility(View.GONE);
					} else {
						course.setOpen(true);
						holder.pentagoneView.setVisibility(View.VISIBLE);
					}

					if (!SysUtils.isAppLangZh() && course.isOpen()){
						holder.rvEnglish.setVisibility(View.VISIBLE);
					}else{
						holder.rvEnglish.setVisibility(View.GONE);
					}
				}
			});
			// Tapping the chart can only close it; reopening goes through the toggle row.
			holder.pentagoneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (course.isOpen()) {
						course.setOpen(false);
						holder.pentagoneView.setVisibility(View.GONE);
					}
					if (!SysUtils.isAppLangZh() && course.isOpen()){
						holder.rvEnglish.setVisibility(View.VISIBLE);
					}else{
						holder.rvEnglish.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	/**
	 * Reads the single digit right after "Unit" and after "Chapter", numbering lessons across
	 * units at six per unit: "Unit2" with "Chapter3" gives (2 - 1) * 6 + 3 = 9. The level digit
	 * picks the prefix, joined as prefix + "." + Lesson text + number. A code lacking any of the
	 * three words, a Level digit above 6, a non-digit after Unit or Chapter, or a null code (its
	 * exception is caught) gives an empty string.
	 */
	private String getDescription(String code_chapter) {
		String chapter = "";
		try {
			if (code_chapter.contains("Unit") && code_chapter.contains("Chapter") && code_chapter.contains("Level")) {
				String UnitNum = "Unit";
				int iUnit = code_chapter.indexOf(UnitNum);
				String currentunit = code_chapter.substring(iUnit + 4, iUnit + 5);
				int rankunit = Integer.parseInt(currentunit);
				String ChapterNum = "Chapter";
				int iChapter = code_chapter.indexOf(ChapterNum);
				String currentchapter = code_chapter.substring(iChapter + 7,
						iChapter + 8);
				int rankchapter = Integer.parseInt(currentchapter);
				// six chapters per unit
				String CurrentChapter = String
						.valueOf(((rankunit - 1) * 6) + rankchapter);
				// The checks run in order and "Level1" also matches inside "Level10", so the first
				// match decides the prefix.
				if (code_chapter.contains("Level1")) {
					return context.getResources().getString(R.string.a1) + "." + context.getResources().getString(R.string.Lesson) + CurrentChapter;
				} else if (code_chapter.contains("Level2")) {
					return context.getResources().getString(R.string.a2) + "." + context.getResources().getString(R.string.Lesson) + CurrentChapter;
				} else if (code_chapter.contains("Level3")) {
					return context.getResources().getString(R.string.b1) + "." + context.getResources().getString(R.string.Lesson) + CurrentChapter;
				} else if (code_chapter.contains("Level4")) {
					return context.getResources().getString(R.string.b2) + "." + context.getResources().getString(R.string.Lesson) + CurrentChapter;
				} else if (code_chapter.contains("Level5")) {
					return context.getResources().getString(R.string.c1) + "." + context.getResources().getString(R.string.Lesson) + CurrentChapter;
				} else if (code_chapter.contains("Level6")) {
					return context.getResources().getString(R.string.c2) + "." + context.getResources().getString(R.string.Lesson) + CurrentChapter;
				}
			}
		} catch (Exception e){

		}
		// Reached only when no level branch returned.
		return chapter;
	}

	/**
	 * Looks up each child view once per holder so later binds need no findViewById calls.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout rlWord;
		private LinearLayout rlCorrect;
		private LinearLayout rlTime;
		private LinearLayout rlHistory;
		private RelativeLayout rlLangMode;
		private ImageView imgCourse;
		private TextView tvCourseName;
		private TextView tvSchedule;
		private TextView tvCorrect;
		private TextView tvProgress;
		private TextView tvWordRate;
		private TextView tvTime;
		private PentagoneView pentagoneView;
		private TextView tvCurrectSchedule;
		private ImageView imgCorrect;
		private RelativeLayout rvEnglish;

		public MyViewHolder(View itemView) {
			super(itemView);
            imgCourse = (ImageView) itemView.findViewById(R.id.img_cover);
			tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
            tvSchedule = (TextView) itemView.findViewById(R.id.tv_level);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            rlCorrect = (LinearLayout) itemView.findViewById(R.id.rl_course_correct);
            tvCorrect = (TextView) itemView.findViewById(R.id.tv_correct_rate);
			rlWord = (LinearLayout) itemView.findViewById(R.id.rl_word_size);
			tvWordRate = (TextView) itemView.findViewById(R.id.tv_word_num);
			rlTime = (LinearLayout) itemView.findViewById(R.id.rl_study_time);
			tvTime = (TextView) itemView.findViewById(R.id.tv_study_num);
			rlHistory = (LinearLayout) itemView.findViewById(R.id.rl_study_history);
			rlLangMode = (RelativeLayout) itemView.findViewById(R.id.rl_lang_mode);
			pentagoneView = (PentagoneView) itemView.findViewById(R.id.pentagoneView);
			tvCurrectSchedule = (TextView) itemView.findViewById(R.id.tv_course_correct);
			rvEnglish = (RelativeLayout) itemView.findViewById(R.id.ms_english);
			imgCorrect = (ImageView) itemView.findViewById(R.id.img_correct);

		}
	}


	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * The course code and name travel as the "courseCode" and "courseName" extras, and the rate
	 * screen is started from the adapter's context.
	 */
	private void goToCorrectPage(String courseCode, String courseName) {
		Intent intent = new Intent(context, CorrectRateActivity.class);
		intent.putExtra("courseCode", courseCode);
		intent.putExtra("courseName", courseName);
		context.startActivity(intent);
	}
}
