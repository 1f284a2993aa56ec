/*
 * About screen: shows the app name with the installed version name, closes on the back image, and
 * hands the privacy policy address to whatever app handles a view intent for it.
 */
package com.evredor.kid.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.utils.SysUtils;

/**
 * 关于：应用名称、版本号和隐私政策链接
 */
public class AboutTalkmateActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_talkmate);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.app_name) + " " + SysUtils.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_policy:
                // Same policy page as the register screen: the Chinese page for "zh", else English.
                String url = System.getProperty("kid.policy.url", "http://mobile-static.app.example/policy")
                        + ("zh".equals(SysUtils.getLang()) ? "/index.html" : "/index_en.html");
                // The base comes from the kid.policy.url system property when it is set, otherwise
                // from the built-in default, and the page name is appended to it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
        }
    }
}
