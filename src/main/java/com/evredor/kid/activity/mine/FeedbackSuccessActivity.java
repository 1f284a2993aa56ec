/*
 * Thank-you screen after feedback is sent; its only control is the back image, which finishes the
 * screen and returns to the one beneath.
 */
package com.evredor.kid.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;

/**
 * 反馈成功，感谢页面
 */
public class FeedbackSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
