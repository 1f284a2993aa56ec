/*
 * Lists course areas in a ListView. Each row shows the area name, an optional "show all" link with
 * an arrow, and a horizontal RecyclerView of the area's courses built by CourseModelCenterAdapter.
 * Tapping a course whose type is 0 opens CourseDetailActivity with its code, name, the user id and
 * the page name. Every course tap also reports an analytics event through CourseCenterFragment.
 * Tapping the link or the arrow calls goToAllCourseActivity, which opens AreaCourseActivity for
 * that area. The user read in the constructor supplies the id for every detail launch.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.RecyclerViewsAdapter.CourseModelCenterAdapter;
import com.evredor.kid.RecyclerViewsAdapter.RecyclerViewsHolders.CourseCenterViewHolder;
import com.evredor.kid.Rest.Model.Store.AreaCourse;
import com.evredor.kid.activity.AreaCourseActivity;
import com.evredor.kid.activity.course.CourseDetailActivity;
import com.evredor.kid.fragments.Course.CourseCenterFragment;
import com.evredor.kid.utils.ClickCheckUtils;

import java.util.List;

public class OfficialCourseAdapter extends BaseAdapter {

	public OfficialCourseAdapter(Context context,
			List<AreaCourse> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		// The user is read once here, so course taps send this user's id for as long as the
		// adapter lives.
		user = KuyuApplication.getUser_2();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the AreaCourse.
		return position;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A recycled view is reused only if it carries a holder; otherwise a fresh row is inflated
		// and tagged.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.fragment_square_class_item, parent, false);
			viewHolder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_catogory_name);
			viewHolder.lvClasses = (RecyclerView) convertView
					.findViewById(R.id.recyclerview);
			viewHolder.imgArrow = (ImageView) convertView
					.findViewById(R.id.img_arrow);
			viewHolder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.title_layout);
			viewHolder.tvShowAll = (TextView) convertView
					.findViewById(R.id.tv_show_all);
			convertView.setTag(viewHolder);
		}

		// Listeners are set again on every bind and capture the final position, so a recycled row
		// opens the area it shows now.
		viewHolder.tvShowAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AreaCourse area = mDatas.get(position);
				goToAllCourseActivity(area);
			}
		});
		viewHolder.imgArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AreaCourse area = mDatas.get(position);
				goToAllCourseActivity(area);
			}
		});

		final AreaCourse model = mDatas.get(position);
		viewHolder.tvGroupName.setText(model.getLang_area_name());

		// A fresh horizontal manager is made per bind; returning false from canScrollVertically
		// leaves vertical scrolling to the outer ListView.
		LinearLayoutManager manager = new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};

		// A new inner adapter is built on every bind, over this area's course list.
		CourseModelCenterAdapter euAdapter = new CourseModelCenterAdapter(
				mContext, model.getLists(),
				new CourseCenterViewHolder.MyItemClickListener() {
					public void onItemClick(View view, int childPosition) {

						// Navigation runs only when ClickCheckUtils.isFastClick(500) returns
						// false, so a quick second tap does not open a second detail screen.
						if (!ClickCheckUtils.isFastClick(500)) {

							// Only course_type 0 opens the detail screen; other types still reach
							// the analytics step below.
							if (model.getLists().get(childPosition)
									.getCourse_type() == 0) {
								Intent intent = new Intent(mContext,
										CourseDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("code", model.getLists()
										.get(childPosition).getCode());
								bundle.putString("user_id", user.getUserId());
								bundle.putString("type", model.getLists()
										.get(childPosition).getName());
								bundle.putString("inPage", CourseCenterFragment.PAGE_NAME);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}
						//点击课程 打点
						try {
							// The value joins area key, tapped index and course code, e.g. key k,
							// index 2, code c gives "k,2,c"; any exception here is caught and
							// printed, so reporting cannot break the tap.
							String localValue = model.getLang_area_key() + "," + childPosition + "," + model.getLists()
									.get(childPosition).getCode();
							CourseCenterFragment.uploadKeyFindClick("menu_commend", localValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// "Show all" and the arrow appear only for areas with at least 8 courses whose key is not
		// "hot_course"; with 7 courses both become INVISIBLE, which keeps their space in the
		// layout.
		if (model != null && model.getLists().size() >= 8
				&& !"hot_course".equals(model.getLang_area_key())) {
			viewHolder.tvShowAll.setVisibility(View.VISIBLE);
			viewHolder.imgArrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvShowAll.setVisibility(View.INVISIBLE);
			viewHolder.imgArrow.setVisibility(View.INVISIBLE);
		}
		viewHolder.lvClasses.setAdapter(euAdapter);
		viewHolder.lvClasses.setLayoutManager(manager);
		return convertView;
	}

	public static class ViewHolder {
		/*
		 * 组别名称
		 */
		public TextView tvGroupName;
		public TextView tvShowAll;
		/*
		 * 组别的课程组件
		 */
		public RecyclerView lvClasses;
		/*
		 * 右箭头
		 */
		public ImageView imgArrow;

		public RelativeLayout titleLayout;
	}

	public void goToAllCourseActivity(AreaCourse area) {
		// A null area is ignored.
		if (area == null) {
			return;
		}
		// The same 500 ms click check gates both the screen launch and its analytics call, so a
		// rejected tap reports nothing.
		if (!ClickCheckUtils.isFastClick(500)) {
			Intent intent = new Intent(mContext, AreaCourseActivity.class);
			intent.putExtra("menuTypeName", area.getLang_area_name());
			intent.putExtra("lang_area_key", area.getLang_area_key());
			mContext.startActivity(intent);
			CourseCenterFragment.uploadKeyFindClick("lang_area", area
					.getLang_area_key());
		}
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AreaCourse> mDatas;
	private User user;
}
