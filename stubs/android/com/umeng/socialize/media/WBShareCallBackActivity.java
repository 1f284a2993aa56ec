// Stand-in for the Umeng share SDK com.umeng.socialize (not served, a sign-in/share service): the Weibo share callback screen; with no share service to hand the answer to, it closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
