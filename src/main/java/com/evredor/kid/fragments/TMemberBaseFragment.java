/*
 * Turns an error code string into user feedback: "ok" passes silently, "1" opens an error dialog
 * targeted at this fragment, and other codes show a long toast.
 */
package com.evredor.kid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.evredor.kid.ErrorsHandler.DialogErrorsListener;
import com.evredor.kid.ErrorsHandler.Error;
import com.evredor.kid.ErrorsHandler.Fragment_dialog_error;

public abstract class TMemberBaseFragment extends BaseFragment implements DialogErrorsListener{
	
	protected Fragment_dialog_error deconnection = null;


	/**
	 * Returns true when nothing was shown, including a null error or context in the last branch,
	 * and false after a dialog or toast.
	 */
	public Boolean showError(String error, Context context) {

			if ("ok".equals(error)) {
				return true;
			} else if ("1".equals(error)) {

				Bundle bundle = new Bundle();
				bundle.putString(
						"message",
						context.getResources().getString(
								Error.getErrorSentence(error)));
				bundle.putString("title", "");

				deconnection = new Fragment_dialog_error();
				deconnection.setArguments(bundle);
				deconnection.setTargetFragment(this, 0);
				deconnection.show(getFragmentManager(), "dialog");
	
				return false;
			} else {
				if (error == null || context == null) {
					return true;
				}
				Toast.makeText(context,
						context.getResources().getString(Error.getErrorSentence(error)),
						Toast.LENGTH_LONG).show();
				return false;
			}

		}

}
