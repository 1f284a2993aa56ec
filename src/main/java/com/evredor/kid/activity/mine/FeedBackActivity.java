/*
 * Collects a feedback message and optional contact from the user, posts them to the feedback API
 * through RestClient, and opens FeedbackSuccessActivity when the server reports success. The
 * screen also shows a customer-service number, underlined in its label, and tapping it opens a
 * dialog whose positive button starts a phone call. Taps on the back, submit and contact views all
 * go through onClick. The logged-in user is read once in initData, and setFeedback uses it for the
 * credentials sent with the request.
 */
package com.evredor.kid.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    public static final String PAGE_NAME = "M19";
    private ImageView imgBack;
    private TextView tvSure;
    private AlertDialog dialog;
    private TextView tvContact;
    private EditText etFeedback;
    private EditText etContact;
    private KuyuApplication app;
    private User user;
    private String feedback;
    private String contact;
    /**
     * Shown in the dialog and underlined inside the contact label, so it must appear verbatim in
     * the custom_service_contact string for the underline to show.
     */
    private static final String CONTACT = "400-000-0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // initData runs before initView so the user is captured once; setFeedback later reads user
        // without refreshing it.
        initData();
        initView();
        // Records this screen as the current page under the code M19.
        KuyuApplication.curPageName=PAGE_NAME;
    }

    private void initView() {
        // The listeners refer to the dialog field, which is assigned before any button can be
        // tapped.
        dialog = new AlertDialog(this).builder()
                .setMsg(CONTACT)
                .setCancelable(true)
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.call), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone();
                    }
                });
        dialog.setMsgSize(18f);


        tvContact = (TextView) findViewById(R.id.tv_contacts);
        tvContact.setOnClickListener(this);
        tvContact.setText(getSpannableString(getResources().getString(R.string.custom_service_contact),CONTACT));

        etFeedback = (EditText) findViewById(R.id.et_feedback);
        etContact = (EditText) findViewById(R.id.et_contact);

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }

    private void callPhone(){
        // ACTION_CALL places the call at once instead of opening the dialer, and Android requires
        // the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  //执行动作，拨号呼叫
        startActivity(intent);//执行这个意图，呼叫
    }

    private void initData() {
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics can time how long this page is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:  //返回按钮
                finish();
                break;
            case R.id.tv_sure: //确定按钮、
                // Drops a tap that ClickCheckUtils flags as too fast within 1000 ms, so a double
                // tap cannot send the feedback twice.
                if (ClickCheckUtils.isFastClick(1000)) return;
                checkInput();
                break;
            case R.id.tv_contacts: // 客服
                // Checking isShowing keeps repeated taps from showing the dialog again while it is
                // open.
                if (!dialog.isShowing()){
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void checkInput() {
        String inputFeedback = etFeedback.getText().toString().trim();
        String inputContact = etContact.getText().toString().trim();
        // Whitespace-only feedback trims to empty and gets the alert instead of a request; an
        // empty contact is sent as an empty string.
        if (!TextUtils.isEmpty(inputFeedback)) {
            feedback = inputFeedback;
            if (!TextUtils.isEmpty(inputContact)) {
                contact = inputContact;
            } else {
                contact = "";
            }
            setFeedback(feedback, contact);
        } else {
            Crouton.makeText(this, R.string.enter_content_prompt, Style.ALERT).show();
        }
    }

    private void setFeedback(String feedback, String contact) {
        // Contact is joined into the message text, so feedback "hi" with no contact is sent as
        // "hi&telNumber=".
        RestClient.getApiService().feedback(user.getDeviceid(), user.getVerify(), user.getUserId(), feedback + "&telNumber=" + contact, "", "", new Callback<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> stringObjectMap, Response response) {
                // Only a Boolean true counts as success; a missing flag or a string "true" is sent
                // to the same failure path as a network error, passing a null error.
                if (!Boolean.TRUE.equals(stringObjectMap.get("success"))) {
                    failure(null);
                    return;
                }
                try {
                    Intent intent = new Intent(FeedBackActivity.this, FeedbackSuccessActivity.class);
                    startActivity(intent);
                    // Closing this screen means pressing back on the success page skips the
                    // filled-in form.
                    finish();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Crouton.makeText(FeedBackActivity.this, R.string.fail_request, Style.ALERT).show();
            }
        });
    }

    /**
     * Underlines the last occurrence of target in source; for source "Tel: ab" and target "ab",
     * lastIndex is 5 and the span covers 5 to 7. If target is absent, the text is returned without
     * a span.
     */
    private SpannableStringBuilder getSpannableString(String source, String target) {
        SpannableString spanStr = new SpannableString(source);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        if (source.contains(target)) {               //给号码加下划线
            int lastIndex = source.lastIndexOf(target);
            ssb.setSpan(new UnderlineSpan(), lastIndex, target.length() + lastIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
