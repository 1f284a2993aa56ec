/*
 * Base fragment that logs, on each resume, the host activity's local class name and this
 * fragment's class name under the tag "page".
 */
package com.evredor.kid.fragments;

import android.support.v4.app.Fragment;

import com.evredor.kid.utils.LogUtils;

public abstract class BaseFragment extends Fragment {

    @Override
	public void onResume() {
		super.onResume();
		LogUtils.i("page", this.getActivity().getLocalClassName() + "-->" + this.getClass().getName());
	}
}
