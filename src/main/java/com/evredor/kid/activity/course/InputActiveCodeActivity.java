/*
 * Takes an activation code typed into four four-character fields and submits it to activate
 * membership for a course. Focus moves forward as a field fills and back when backspace is pressed
 * in an empty trailing field. The verify area is clickable only while all four fields hold four
 * characters. beMemberVip joins and upper-cases the fields, sends them with the user's device id,
 * verify value, user id and the course code, and on success posts ActivationResultEvent and shows
 * a dialog with the start and end dates. Closing that dialog leaves the screen. Tapping the
 * contact text opens a dialog that can dial CONTACT.
 */
package com.evredor.kid.activity.course;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.ActiveVipSuccess;
import com.evredor.kid.bean.event.ActivationResultEvent;
import com.evredor.kid.utils.AllCapTransformationMethod;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.BackSpaceEditText;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InputActiveCodeActivity extends BaseActivity implements OnClickListener, TextWatcher, BackSpaceEditText.OnBackspacePressListener {

    /**
     * Used three ways: as the dialog message, as the underlined part of the contact text, and with
     * dashes removed as the number to dial.
     */
    private static final String CONTACT = "400-000-0000";
    private User user;
    private String courseCode;
    private AlertDialog dialog;
    private TextView tvContact;
    private ImageView ivCannel;

    private BackSpaceEditText e1, e2, e3, e4;
    private LinearLayout llVerify;
    private Dialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        initData();
        initView();
    }

    private void initData() {
        courseCode = getIntent().getStringExtra("courseCode");
    }

    private void initView() {
        // Both buttons refer to the dialog field, which is assigned when this chain returns,
        // before either button can be tapped.
        dialog = new AlertDialog(this).builder().setMsg(CONTACT).setCancelable(true)
                .setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.call), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 客服
                        callPhone();
                    }
                });
        dialog.setMsgSize(18);
        user = KuyuApplication.getUser_2();

        llVerify = (LinearLayout) findViewById(R.id.ll_verify);
        llVerify.setOnClickListener(this);
        // This must come after setOnClickListener, because setting a listener makes a view
        // clickable; verify stays disabled until afterTextChanged sees four full groups.
        llVerify.setClickable(false);

        ivCannel = (ImageView) findViewById(R.id.iv_cannel);
        ivCannel.setOnClickListener(this);

        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvContact.setOnClickListener(this);
        tvContact.setText(getSpannableString(getResources().getString(R.string.custom_service_contact), CONTACT));

        e1 = (BackSpaceEditText) findViewById(R.id.et_password1);
        e2 = (BackSpaceEditText) findViewById(R.id.et_password2);
        e3 = (BackSpaceEditText) findViewById(R.id.et_password3);
        e4 = (BackSpaceEditText) findViewById(R.id.et_password4);
        e1.addTextChangedListener(this);
        e2.addTextChangedListener(this);
        e3.addTextChangedListener(this);
        e4.addTextChangedListener(this);
        // The transformation changes only how text is shown, so the stored text can still be lower
        // case; beMemberVip upper-cases it before sending.
        e1.setTransformationMethod(new AllCapTransformationMethod(true));
        e2.setTransformationMethod(new AllCapTransformationMethod(true));
        e3.setTransformationMethod(new AllCapTransformationMethod(true));
        e4.setTransformationMethod(new AllCapTransformationMethod(true));
        e1.setOnBackspacePressListener(this);
        e2.setOnBackspacePressListener(this);
        e3.setOnBackspacePressListener(this);
        e4.setOnBackspacePressListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                if (!dialog.isShowing())
                    dialog.show();
                break;
            case R.id.iv_cannel:
                onBackPressed();
                break;
            case R.id.ll_verify:
                beMemberVip();
                break;
        }
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    private void callPhone() {
        // Dashes are removed from the number, so "400-000-0000" becomes "tel:4000000000".
        // ACTION_CALL starts the call directly rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CONTACT.replaceAll("-", "")));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the exit uses these animations; the success dialog's button also
        // exits through here.
        overridePendingTransition(R.anim.popup_top_show, R.anim.popup_bottom_close);
    }

    private void beMemberVip() {
        // Each group is trimmed, then all four are joined and upper-cased, so "abcd" in every
        // field sends "ABCDABCDABCDABCD".
        String cardNo = (e1.getText().toString().trim() + e2.getText().toString().trim() + e3.getText().toString().trim() + e4.getText().toString().trim()).toUpperCase();
        if (cardNo != null) {
            // Both callbacks close the progress dialog, so it is dismissed whether the request
            // succeeds or fails.
            showProgressDialog();
            RestClient.getApiService().activeVipByCode(
                    user.getDeviceid(), user.getVerify(), user.getUserId(),
                    courseCode, cardNo, new Callback<ActiveVipSuccess>() {
                        @Override
                        public void success(ActiveVipSuccess result, Response response) {
                            closeProgressDialog();
                            if (result != null) {
                                try {
                                    if (result.isSuccess()) {//激活会员成功！
                                        // The event is posted even when the activity is finishing,
                                        // so listeners learn of the activation even if no dialog
                                        // is shown.
                                        EventBus.getDefault().post(new ActivationResultEvent());
                                        if (!isFinishing()) {
                                            // The 1000L factor keeps the product in long
                                            // arithmetic. The dialog is skipped if the activity is
                                            // already finishing, since a finishing window cannot
                                            // host it.
                                            showSuccessDialog(result.getStart_date() * 1000L, result.getOver_date() * 1000L);//单位是秒，这里要将秒转换成毫秒
                                        }
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            closeProgressDialog();
                        }
                    });
        }
    }

    private void showSuccessDialog(long start_time, long end_time) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_three_line_text, null);
        TextView tvLine2 = (TextView) view.findViewById(R.id.tv_line2);
        TextView tvLine3 = (TextView) view.findViewById(R.id.tv_line3);
        TextView tvNegative = (TextView) view.findViewById(R.id.tv_negative);
        // The date pattern follows the app language: year-month-day for "zh", month-day-year
        // otherwise. The end date uses the same choice.
        String startDate = new SimpleDateFormat("zh".equals(SysUtils.getLang()) ? "yyyy-MM-dd" : "MM-dd-yyyy").format(new Date(start_time));
        tvLine2.setText(getSpannable(getString(R.string.begin_date) + " : " + startDate, startDate));
        String endDate = new SimpleDateFormat("zh".equals(SysUtils.getLang()) ? "yyyy-MM-dd" : "MM-dd-yyyy").format(new Date(end_time));
        tvLine3.setText(getSpannable(getString(R.string.end_date) + " : " + endDate, endDate));
        successDialog = new Dialog(this, R.style.AlertDialogStyle);
        successDialog.setCancelable(true);
        successDialog.setCanceledOnTouchOutside(false);
        // The content fills the dialog window. Because cancelling is allowed but outside touches
        // are ignored, the dialog closes only through Back or the button.
        successDialog.getWindow().setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tvNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                onBackPressed();
            }
        });
        successDialog.show();
    }

    /**
     * Colors the last occurrence of target, so the date after the label is colored even if the
     * label contains the same text. For source "ab : ab" and target "ab", characters 5 to 7 are
     * colored. If target is absent, the text is returned plain.
     */
    private SpannableStringBuilder getSpannable(String source, String target) {
        SpannableString spanStr = new SpannableString(source);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        if (source.contains(target)) {
            int lastIndex = source.lastIndexOf(target);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_23)), lastIndex, lastIndex + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The checks run from the last field back, so focus goes to the first empty field after
        // full ones. With e1 full and e2–e4 empty, the third branch focuses e2.
        if (e1.getText().length() == 4 && e2.getText().length() == 4 && e3.getText().length() == 4 && TextUtils.isEmpty(e4.getText())) {
            e4.requestFocus();
        } else if (e1.getText().length() == 4 && e2.getText().length() == 4 && TextUtils.isEmpty(e4.getText()) && TextUtils.isEmpty(e3.getText())) {
            e3.requestFocus();
        } else if (e1.getText().length() == 4 && TextUtils.isEmpty(e2.getText()) && TextUtils.isEmpty(e3.getText()) && TextUtils.isEmpty(e4.getText())) {
            e2.requestFocus();
        }
        // The enable check uses trimmed text, so a group padded with spaces does not count as four
        // characters.
        if (e1.getText().toString().trim().length() == 4 && e2.getText().toString().trim().length() == 4
                && e3.getText().toString().trim().length() == 4 && e4.getText().toString().trim().length() == 4) {
            llVerify.setBackgroundResource(R.drawable.verify_bg1);
            llVerify.setClickable(true);
        } else {
            llVerify.setBackgroundResource(R.drawable.verify_bg);
            llVerify.setClickable(false);
        }
    }

    @Override
    public void onBackspacePressed() {
        // Moves focus back only when every later field is empty and every earlier one is full.
        // With e4 empty and e1–e3 full, focus goes to e3 so backspace can edit it.
        if (TextUtils.isEmpty(e4.getText()) && e3.getText().length() == 4 && e2.getText().length() == 4 && e1.getText().length() == 4) {
            e3.requestFocus();
        } else if (TextUtils.isEmpty(e4.getText()) && TextUtils.isEmpty(e3.getText()) && e2.getText().length() == 4 && e1.getText().length() == 4) {
            e2.requestFocus();
        } else if (TextUtils.isEmpty(e4.getText()) && TextUtils.isEmpty(e3.getText()) && TextUtils.isEmpty(e2.getText()) && e1.getText().length() == 4) {
            e1.requestFocus();
        }
    }

    /**
     * 获取spannbleString：给部分文字添加下划线
     */
    private SpannableStringBuilder getSpannableString(String source, String target) {
        // Works like getSpannable but underlines the last occurrence of target instead of coloring
        // it.
        SpannableString spanStr = new SpannableString(source);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        if (source.contains(target)) {
            int lastIndex = source.lastIndexOf(target);
            ssb.setSpan(new UnderlineSpan(), lastIndex, lastIndex + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
