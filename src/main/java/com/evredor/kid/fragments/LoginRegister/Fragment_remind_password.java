/*
 * Lets a user ask for a password reset by email and then sends them back to the login activity.
 * The view is inflated and wired in the base class order initView, initData, setListener. The two
 * click listeners share one timestamp, so a tap on either button blocks both for a second. A valid
 * address disables the send button and starts getBackPwd, whose Retrofit callback either opens the
 * login screen with a toast or re-enables the button for another try.
 */
package com.evredor.kid.fragments.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.LoginActivity;
import com.evredor.kid.fragments.AbstractFragmentBaseLogin;
import com.evredor.kid.utils.Password;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 找回密码
 */
public class Fragment_remind_password extends AbstractFragmentBaseLogin
{
    private Context mContext;
    private ImageView back ;
    private TextView btnSend ;
    private EditText email ;


    /**
     * Sentinel meaning no tap yet: both listeners accept a tap while the field still holds it, and
     * every tap overwrites it with the elapsed-realtime clock.
     */
    private long mLastClickTime = 42;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inherited executor is taken from the application object before any view work.
        executor = KuyuApplication.application.executor ;
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fm_layout_remind_password,container,false);
        initView(view);
        initData();
        setListener();
        // Pan mode shifts the window instead of resizing it, so the email field stays visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return view ;
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void initView(View view)
    {
        btnSend = ((TextView)view.findViewById(R.id.bt1));
        email = ((EditText)view.findViewById(R.id.e1));
        back = (ImageView)view.findViewById(R.id.back);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setListener()
    {
        btnSend.setOnClickListener(onSendClick);
        back.setOnClickListener(onBackClick);
    }

    /**
     * Send button. It acts only on the first tap or when the previous tap on either button was
     * over 1000 ms ago; every tap then updates the timestamp.
     */
    private View.OnClickListener onSendClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Example: taps at 4000 ms and 4600 ms; the second is only 600 ms later, so it is
            // ignored, yet it moves the timestamp to 4600, so a third tap must come after 5600.
            if ((SystemClock.elapsedRealtime() - mLastClickTime > 1000) || (mLastClickTime == 42))
            {
                boolean ok = Password.checkEmail(String.valueOf(email.getText()).trim());
                if (!ok)
                {
                    showError("10", getActivity());
                } else
                {
                    // Disabling first keeps a second tap from starting a duplicate request while
                    // this one runs.
                    btnSend.setEnabled(false);
                    getBackPwd();
                }
            }
            mLastClickTime = SystemClock.elapsedRealtime();
        }
    };

    private View.OnClickListener onBackClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Uses the same shared window as the send button, so leaving right after a send tap is
            // blocked for a second.
            if ((SystemClock.elapsedRealtime() - mLastClickTime > 1000) || (mLastClickTime == 42))
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The fragment view's window token is used to close the keyboard before the login
                // activity opens.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            mLastClickTime = SystemClock.elapsedRealtime();
        }
    };

    //找回密码
    private void getBackPwd()
    {
        RestClient.getApiService().retrieve_password_by_mail(email.getText().toString(), new Callback<Object>()
        {
            @Override
            public void success(Object object, Response response)
            {
                // On success the button stays disabled, because the user is sent on to the login
                // screen. A fragment that has been left has no screen to send on.
                if (!isAdded()) {
                    return;
                }
                startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), R.string.Email_sent_check, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Only the failure path re-enables the button, which lets the user retry.
                btnSend.setEnabled(true);
            }
        });
    }
}
