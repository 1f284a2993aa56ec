/*
 * Base for fragments that share the signed-in user, the application's thread pool, a circular
 * progress dialog and a no-network alert. onCreate fills these fields from the application, so the
 * dialog helpers depend on it having run first. A yes click on the error dialog dismisses the
 * deconnection dialog and logs the user out. The no-network alert is attached to whichever
 * activity AppManager reports as current.
 */
package com.evredor.kid.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.ErrorsHandler.DialogErrorsListener;
import com.evredor.kid.ErrorsHandler.Fragment_dialog_error;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.utils.AppManager;
import com.evredor.kid.utils.UserUtils;
import com.evredor.kid.view.CircleProgressDialog;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbstractBaseFragment extends BaseFragment implements
		DialogErrorsListener
{
	protected User user;
	protected ThreadPoolExecutor executor = null;
	public CircleProgressDialog dialog;
	protected Context mContext;
	protected Fragment_dialog_error deconnection = null;
	private String noPermissionTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		user = KuyuApplication.getUser_2();
		mContext = getActivity();
		super.onCreate(savedInstanceState);
		executor = KuyuApplication.application.executor;
		dialog = new CircleProgressDialog(getActivity(), 1);
		noPermissionTip = getString(R.string.need_xx_permision);
	}
	@Override
	public void onYesClickError() {
		// deconnection starts as null here, so a subclass must assign it before this callback can
		// fire.
		deconnection.dismiss();
		UserUtils.logout(getActivity());
	}

	protected void initView(View view){};

	protected void setListener(){};

	protected void initData(){};

	public void showProgressDialog() {
		// Does nothing when the fragment has no activity, the activity is finishing, or the dialog
		// is already up, so repeated calls show it only once.
		if ((getActivity() != null && !getActivity().isFinishing())
				&& (dialog != null && !dialog.isShowing())) {
			dialog.show();
		}
	}

	public void dismissProgressDialog() {
		if ((getActivity() != null && !getActivity().isFinishing())
				&& (dialog != null && dialog.isShowing())) {
			dialog.dismiss();
		}
	}
	private AlertDialog noNetWorkDialog;
	private Activity noNetWorkDialogActivity;

	public void showNetErrorDialog() {

		// This may be a different activity from the one holding this fragment, because the alert
		// goes to whatever is in front.
		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity != null && !activity.isFinishing()) {

			String strNoNetWork = getResources().getString(
					R.string.net_disconnected);
			// Built once per activity and reused while that activity is the one in front.
			if (noNetWorkDialog == null || noNetWorkDialogActivity != activity) {
				noNetWorkDialogActivity = activity;
				noNetWorkDialog = new AlertDialog(activity)
						.builder()
						.setMsg(strNoNetWork)
						.setNegativeButton(getString(R.string.OK),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});
			}
			if (!noNetWorkDialog.isShowing()) {
				noNetWorkDialog.show();
			}

		}

	}
}
