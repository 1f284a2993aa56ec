/*
 * Lets the user report another user, whose id comes from the "otherUserId" intent extra, by
 * ticking reasons in a list and confirming. The six fixed reason texts in reports back the list
 * adapter. The words of ticked rows are collected in reasons. The confirm button joins them with
 * commas and sends them in one REST call with the current user's credentials. The screen closes
 * when the call succeeds or fails. initData must run before initView, because the adapter is built
 * from reports.
 */
package com.evredor.kid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Homework.Report;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.adapter.SelectReportReasonAdapter;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.view.crouton.Crouton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
	public static final String PAGE_NAME = "Y28";

	private KuyuApplication app;
	private User user;
	private ThreadPoolExecutor executor;

	private List<Report> reports = new ArrayList<Report>();
	/**
	 * Holds the words of the ticked rows in the order they were ticked; unticking removes the
	 * first entry with that text.
	 */
	private List<String> reasons = new ArrayList<String>();
	private SelectReportReasonAdapter adapter;

	private ImageView imgBack;
	private TextView tvSure;
	private ListView lvReason;
	/**
	 * Null if the intent has no "otherUserId" extra; it is passed unchanged as the reported id.
	 */
	private String otherUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_activity);

		otherUserId = getIntent().getStringExtra("otherUserId");

		// The adapter in initView is built from reports, so the list must be filled first.
		initData();
		initView();

		EventBus.getDefault().register(this);

		KuyuApplication.curPageName = PAGE_NAME;
	}

	private void initData() {
		app = KuyuApplication.application;
		user = KuyuApplication.getUser_2();
		executor = app.executor;

		// Clearing first keeps the list at exactly six entries, all unticked, if it is filled
		// again.
		reports.clear();
        reports.add(new Report(getResources().getString(R.string.pornographic_and_vulgar),false));
		reports.add(new Report(getResources().getString(R.string.Scam),false));
        reports.add(new Report(getResources().getString(R.string.advertising_harassment),false));
        reports.add(new Report(getResources().getString(R.string.political_sensitivity),false));
        reports.add(new Report(getResources().getString(R.string.Copyright_Infringement),false));
        reports.add(new Report(getResources().getString(R.string.Others),false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_sure:
			checkChoices();
			break;
		}
	}

	/**
	 * With nothing ticked the screen just closes without sending anything; otherwise setReport
	 * sends the selection.
	 */
	private void checkChoices() {
		if (reports == null || reports.size() == 0) return;

		if (reasons == null || reasons.size() == 0) {
			finish();
			return;
		}
		setReport();
	}

	protected void initView() {
		tvSure = (TextView) findViewById(R.id.tv_sure);
		tvSure.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		lvReason = (ListView) findViewById(R.id.report_reason_list);

		adapter = new SelectReportReasonAdapter(this, reports);
		lvReason.setAdapter(adapter);
		lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's tag is cast to the adapter's ViewHolder; after toggling, the
				// new checkbox state is stored under the row position in the adapter's isSelected
				// map.
				SelectReportReasonAdapter.ViewHolder vh = (SelectReportReasonAdapter.ViewHolder)view.getTag();
				if (vh.checkBox.isChecked()) {
					vh.checkBox.toggle();
					adapter.isSelected.put(position, vh.checkBox.isChecked());
					// Example: tick row 0, tick row 2, untick row 0, and reasons holds only row
					// 2's text.
					reasons.remove(reports.get(position).getWords());
				} else {
					if (reasons != null) {
						vh.checkBox.toggle();
						adapter.isSelected.put(position, vh.checkBox.isChecked());
						reasons.add(reports.get(position).getWords());
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MusicStopEvent event) {
		return;
	}

	/**
	 * Each reason is appended with a trailing comma and the last comma is dropped: reasons
	 * ["A","B"] gives "A,B," and then "A,B". checkChoices only calls this with at least one
	 * reason, so at least one comma is appended and the request is sent. The fixed "person" marks
	 * the kind of target sent with otherUserId.
	 */
	private void setReport() {
		StringBuilder sbReason = new StringBuilder();
		for (String string : reasons) {
			sbReason.append(string).append(",");
		}
		if (sbReason.length() > 0) {
			sbReason.deleteCharAt(sbReason.length() - 1);
			showProgressDialog();
			RestClient.getApiService().add_report(user.getDeviceid(), user.getVerify(),
					user.getUserId(), "person", otherUserId, sbReason.toString(), new Callback<Map<String, Object>>() {
						@Override
						public void success(Map<String, Object> stringObjectMap, Response response) {
							// The returned map is not read, and both callbacks finish the screen
							// and close the dialog, so the user leaves whether or not the report
							// was stored.
							finish();
							closeProgressDialog();
						}

						@Override
						public void failure(RetrofitError error) {
							finish();
							closeProgressDialog();
						}
					});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
		try {
			// Undoes the registration from onCreate; any exception is printed and not rethrown.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
