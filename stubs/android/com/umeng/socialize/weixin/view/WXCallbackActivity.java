// Stand-in for the Umeng share SDK com.umeng.socialize (not served, a sign-in/share service): the WeChat callback screen; with no share service to hand the answer to, it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
