package com.evredor.kid;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @desc 新浪微博分享回调Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
