/*
 * Shows one avatar image, fetched from the URL passed under IMG_URL, in a full-width square box
 * placed by a computed top margin. The URL is first rewritten for the screen size and webp format.
 * A default avatar serves as both placeholder and error image. Tapping the background closes the
 * screen, and long presses are consumed.
 */
package com.evredor.kid.activity.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.ImageOptimizeUtils;
import com.evredor.kid.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 头像展示页面
 */
public class HeadImageActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    public static final String IMG_URL = "img_url";
    private ImageView imgHead;
    private View rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_image);

        imgHead = (ImageView) findViewById(R.id.img_head);
        rl = findViewById(R.id.rl);
        rl.setOnClickListener(this);
        rl.setOnLongClickListener(this);

        String url = ImageOptimizeUtils.getBannersOptimizeUrl(this, getIntent().getStringExtra(IMG_URL), 4,
                DensityUtils.getScreenHeight(), DensityUtils.getScreenWidth(), "webp");

        if (TextUtils.isEmpty(url)) {
        }

        WindowManager wm = this.getWindowManager();
        DisplayMetrics matrix = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(matrix);

        Rect outRect = new Rect();
        // The visible frame's top offset is subtracted below, so the margin is computed within the
        // area below it.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int width =  outRect.width();
        int hight = outRect.height();

        // Height is set to the frame width, making the image box a square that spans the full
        // width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, width);
        // Example: a frame 1080 wide and 1860 high with top 60 gives (1860 - 1080 - 60) / 2 = 360
        // px of top margin.
        int padding = (hight - width - outRect.top)/2;
        LogUtils.logInfo("width is " + width + " hight is " + hight + " padding is " + padding + " top is " + outRect.top);
        params.setMargins(0, padding, 0, 0);
        imgHead.setLayoutParams(params);
        // The same default drawable is used while loading and on error.
        ImageLoader.show(this, url, R.drawable.default_avatar, R.drawable.default_avatar, imgHead, false);
        imgHead.setAdjustViewBounds(true);
        imgHead.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                finish();
                break;
            case R.id.img_head:
                finish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver a click, and
        // the screen stays open.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
