/*
 * Runs a profile-picture pick-and-crop flow: an action sheet offers camera or album, the chosen
 * source is launched through the callback, and onActivityResult feeds its result into a crop
 * activity whose output path is finally handed to photoReady. The helper starts no activity
 * itself; the host launches each intent via PhotoResizeCallBack.startActivity. The host must pass
 * every result back to onActivityResult on this same instance, because the camera target Uri and
 * the output path live only in this object's fields between those calls.
 */
package com.evredor.kid.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.view.alertview.AlertView;
import com.evredor.kid.view.alertview.OnDismissListener;
import com.evredor.kid.view.alertview.OnItemClickListener;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoResizeHelper implements OnItemClickListener{
    /**
     * Request codes handed to the callback with each launched intent; onActivityResult dispatches
     * on them, so the host must return them unchanged.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int ALBUM = 1;
    private static final int CUT_PICTURE = 2;

    private Context context;
    /**
     * Path reported to photoReady: set to the camera file by takePicture, then replaced by the
     * crop output file in startPhotoZoom before the crop starts.
     */
    private String coverPath;
    /**
     * Camera output target kept from takePicture until the TAKE_PICTURE result, when it becomes
     * the crop input.
     */
    private Uri imageUri;
    private PhotoResizeCallBack callBack;
    private AlertView mAlertView;

    /**
     * Crop ratio sent to the cropper; it defaults to 100:99 until setAspect changes it, and a
     * change applies only to crops started afterwards.
     */
    private int aspectX = 100;
    private int aspectY = 99;

    public PhotoResizeHelper(Context context, PhotoResizeCallBack callBack) {
        this.context = context;
        this.callBack = callBack;

        // The sheet is built once and reused; its two items arrive as positions 0 (take photo) and
        // 1 (album) in onItemClick, with this helper as the click listener.
        mAlertView = new AlertView(context.getString(R.string.profile_pic), Color.parseColor("#ec9a1c"), null
                , context.getString(R.string.cancel),
                null, new String[]{context.getString(R.string.fm_edituser_photo_take),
                context.getString(R.string.fm_edituser_photo_album)},
                context, AlertView.Style.ActionSheet, this).setCancelable(true);
    }

    public void showChoices() {
        if (!mAlertView.isShowing()) {
            mAlertView.show();
        }
    }

    public void hideChoices() {
        if (mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
    }

    public void setAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    @Override
    public void onItemClick(Object o, final int position) {
        mAlertView.dismiss();
        // The choice runs in the dismiss listener rather than here, and the listener removes
        // itself first so a later dismissal of the reused sheet, such as a cancel, does not repeat
        // the action.
        mAlertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                mAlertView.setOnDismissListener(null);
                if (position == 0) {
                    // 拍照获取图片

                    //检查相机权限
                    if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                        try {
                            Activity activity = AppManager.getAppManager().currentActivity();
                            if (activity != null) {
                                new AlertDialog(activity).builder().setMsg(activity.getString(R.string.grant_camera_permission))
                                        .setNegativeButton(activity.getString(R.string.OK), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        takePicture();
                    }
                } else if (position == 1) {
                    // 从相册获取
                    try {
                        // ACTION_PICK on external image media; the picked item's Uri comes back as
                        // the data of the ALBUM result.
                        Intent intentalbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        callBack.startActivity(intentalbum, ALBUM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void takePicture() {
        if (context == null) {
            return ;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        // The launch is skipped silently when external app storage is unavailable or not mounted,
        // so no result and no callback follow.
        if (context.getExternalFilesDir(null) != null) {
            String sdcardPathDir = context.getExternalFilesDir(null).getAbsolutePath() +
                    "/Camera/";
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // Named by the current time in milliseconds under the app's external Camera
                // folder; the camera writes the full image here because EXTRA_OUTPUT is set below.
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".jpeg");
            }
            if (file != null) {
                coverPath = file.getPath();
                imageUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                callBack.startActivity(intent, TAKE_PICTURE);
            }
        }
    }

    private void startPhotoZoom(Uri uri) {
        String adress;
        // Second-resolution timestamp used as the crop file name; an existing file with that name
        // is deleted below so the cropper writes a new one.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        adress = sDateFormat.format(new Date());
        File fileDir = new File(context.getExternalFilesDir(null), "/talkmateCroppedImg/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, adress+ "_picture.jpeg");
        if (file.exists()) {
            file.delete();
        }
        // A local Uri shadowing the field: the camera target stays in the field, while this crop
        // target only feeds coverPath and EXTRA_OUTPUT.
        Uri imageUri = Uri.fromFile(file);
        coverPath = imageUri.getPath();
        try {
            // Implicit crop action; return-data false asks for the cropped image in the
            // EXTRA_OUTPUT file rather than in the result intent. Any launch exception is
            // swallowed, ending the flow without a callback.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
            callBack.startActivity(intent, CUT_PICTURE);
        } catch (Exception e) {
        }
    }

    /**
     * Forward the host's results here; any result code other than Activity.RESULT_OK ends the
     * flow silently.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no Uri here; the stored imageUri from takePicture
                    // is cropped instead.
                    startPhotoZoom(imageUri);
                }
                break;

            case ALBUM:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);

                    }
                }
                break;

            case CUT_PICTURE:
                // photoReady receives coverPath, the crop file chosen in startPhotoZoom, not
                // anything read from data.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callBack.photoReady(coverPath);

                }
                break;
            default:
                break;
        }
    }


    /**
     * Host hooks: startActivity must launch the intent for a result, using type as the request
     * code; photoReady receives the final cropped file path.
     */
    public interface PhotoResizeCallBack{
        public void photoReady(String path);
        public void startActivity(Intent intent, int type);
    }

}
