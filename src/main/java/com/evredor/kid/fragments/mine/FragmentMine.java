/*
 * Shows the user's profile header (avatar, country flag, nickname and id) and rows leading to
 * study records, feedback, settings and, when a newer version is recorded, an update prompt. Taps
 * are filtered through ClickCheckUtils.isFastClick(1000). Tapping the avatar goes through a
 * PhotoResizeHelper that starts picker activities from this fragment, receives the forwarded
 * activity results and hands back an image path; the image is shown at once and uploaded as
 * multipart. Upload success updates the photo and coins, stores the user in KuyuApplication and
 * posts UpdatePersonInfoEvent, which this fragment also handles to refresh the header;
 * UpdateTicketEvent triggers a new ticket request.
 */
package com.evredor.kid.fragments.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.UpdateUserInfo;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.mine.FeedBackActivity;
import com.evredor.kid.activity.mine.SettingsActivity;
import com.evredor.kid.activity.mine.StudyRecordActivity;
import com.evredor.kid.bean.TicketBean;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.bean.event.UpdateTicketEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.PhotoResizeHelper;
import com.evredor.kid.utils.PreferenceUtil;
import com.evredor.kid.utils.SysUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class FragmentMine extends BaseFragment implements View.OnClickListener {

    public static final String PAGE_NAME = "M1";

    //controls
    private CircleImageView imgAvatar;//头像
    private CircleImageView imgNation;//国旗
    private TextView tvNickName;//用户昵称
    private TextView tvId;//用户uuid

    private View rlArchive;//档案

    private RelativeLayout rlSettings;//设置
    private RelativeLayout rlReport;

    private View rlVersion;//版本

    private RelativeLayout rlShaker;
    //数据
    private KuyuApplication app;
    private User user;

    /**
     * Created on the first avatar tap and kept, so onActivityResult reaches the same instance that
     * launched the picker.
     */
    private PhotoResizeHelper photoResizeHelper;

    public static FragmentMine newInstance(){
        FragmentMine fragmentMine = new FragmentMine();
        return fragmentMine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine,null);

        // Must run first: initView and getTicket both dereference user and would throw if
        // getUser_2 returned null.
        initData();
        initView(view);
        getTicket();

        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = this.PAGE_NAME;

        return view;
    }

    private void initView(View view) {
        //国旗
        imgNation = (CircleImageView) view.findViewById(R.id.iv_vmine);
        //用户昵称
        TextView tvlable = (TextView) view.findViewById(R.id.tv_lable);
        tvNickName = (TextView) view.findViewById(R.id.tv_name);
        //用户id
        tvId = (TextView) view.findViewById(R.id.tv_id);

        rlReport = (RelativeLayout) view.findViewById(R.id.rl_report);
        rlReport.setOnClickListener(this);

        //头像
        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        imgAvatar.setOnClickListener(this);

        rlSettings = (RelativeLayout) view.findViewById(R.id.rl_settings);
        rlSettings.setOnClickListener(this);
        //用户昵称
        if(!TextUtils.isEmpty(user.getUsername())){
            tvNickName.setText(user.getUsername());
        }
        //ID
        if(!TextUtils.isEmpty(user.getTalkmateId())){
            tvId.setVisibility(View.VISIBLE);
            // Example: id "12345" shows ": 12345"; an empty id still shows the row with just ": ".
            tvId.setText(": "+String.valueOf(user.getTalkmateId()));
        }else{
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(": ");
        }

        if(!TextUtils.isEmpty(user.getPhoto())){
            // Loaded only when a photo URL exists; otherwise the layout's own avatar image stays.
            ImageLoader.show(getActivity(),user.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar,imgAvatar, false);
        }

        if(!TextUtils.isEmpty(user.getCountryFlag())){//国旗
            ImageLoader.show(getActivity(),user.getCountryFlag(),imgNation, false);
        }

        initArchive(view);
        initUpdate(view);

    }

    // 获取点点券
    private void getTicket()
    {
        RestClient.getApiService().getTicket(user.getDeviceid(),user.getVerify(),user.getUserId(), new Callback<TicketBean>() {
            @Override
            public void success(TicketBean ticketBean, Response response) {

                // The reply can come after the fragment is detached or the activity is finishing;
                // the guard stops any view work then, and no ticket value is shown by this method.
                if(getActivity() == null || getActivity().isFinishing() || ticketBean == null || !isAdded()){
                    return;
                }

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUpdate(View view) {
        rlVersion = view.findViewById(R.id.rl_version);
        rlVersion.setOnClickListener(this);

        boolean hasNewVersion = false;
        // Example: installed code 12 and stored versionCode 13 make the row visible; a missing
        // preference defaults to 0, so the row stays hidden.
        if (SysUtils.getAppVersionCode(KuyuApplication.application) < PreferenceUtil.getInt("versionCode", 0)) {
            hasNewVersion = true;
        }
        rlVersion.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    private void initArchive(View view) {
        rlArchive = view.findViewById(R.id.rl_archive);
        rlArchive.setOnClickListener(this);
    }

    private void initData() {
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_avatar:
                // Each row acts only when isFastClick(1000) returns false.
                if(!ClickCheckUtils.isFastClick(1000)){
                    selectPic();
                }
                break;
            case R.id.rl_archive:
                if(!ClickCheckUtils.isFastClick(1000)) {
                    startActivity(new Intent(getActivity(), StudyRecordActivity.class));
                }
                break;

            case R.id.rl_report:
                if(!ClickCheckUtils.isFastClick(1000)) {
                    Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_settings:
                if(!ClickCheckUtils.isFastClick(1000)) {
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                }
                break;
            case R.id.rl_version:
                // The cast assumes the host is StudyActivity; any other host would throw
                // ClassCastException here.
                if(!ClickCheckUtils.isFastClick(1000)) {
                    ((StudyActivity) getActivity()).updateVersion(true);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePersonInfoEvent event) {
        // Publishers store the user in KuyuApplication before posting, so it is reread here; each
        // field is null-checked because getUser_2 may return null.
        user = KuyuApplication.getUser_2();

        if(user != null && !TextUtils.isEmpty(user.getUsername())){//用户昵称
            tvNickName.setText(user.getUsername());
        }

        if(user != null && !TextUtils.isEmpty(user.getPhoto())){//头像
            ImageLoader.show(getActivity(),user.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar,imgAvatar, false);
        }

        if(user != null && !TextUtils.isEmpty(user.getCountryFlag())){//国旗
            ImageLoader.show(getActivity(),user.getCountryFlag(), imgNation, false);
        }

        if(user != null && !TextUtils.isEmpty(user.getTalkmateId())){
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(": "+String.valueOf(user.getTalkmateId()));
        }else{
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(": ");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateTicketEvent event){
        // A ticket request is made again only when the event carries the update flag.
        if(event.isUpdate()){
            getTicket();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPic() {
        if(photoResizeHelper == null) {
            // Routes the helper's launches through this fragment's startActivityForResult, so
            // results arrive in onActivityResult below.
            photoResizeHelper = new PhotoResizeHelper(getContext(), new PhotoResizeHelper.PhotoResizeCallBack() {
                @Override
                public void startActivity(Intent intent, int requestCode) {
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void photoReady(String imgPath) {
                    // A null path means no image was produced, and nothing is shown or uploaded.
                    if (imgPath != null) {
                        showUserPhoto(imgPath);
                    }
                }
            });
        }
        photoResizeHelper.showChoices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first avatar tap no helper exists and results pass through untouched.
        if(photoResizeHelper != null){
            photoResizeHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showUserPhoto(String imgPath){
        try{
            File photoFile = new File(imgPath);
            // The local file is shown before the upload so the avatar changes at once; the server
            // URL replaces it on success.
            ImageLoader.show(getContext(), photoFile, imgAvatar, false);
            updateUserInfo(photoFile);
        }catch (Exception e){

        }


    }

    private void updateUserInfo(File photoFile){
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        // Credentials and the unchanged nickname go as text parts, with the image as an image/jpeg
        // file part named photo.
        multipartTypedOutput.addPart("device_id", new TypedString(user.getDeviceid()));
        multipartTypedOutput.addPart("verify", new TypedString(user.getVerify()));
        multipartTypedOutput.addPart("user_id", new TypedString(user.getUserId()));
        multipartTypedOutput.addPart("nickname", new TypedString(user.getUsername()));

        TypedFile photoTypedFile = new TypedFile("image/jpeg",photoFile);
        multipartTypedOutput.addPart("photo",photoTypedFile);

        // The read/write timeout is raised to 40 for the upload and set back to 10 in both
        // callbacks, so later requests return to the shorter value.
        RestClient.setReadWriteTimeout(40);
        RestClient.getApiService().updateUserInfo(multipartTypedOutput, new Callback<UpdateUserInfo>() {
            @Override
            public void success(UpdateUserInfo result, Response response) {
                RestClient.setReadWriteTimeout(10);
                if(result != null){
                    if(result.getUpdate_info()!=null) {
                        // The server's stored photo URL replaces the local path and is saved on
                        // the user record.
                        user.setPhoto(result.getUpdate_info().getPhoto());
                        user.save();
                    }

                    EditUserEngine engine = new EditUserEngine();
                    final int coinsChange = result.getPerfected_coins();
                    if(coinsChange > 0){
                        user = engine.changeCoins(user, coinsChange);
                    }
                    if (user != null) {
                        KuyuApplication.setUser(user);
                    }

                    // This fragment's own subscriber receives the event and redraws the header
                    // from the global user.
                    EventBus.getDefault().post(new UpdatePersonInfoEvent());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RestClient.setReadWriteTimeout(10);
            }
        });
    }

}
