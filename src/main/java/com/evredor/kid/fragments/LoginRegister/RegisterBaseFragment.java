/*
 * Base for registration fragments, giving subclasses a new-user flag that starts false and a
 * device ID string that starts empty until a subclass fills it.
 */
package com.evredor.kid.fragments.LoginRegister;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evredor.kid.fragments.BaseFragment;

public abstract class RegisterBaseFragment extends BaseFragment {

    protected boolean isNewUser = false;
    protected String android_id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
