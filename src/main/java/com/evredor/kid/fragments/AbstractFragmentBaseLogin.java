/*
 * Base for fragments that report error codes: "ok" is ignored, code "1" opens an error dialog, and
 * any other code shows a long toast with the message looked up through Error.getErrorSentence.
 * When onYesClickError runs, it finds that dialog by its tag, dismisses it and logs the user out.
 * Subclasses supply view, data and listener setup.
 */
package com.evredor.kid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.evredor.kid.ErrorsHandler.DialogErrorsListener;
import com.evredor.kid.ErrorsHandler.Error;
import com.evredor.kid.ErrorsHandler.Fragment_dialog_error;
import com.evredor.kid.utils.UserUtils;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbstractFragmentBaseLogin extends BaseFragment implements DialogErrorsListener{

	

	protected ThreadPoolExecutor executor =null;//线程池

	

	abstract protected void initView(View v);

	abstract protected void initData();

	abstract protected void setListener();

	

	public void showError(String errorCode, Context c) {
		// errorCode must be non-null, since equals is called on it directly.
		if (!errorCode.equals("ok")) {
			Toast toast = null;
			if(errorCode.equals("1")){
				Bundle bundle = new Bundle();
				String message =c.getResources().getString(Error.getErrorSentence(errorCode));
				bundle.putString("message", message);
				String title = "";
				bundle.putString("title", title);
				
				final Fragment_dialog_error fragment_dialog_error = new Fragment_dialog_error();
				fragment_dialog_error.setArguments(bundle);
				fragment_dialog_error.setTargetFragment(this, 0);
				// The "dialog" tag must match the lookup in onYesClickError.
				fragment_dialog_error.show(getFragmentManager(), "dialog");
			}else{
			    String message =c.getResources().getString(Error.getErrorSentence(errorCode));
			    toast = Toast.makeText(c, message, Toast.LENGTH_LONG);
			    toast.show();
			}
		}
	}

	@Override
	public void onYesClickError() {
		// Relies on the dialog shown by showError still being registered under "dialog" and being
		// a DialogFragment.
		Fragment mFragment = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		DialogFragment df = (DialogFragment) mFragment;
		df.dismiss();
		UserUtils.logout(this.getActivity());
	}

}
