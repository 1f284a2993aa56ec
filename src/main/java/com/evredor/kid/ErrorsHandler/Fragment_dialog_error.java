/*
 * Builds a single-button AlertDialog from the fragment's arguments and routes the OK press to a
 * listener chosen when the button is clicked.
 */
package com.evredor.kid.ErrorsHandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evredor.kid.R;

/**
 * 错误提示框：显示参数中的 "title" 和 "message"，点确认时回调目标 Fragment（没有时回调 Activity）的
 * DialogErrorsListener.onYesClickError
 */
public class Fragment_dialog_error extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments returns null when no Bundle was set, and the next lines would then throw,
        // so callers must supply one with the title and message keys.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The target fragment is checked first, so a dialog shown for a fragment
                        // reports to it even if the activity also implements the listener.
                        Object listener = getTargetFragment() != null ? getTargetFragment() : getActivity();
                        // instanceof is false for null, so with no activity, or one that is not a
                        // listener, the press just closes the dialog without a callback.
                        if (listener instanceof DialogErrorsListener) {
                            ((DialogErrorsListener) listener).onYesClickError();
                        }
                    }
                })
                .create();
    }
}
