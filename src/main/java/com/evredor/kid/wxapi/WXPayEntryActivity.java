/*
 * Runs WeChat Pay and Alipay payments and reports each outcome as a PayResultEvent on the default
 * EventBus. The protected generatedWechatParams and generatedAliParams store the order data and
 * post a message to the activity's handler, which then sends the WeChat request or starts a
 * background Alipay thread. That thread posts its result map back through the same handler, where
 * status 9000 maps to success and anything else to cancel. WeChat answers arrive through
 * handleIntent in onCreate or onNewIntent, and onResp posts the mapped result and finishes the
 * activity.
 */
package com.evredor.kid.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.AliOrderParams;
import com.evredor.kid.bean.WXOrderParams;
import com.evredor.kid.bean.event.PayResultEvent;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Handler message codes; MSG_SENT_REQUEST carries the Alipay result map back from the payment
     * thread to the handler.
     */
    private static final int MSG_SENT_REQUEST = 1;
    private static final int MSG_SEND_WX_REQUEST = 2;
    private static final int MSG_SEND_ALI_REQUEST = 3;

    public static final int MSG_CLOSE_DIALOG = 4;
    public static final int MSG_FAIL_REQUEST = 5;

    private IWXAPI api;
    /**
     * Created in onCreate and filled by generatedWechatParams before the handler sends it.
     */
    private PayReq req;

    /**
     * Outcome codes carried in the PayResultEvent posted to EventBus subscribers.
     */
    public static final int PAY_RESULT_OK = 0;
    public static final int PAY_RESULT_CANCEL = -2;
    public static final int PAY_RESULT_ERROR = -1;

    private AlertDialog alertDialog;

    /**
     * Set by generatedAliParams and read later by sendAlipayRequest and by the background payment
     * thread.
     */
    private AliOrderParams aliOrderParams;

    /**
     * Serialises every payment step through one message queue, so requests are sent after the
     * generated* call returns rather than inline.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_WX_REQUEST:
                    sendWechatPayRequest();
                    break;
                case MSG_SEND_ALI_REQUEST:
                    sendAlipayRequest();
                    break;
                case MSG_SENT_REQUEST:
                    handleAlipayResult(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on a separate thread because payV2 blocks until the Alipay flow ends; the result map is
     * handed back to the handler for interpretation.
     */
    private Runnable alipayRequest = new Runnable() {
        @Override
        public void run() {
            try {
                PayTask payTask = new PayTask(WXPayEntryActivity.this);
                Map<String, String> result = payTask.payV2(aliOrderParams.getOrderStr(), true);
                Message msg = new Message();
                msg.what = MSG_SENT_REQUEST;
                msg.obj = result;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Any exception here, such as a null order, posts an error event directly and
                // sends no handler message.
                EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_ERROR));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // req must exist before generatedWechatParams runs; if it were null, that method would
        // throw inside its try and post an error event.
        initWeChatPay();
        initView();
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_PAY_APP_ID");
        // Handles the launching intent so a WeChat response delivered at launch reaches onResp.
        api.handleIntent(getIntent(), this);
    }

    private void initWeChatPay() {
        req = new PayReq();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before WeChat parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void initView() {
        // Built once here and shown only through showNotInstalledDialog; it cannot be cancelled by
        // back or an outside touch.
        alertDialog = new AlertDialog(this).builder()
                .setMsg(getString(R.string.check_wechat_installed))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    public void showNotInstalledDialog() {
        // Prevents a second show while the dialog is visible and skips the call once onDestroy has
        // cleared the dialog.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * 判断微信版本是否支付微信支付
     */
    public boolean isWXPaySupported(){
        boolean isPaySupported = false;
        try {
            // Compares the installed WeChat API level with a fixed minimum; any exception from the
            // SDK counts as unsupported.
            isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        } catch (Exception e) {
            isPaySupported = false;
        }

        return isPaySupported;
    }

    protected void generatedWechatParams(WXOrderParams wxOrderParams) {
        try {
            req.appId = wxOrderParams.getAppid();
            req.partnerId = wxOrderParams.getPartnerid();
            req.prepayId =wxOrderParams.getPrepayid();
            req.nonceStr = wxOrderParams.getNoncestr();
            req.timeStamp = wxOrderParams.getTimestamp();
            req.packageValue = wxOrderParams.getPackageValue();
            req.sign = wxOrderParams.getPay_sign();
            // A null wxOrderParams throws before this line, so nothing is queued and the catch
            // posts an error event.
            handler.sendEmptyMessage(MSG_SEND_WX_REQUEST);
        } catch (Exception e) {
            EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_ERROR));
            e.printStackTrace();
        }
    }

    protected void generatedAliParams(AliOrderParams aliOrderParams) {
        try {
            this.aliOrderParams = aliOrderParams;
            // Only the order reference is stored here; its contents are checked later in
            // sendAlipayRequest.
            handler.sendEmptyMessage(MSG_SEND_ALI_REQUEST);
        } catch (Exception e) {
            EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_ERROR));
            e.printStackTrace();
        }
    }

    protected void sendWechatPayRequest() {
        try {
            api.sendReq(req);
        } catch (Exception e) {
            EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_ERROR));
        }
    }

    protected void sendAlipayRequest() {
        // A missing order or an empty order string skips the thread and reports an error
        // immediately.
        if (aliOrderParams != null) {
            String orderString = aliOrderParams.getOrderStr();
            if (!TextUtils.isEmpty(orderString)) {
                Thread payThread = new Thread(alipayRequest);
                payThread.start();
                return;
            }
        }
        EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_ERROR));
    }

    private void handleAlipayResult(Object object) {
        // The cast holds because alipayRequest sends MSG_SENT_REQUEST with the map returned by
        // payV2.
        PayResult payResult = new PayResult((Map<String, String>) object);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // Every other status, for example "4000", posts PAY_RESULT_CANCEL rather than
            // PAY_RESULT_ERROR.
            EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_OK));
        } else {
            EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_CANCEL));
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only pay responses are mapped; other response types and unlisted error codes post no
        // event, but the activity finishes in every case.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_OK));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_ERROR));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new PayResultEvent(PAY_RESULT_CANCEL));
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes queued messages so no pending payment step runs after destruction;
            // exceptions during this cleanup are ignored.
            handler.removeCallbacksAndMessages(null);
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismissDialog();
                alertDialog = null;
            }
        } catch (Exception e) {

        }
    }
}
