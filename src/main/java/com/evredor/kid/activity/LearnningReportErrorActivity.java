/*
 * Collects an error report for a slide: the user ticks preset reasons, may type extra text, and
 * picks up to three photos. Confirming goes ahead only with at least one reason or some text, and
 * at least one photo. It then fetches an upload token and uploads the photos one at a time on a
 * single-thread executor, collecting the returned keys. Finally it posts the reasons, the text,
 * device details and those keys to the feedback endpoint. The confirm button's alpha shows whether
 * the inputs are complete.
 */
package com.evredor.kid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Homework.Report;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.adapter.RecyclerItemClickListener;
import com.evredor.kid.adapter.LearnningReportErrorAdapter;
import com.evredor.kid.adapter.PhotoAdapter;
import com.evredor.kid.bean.QiniuTokenBean;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.DateUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.view.CircleProgressDialog;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.MeasuredListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * 上传错误反馈
 */
public class LearnningReportErrorActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Stored in KuyuApplication.curPageName by initData.
	 */
	public static final String PAGE_NAME = "C19";
	private CircleProgressDialog dialog;
	private TextView tvCancel, tvTitle,tvLimit,tvRight;
	private EditText etOthers;
	/**
	 * Orientation read in onCreate; onConfigurationChanged compares against it to decide whether
	 * to recreate the activity.
	 */
	public int orientation;
	
	private MeasuredListView lsReport;
	private List<Report> reports = new ArrayList<>();
	/**
	 * Words of the currently ticked reports, kept in tick order; the list click handler adds and
	 * removes entries.
	 */
	private List<String> reasons = new ArrayList<>();
	private LearnningReportErrorAdapter adapter = null;
	private  UploadManager uploadManager;
	private String slideCode;
	private RecyclerView rvImage;
	private ExecutorService executor;
	private PhotoAdapter photoAdapter;
	/**
	 * Sent as the feedback type argument with each report.
	 */
	private final String TYPE = "content_report";
	private final String VERSION = "android_version";
	private final String MODEL = "phone_model";
	private final String APP_VERSION = "app_version";
	private final String PHONE_BRAND = "phone_brand";
	/**
	 * The same list instance is handed to PhotoAdapter, so changing it here and calling
	 * notifyDataSetChanged updates the grid; entries are removed one by one as uploads finish.
	 */
	private ArrayList<String> photoList = new ArrayList<>();
	/**
	 * Keys of photos whose upload reported OK, passed to the feedback call.
	 */
	private List<String> urlList = new ArrayList<>();
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		orientation = getResources().getConfiguration().orientation;

		setContentView(R.layout.activity_learnning_report_error);

		// initData must run first: it fills reports before initView builds the list adapter over
		// them, and it creates the dialog and executor used later.
		initData();
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.error_prompt));

		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText(getString(R.string.fm_layout_remind_password_btn_confirm));
		tvRight.setTextColor(getResources().getColor(R.color.black33));
		tvRight.setAlpha(0.3f);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);

		tvLimit = (TextView) findViewById(R.id.tv_limit);
		tvLimit.setText(String.format(getString(R.string.xxx_words_limit), "200"));

		rvImage = (RecyclerView) findViewById(R.id.rv_recycler);
		photoAdapter = new PhotoAdapter(this,photoList);
		// Grid span count: 4 columns in portrait, 8 otherwise.
		int size;
		if(orientation== Configuration.ORIENTATION_PORTRAIT){
			size = 4;
		}else{
			size = 8;
		}
		rvImage.setLayoutManager(new StaggeredGridLayoutManager(size,StaggeredGridLayoutManager.VERTICAL));
		rvImage.setAdapter(photoAdapter);

		lsReport = (MeasuredListView) findViewById(R.id.ls_report_error);
		adapter = new LearnningReportErrorAdapter(this,reports);
		lsReport.setAdapter(adapter);
		rvImage.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// An item with view type 1 opens the picker (max 3, current selection
				// preselected); any other item opens a preview of photoList starting at that
				// position.
				if(photoAdapter.getItemViewType(position)==1){
					PhotoPicker.builder()
							.setPhotoCount(3)
							.setShowCamera(false)
							.setPreviewEnabled(false)
							.setSelected(photoList)
							.start(LearnningReportErrorActivity.this);
				}else{
					PhotoPreview.builder()
							.setPhotos(photoList)
							.setCurrentItem(position)
							.start(LearnningReportErrorActivity.this);
				}
			}
		}));
		lsReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LearnningReportErrorAdapter.ViewHolder holder = (LearnningReportErrorAdapter.ViewHolder) view.getTag();
				// Toggles the tick and records it in adapter.isSelected by position, keeping
				// reasons in step; unticking removes the first matching word.
				if(holder.checkBox.isChecked()){
					holder.checkBox.toggle();
					adapter.isSelected.put(position, holder.checkBox.isChecked());
					reasons.remove(reports.get(position).getWords());
					// The button is dimmed only when no tick remains and the text is blank; a
					// remaining photo count does not matter here.
					if(!adapter.isSelected.containsValue(true)&&TextUtils.isEmpty(etOthers.getText().toString().trim())){
						tvRight.setAlpha(0.3f);
					}
					holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.weekview_header_week_name_color));
				}else{
					holder.checkBox.toggle();
					adapter.isSelected.put(position, holder.checkBox.isChecked());
					reasons.add(reports.get(position).getWords());
					// Ticking brightens the button only if photos are already chosen, since a
					// submission needs both.
					if(ListUtils.isNotEmpty(photoList)){
						tvRight.setAlpha(1.0f);
					}
					holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.weekview_chapter_num_color));
				}
			}
		});


		etOthers = (EditText) findViewById(R.id.et_input_others);
		etOthers.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Either typed text or any ticked reason counts as content; the limit hint hides
				// while content exists, and the button brightens only if photos exist too.
				if(!TextUtils.isEmpty(etOthers.getText().toString().trim())||adapter.isSelected.containsValue(true)){
					if(ListUtils.isNotEmpty(photoList)){
						tvRight.setAlpha(1.0f);
					}
					tvLimit.setVisibility(View.INVISIBLE);
				}else{
					tvRight.setAlpha(0.3f);
					tvLimit.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void initData() {
		slideCode = getIntent().getStringExtra("slideCode");
		user = KuyuApplication.getUser_2();

		reports.clear();
		reports.add(new Report(getString(R.string.image_mismatch_voice),false));
		reports.add(new Report(getString(R.string.word_mismatch_voice),false));
		reports.add(new Report(getString(R.string.image_mismatch_word),false));
		reports.add(new Report(getString(R.string.voice_not_distinct),false));
		reports.add(new Report(getString(R.string.word_show_error),false));

		// Single thread so uploads run strictly one after another, which the recursive chain in
		// uploadImage relies on.
		executor = Executors.newSingleThreadExecutor();
		uploadManager = KuyuApplication.getUploadManager();
		KuyuApplication.curPageName = PAGE_NAME;

		dialog = new CircleProgressDialog(this, getString(R.string.uploading));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_cancel:
				back();
				break;
			case R.id.tv_right:
				// checkInput runs unless ClickCheckUtils reports a fast click within the 1000
				// passed, so quick repeated taps do not start several uploads.
				if(!ClickCheckUtils.isFastClick(1000)){
					checkInput();
				}
				break;
		}
	}

	private  void showDialog(){
		if(dialog!=null)
			dialog.show();
	}

	private void closeDialog(){
		// The dialog is dropped after its first dismissal, so showDialog does nothing afterwards.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	private void checkInput(){
		// Returns with no content; with content but no photos nothing happens either, so both
		// checks must pass before the token request starts.
		if(!ListUtils.isNotEmpty(reasons)&&TextUtils.isEmpty(etOthers.getText().toString().trim())){
			return;
		}
		if(ListUtils.isNotEmpty(photoList)){
			showDialog();
			getToken();
		}
	}

	private void report() {
		StringBuilder builder = new StringBuilder();
		for (String str:reasons){
			builder.append(str).append(",");
		}
		// Removes the trailing comma left by the loop; skipped when no reason is ticked.
		if(builder.length()>0)builder.deleteCharAt(builder.length()-1);
		if(!TextUtils.isEmpty(etOthers.getText().toString().trim())){
			builder.append("&"+etOthers.getText().toString().trim());
		}
		// Example: reasons "A","B", text "blurry", release 9 give "A,B&blurry&android_version=9 "
		// followed by the brand, model and app version parts, each brand/model part ending in a
		// space.
		builder.append("&"+VERSION+"="+Build.VERSION.RELEASE+" ");
		builder.append("&"+PHONE_BRAND+"="+Build.BRAND+" ");
		builder.append("&"+MODEL+"="+ Build.MODEL+" ");
		builder.append("&"+APP_VERSION+"="+getAppVersionName(this));

		RestClient.getApiService()
                  .feedback(user.getDeviceid(),
                          user.getVerify(),
                          user.getUserId(),
                          builder.toString(),
                          slideCode,
                          TYPE,
                          urlList,
                          new Callback<Map<String, Object>>() {
                              @Override
                              public void success(Map<String, Object> stringObjectMap, retrofit.client.Response response) {
                                  // Anything other than a Boolean TRUE under "success", including
                                  // a missing key, is routed to failure(null), so the user sees
                                  // the upload-fail toast and the screen stays open.
                                  if (!Boolean.TRUE.equals(stringObjectMap.get("success"))) {
                                      failure(null);
                                      return;
                                  }
                                  closeDialog();
                                  back();
                              }

                              @Override
                              public void failure(RetrofitError error) {
                                  closeDialog();
                                  ImageToast.falseToast(getString(R.string.upload_fail));
                              }
                          });
	}

	/**
	 * Looks up the package "com.evredor" by name, not this app's own package; any lookup failure
	 * gives "".
	 */
	private String getAppVersionName(Context context) {
		// Any exception, including a missing package, is swallowed and leaves "" as the result.
		String versionName = "";
		try {
			PackageInfo pi=context.getPackageManager().getPackageInfo("com.evredor", 0);
			versionName=pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		}catch (Exception e) {
		}
		return versionName;
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// overridePendingTransition must follow finish to replace the default closing animation.
		finish();
		overridePendingTransition(R.anim.default_close_anim_in, R.anim.default_close_anim_exit);
	}

	@Override
	protected boolean isSlideBack() {
		return false;
	}

	private void getToken(){
		// Without network the dialog closes and the error dialog shows; no request is made.
		if (!NetUtil.isNetworkOk(this)) {
			closeDialog();
			showNetErrorDialog();
		} else {
			RestClient.getApiService()
                      .getCourseToken(user.getDeviceid(),
                              user.getVerify(),
                              user.getUserId(),
                              new Callback<QiniuTokenBean>() {
                                  @Override
                                  public void success(QiniuTokenBean qiniuTokenBean, retrofit.client.Response response) {
                                      // uploadImage starts only with a non-empty token.
                                      if (qiniuTokenBean != null && !TextUtils.isEmpty(qiniuTokenBean.getToken())) {
                                          String token = qiniuTokenBean.getToken();
                                          uploadImage(token);
                                      }
                                  }

                                  @Override
                                  public void failure(RetrofitError error) {
                                      closeDialog();
                                  }
                              });
		}
	}

	/**
	 * Uploads photoList.get(0), and on completion removes that path and calls itself again, so the
	 * list shrinks by one per round. When the list is empty, report() sends the feedback. A failed
	 * upload still removes the photo but adds no key.
	 */
	private void uploadImage(final String token) {
		if (ListUtils.isNotEmpty(photoList)) {
			final String path = photoList.get(0);
			executor.execute(new Runnable() {
				@Override
				public void run() {
                    try {
                        uploadManager.put(path,
                                getUploadFileName(),
                                token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            urlList.add(key);
                                        }
                                        if (photoList.contains(path)) {
                                            photoList.remove(path);
                                            photoAdapter.notifyDataSetChanged();
                                        }
                                        uploadImage(token);
                                    }
                                },
                                null);
                    }catch (Exception error){
                        // If put throws, the chain stops and report() is sent at once with
                        // whatever keys were collected so far.
                        report();
                    }
				}
			});

		} else {
			report();
		}
	}
	private String getUploadFileName(){
		StringBuilder builder = new StringBuilder();
		// Builds "Course/Feedback/<first month part>/<second month part>/" from
		// DateUtils.getCurrentMonth().
		builder.append("Course/Feedback/").append(DateUtils.getCurrentMonth()[0]).append("/");
		builder.append(DateUtils.getCurrentMonth()[1]).append("/");
		Random random = new Random();
		int i = random.nextInt(10000);
		// A random 0–9999 value is joined directly to the millisecond time, e.g. 42 then the
		// millis digits, making names unlikely to repeat.
		builder.append(i).append(System.currentTimeMillis()).append(".png");
		return builder.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 233: photo picker, 666: photo preview
		if ((resultCode == RESULT_OK && requestCode == 233)||requestCode == 666) {
			if (data != null) {
				ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
				// The returned selection replaces the old one rather than adding to it; an empty
				// or missing selection dims the button.
				photoList.clear();
				if(ListUtils.isNotEmpty(photos)) {
					photoList.addAll(photos);
					if (ListUtils.isNotEmpty(reasons)||!TextUtils.isEmpty(etOthers.getText().toString().trim())) {
						tvRight.setAlpha(1.0f);
					}
				}else{
					tvRight.setAlpha(0.3f);
				}
				photoAdapter.notifyDataSetChanged();
			} else {
				tvRight.setAlpha(0.3f);
			}
		} 
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //检测屏幕的方向：纵向或横向
        if (newConfig.orientation != orientation) {
			// recreate reruns onCreate, which rereads the orientation and rebuilds the grid with
			// the matching span count.
			this.recreate();
        }
    }
}
