/*
 * Shows a feedback form with a required feedback field, an optional contact field and an
 * underlined customer-service number. Tapping the number opens a confirm dialog whose call button
 * tries a direct call and opens the dialer if that is refused. Submitting trims both fields,
 * rejects empty feedback, and sends the text with the current user's device id, verify token and
 * user id. When the server reply has a true success flag, the success screen opens and the host
 * activity finishes. The user is read from KuyuApplication once, in onCreateView; EventBus
 * registration made there is undone in onDestroy.
 */
package com.evredor.kid.fragments.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.FeedbackSuccessActivity;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener{

    private KuyuApplication app;
    private User user;

    /**
     * Last submitted values, set by checkInput just before setFeedback is called.
     */
    private String feedback;
    private String contact;

    //controls
    private TextView tvContact;
    private EditText etFeedback;
    private EditText etContact;
    private TextView tvSure;

    private ImageView imgBack;
    private AlertDialog dialog;

    /**
     * Used as the dialog message and as the substring underlined in the contact text; callPhone
     * dials its own literal URI, so both must be kept in step when the number changes.
     */
    private static final String CONTACT = "400-555-0100";

    public static FragmentFeedback newInstance(){
        FragmentFeedback fragment = new FragmentFeedback();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);

        // Reads the user now; setFeedback later uses this same reference and sends nothing if it
        // is null.
        initData();
        initView(view);

        // Paired with the unregister in onDestroy, so a fragment whose view is recreated without
        // being destroyed would register twice.
        EventBus.getDefault().register(this);

        return view;
    }

    private void initView(View view) {
        // The dialog is built once per view; the negative button dismisses it only if it is still
        // showing, and the positive button hands off to callPhone.
        dialog = new AlertDialog(getActivity()).builder().setMsg(CONTACT).
                setCancelable(true).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismissDialog();
                }
            }
        }).setPositiveButton(getString(R.string.call), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });
        dialog.setMsgSize(18);

        tvContact = (TextView) view.findViewById(R.id.tv_contacts);
        tvContact.setOnClickListener(this);
        // If custom_service_contact contains CONTACT, the last occurrence is underlined; otherwise
        // the text is shown plain.
        tvContact.setText(getSpannableString(getActivity().getString(R.string.custom_service_contact), CONTACT));

        etFeedback = (EditText) view.findViewById(R.id.et_feedback);
        etContact = (EditText) view.findViewById(R.id.et_contact);

        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }

    /**
     * ACTION_CALL needs the CALL_PHONE permission, and startActivity throws SecurityException
     * without it; ACTION_DIAL opens the dialer with the number filled in and needs no permission.
     */
    private void callPhone() {
        Intent phoneIntent = new Intent(
                Intent.ACTION_CALL, Uri.parse("tel:4005550100"));
        try {
            startActivity(phoneIntent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4005550100")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event) {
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

    private void initData() {
        // Both come from static state on KuyuApplication; the user may be null when nobody is
        // logged in.
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                getActivity().finish();
                break;

            case R.id.tv_sure:
                checkInput();
                break;
            case R.id.tv_contacts:
                // Guard so repeated taps on the number don't stack a second show on the open
                // dialog.
                if(!dialog.isShowing()){
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Example: feedback "  too slow " and contact "" give feedback "too slow" and contact "", then
     * setFeedback("too slow", ""); blank feedback shows an alert and sends nothing.
     */
    private void checkInput(){
        String inputFeedback = etFeedback.getText().toString().trim();
        String inputContact = etContact.getText().toString().trim();

        if(!TextUtils.isEmpty(inputFeedback)){
            feedback = inputFeedback;

            if(!TextUtils.isEmpty(inputContact)){
                contact = inputContact;
            }else{
                // Resets contact so a value from an earlier submission is not sent again.
                contact = "";
            }

            setFeedback(feedback,contact);

        }else{
            Crouton.makeText(getActivity(), R.string.enter_content_prompt, Style.ALERT).show();
        }
    }

    /**
     * The contact is appended into the feedback argument: "too slow" with "123" sends "too
     * slow&telNumber=123", and an empty contact sends "too slow&telNumber=".
     */
    private void setFeedback(final String feedback, String contact){

        if(user != null){
            RestClient.getApiService().feedback(user.getDeviceid(),user.getVerify(),user.getUserId(),
                    feedback+"&telNumber="+contact, "", "",
                    new Callback<Map<String, Object>>() {
                        @Override
                        public void success(Map<String, Object> stringObjectMap, Response response) {
                            try {
                                // The reply can arrive after the host activity has gone, so the
                                // success screen is opened only while one is attached, and only
                                // when the server accepted the feedback.
                                if(getActivity() != null && Boolean.TRUE.equals(stringObjectMap.get("success"))) {
                                    Intent intent = new Intent(getActivity(), FeedbackSuccessActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        }
    }

    /**
     * Example: text "Call 400-555-0100" with matchStr "400-555-0100" underlines characters 5 to
     * 17; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
     */
    private SpannableStringBuilder getSpannableString(String text, String matchStr) {
        SpannableString spanStr = new SpannableString(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        if (text.contains(matchStr)) {
            int serviceIndex = text.lastIndexOf(matchStr);
            ssb.setSpan(new UnderlineSpan(), serviceIndex, serviceIndex + matchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
