/*
 * Static helpers that show centered toasts with an image beside a message, all built from the
 * application context, so no activity is needed. showSingleToast reuses one lazily created toast
 * and only swaps its text; show adds an image to the platform's default toast view; the imgShow
 * variants inflate img_toast_layout afresh on each call. rightToast and falseToast pick the right
 * or error drawable for imgShow.
 */
package com.evredor.kid.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;

public class ImageToast {

	/**
	 * Created on the first showSingleToast call together with text, and kept for the life of the
	 * process.
	 */
	private static Toast mToast;
    private static TextView text;
    /**
     * Evaluated when the class loads, so the application instance must already be set; this square
     * size is used when callers pass a negative width.
     */
    private static int DEFAULT_WIDTH = DensityUtils.dip2px(KuyuApplication.application, 60);

    public static void showSingleToast(String message) {
        if (mToast == null || text == null) {
            View view = LayoutInflater.from(KuyuApplication.application).inflate(R.layout.img_toast_layout, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_circle);
            text = (TextView) view.findViewById(R.id.tv_msg);
            img.setImageResource(R.drawable.report);
            mToast = new Toast(KuyuApplication.application);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(view);
        }
        text.setText(message);
        mToast.show();
    }

    public static void show(String message, int resId) {
        Toast toast = Toast.makeText(KuyuApplication.application, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Relies on the default toast view being a LinearLayout; inserting at index 0 puts the
        // padded image before the message text.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView image = new ImageView(KuyuApplication.application);
        int pxl = DensityUtils.dip2px(KuyuApplication.application, 10);
        image.setPadding(pxl, pxl, pxl, pxl);
        image.setImageResource(resId);
        toastView.addView(image, 0);
        toast.show();
    }

    public static void imgShow(String message, int resId) {

        View view = LayoutInflater.from(KuyuApplication.application).inflate(R.layout.img_toast_layout, null);
        ImageView img = (ImageView) view.findViewById(R.id.img_circle);
        TextView text = (TextView) view.findViewById(R.id.tv_msg);
        img.setImageResource(resId);
        text.setText(message);
        Toast toast = new Toast(KuyuApplication.application);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static void imgShow(String message, int resId, int width) {
        View view = LayoutInflater.from(KuyuApplication.application).inflate(R.layout.img_toast_layout, null);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // inflating without a parent leaves the view without layout params
        if (param == null) {
            param = new ViewGroup.LayoutParams(width, width);
        }
        // Forces a square: both sides take width, whether the params came from inflation or were
        // created above.
        param.height = width;
        param.width = width;
        view.setLayoutParams(param);
        ImageView img = (ImageView) view.findViewById(R.id.img_circle);
        TextView text = (TextView) view.findViewById(R.id.tv_msg);
        img.setImageResource(resId);
        text.setText(message);
        Toast toast = new Toast(KuyuApplication.application);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static void rightToast(String message) {
        imgShow(message, R.drawable.toast_right);
    }

    public static void falseToast(String message) {
        imgShow(message, R.drawable.toast_erro);
    }

    public static void rightToast(String message, int width) {
        // A negative width falls back to DEFAULT_WIDTH; zero or positive values pass through
        // unchanged.
        imgShow(message, R.drawable.toast_right, width < 0 ? DEFAULT_WIDTH : width);
    }

    public static void falseToast(String message, int width) {
        imgShow(message, R.drawable.toast_erro, width < 0 ? DEFAULT_WIDTH : width);
    }
}
