/*
 * Shows a list of videos, taken first from a local cache when it holds entries and then from a
 * server request, with a status view for the loading and no-network states. initData chooses the
 * path: with cached entries it fills the list at once and, if the network is up, schedules a
 * refresh one second later through the handler; with none it shows the loading state and requests
 * at once. A successful non-empty response is written to the cache and copied into mList, the list
 * the adapter was built on. The accelerometer listener is registered in onResume and removed in
 * onPause, which also releases all players.
 */
package com.evredor.kid.activity.course;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.VideoModel;
import com.evredor.kid.Rest.Model.Course.VideoWrapper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.VideoListAdapter;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.view.MultipleStatusView;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoListActivity extends BaseActivity implements View.OnClickListener,MultipleStatusView.RetryListerner{
    public static final String PAGE_NAME = "C27";
    /**
     * Message codes for the handler: OPEN_LOADING hides the list behind the loading state,
     * CLOSE_LOADING reverses that, and LOADING_DATAS starts a server request.
     */
    private static final int OPEN_LOADING = 0;
    private static final int CLOSE_LOADING = 1;
    private static final int LOADING_DATAS = 2;

    private ImageView imgBack;
    private TextView tvTitle;
    private ListView listView;
    private MultipleStatusView msView;

    private VideoListAdapter mAdapter;
    /**
     * This instance is handed to the adapter in initView, so it must be refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<VideoModel> mList = new ArrayList<VideoModel>();
    private User user;
    private CacheEngine cacheEngine = new CacheEngine();

    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_expand);
        initView();
        // initView has to run first, because initData may call updateView, which uses mAdapter.
        initData();
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
    }

    private void initData() {
        user = KuyuApplication.getUser_2();
        List<VideoModel> videos = cacheEngine.getVideos();
        if(CommonUtils.isListValid(videos)){
            // show cached videos first, then refresh from the server
            updateView(videos);
            if(NetUtil.isNetworkOk(this)){
                // The 1000 ms delay lets the cached list appear before the refresh runs; the
                // loading view is not shown on this path.
                handler.sendEmptyMessageDelayed(LOADING_DATAS,1000);
            }
        } else {
            handler.sendEmptyMessage(OPEN_LOADING);
            loadVideosFromServer();
        }
    }

    private void loadVideosFromServer() {
        // Sends the device id, verify value and user id taken from user, plus "CN"; user is set in
        // initData, so this must not run before that.
        RestClient.getApiService().moreVideos(user.getDeviceid(), user.getVerify(), user.getUserId(), "CN", new Callback<VideoWrapper>() {
            @Override
            public void success(VideoWrapper games, Response response) {
                // Loading is closed on every success, even when the body is null or its list is
                // empty; in those cases the current list stays as it was.
                handler.sendEmptyMessage(CLOSE_LOADING);
                if (games != null) {
                    List<VideoModel> videos = games.getContent();
                    if(CommonUtils.isListValid(videos)){
                        cacheEngine.saveVideos(videos);
                        // The response can arrive after the activity has begun finishing; in that
                        // case the cache is still updated but the views are left alone.
                        if(!isFinishing()){
                            updateView(videos);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list is hidden and the no-network state is shown, and its retry
                // action leads to retry below.
                listView.setVisibility(View.GONE);
                msView.show(MultipleStatusView.NO_NET);
            }
        });
    }

    private void updateView(List<VideoModel> videos) {
        // Clearing and then adding keeps the adapter's list reference; for example, 3 cached
        // videos followed by 5 from the server leaves exactly 5, not 8.
        mList.clear();
        mList.addAll(videos);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        View title = findViewById(R.id.title);
        imgBack = (ImageView) title.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) title.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.text_guide);

        msView = (MultipleStatusView) findViewById(R.id.ms_view);
        msView.setOnRetryListener(this);

        View view = LayoutInflater.from(this).inflate(R.layout.video_list_foot, null);
        listView = (ListView) findViewById(R.id.listview);
        // The footer is added before setAdapter, because older platform versions require a footer
        // to be added before the adapter is set.
        listView.addFooterView(view);

        mAdapter = new VideoListAdapter(this,mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The listener is only created here; it is attached to the accelerometer in onResume.
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // This registration is paired with unregisterListener in onPause, so the sensor is only
        // listened to while the screen is in the foreground.
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        sensorManager.unregisterListener(sensorEventListener);
        // Releases every player when the screen pauses, so playback does not go on behind another
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player library handles the back press itself, the activity does nothing; only
        // otherwise does it go back as usual.
        if (JCVideoPlayer.backPress()){
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            // Drops pending messages and posted runnables, such as the delayed refresh or a retry,
            // so they do not run after destroy.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_LOADING:
                    // Both view changes are skipped once the activity is finishing.
                    if(!isFinishing()){
                        listView.setVisibility(View.GONE);
                        msView.show(MultipleStatusView.LOADING);
                    }
                    break;
                case CLOSE_LOADING:
                    if(!isFinishing()){
                        msView.closeLoadingView();
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOADING_DATAS:
                    loadVideosFromServer();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void retry() {
        // Shows loading and waits 500 ms before requesting again; a success hides it through
        // CLOSE_LOADING, and a failure returns to the no-network view.
        msView.show(MultipleStatusView.LOADING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideosFromServer();
            }
        }, 500);
    }
}
