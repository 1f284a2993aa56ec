/*
 * Static holder that stacks course fragments in one container: the first add is the base, and
 * later ones hide the current fragment and go on the back stack. initFragmentHelper() must run
 * before newInstance(), which otherwise returns null.
 */
package com.evredor.kid.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class CourseFragmentManager {

    public static FragmentManager fMgr;
    private static CourseFragmentManager fHelper;
    private int fragmentContentId;
    private int isFragmentFlag = 0;

    private CourseFragmentManager(FragmentManager f, int fragmentContentId) {
        fMgr = f;
        this.fragmentContentId = fragmentContentId;
        isFragmentFlag = 0;
    }

    public static CourseFragmentManager newInstance() {
        return fHelper;
    }

    public static void initFragmentHelper(FragmentManager f, int fragmentContentId) {
        fHelper = new CourseFragmentManager(f, fragmentContentId);
    }

    public void addFragment(Fragment hideFragment, Fragment fragment){
        FragmentTransaction ft = fMgr.beginTransaction();
        if(isFragmentFlag == 0){
            ft.add(fragmentContentId,fragment).commit();
            isFragmentFlag = 1;
        } else {
            // Tagged "course" on the back stack, so backtoStack() pops it and shows hideFragment
            // again.
            ft.hide(hideFragment).add(fragmentContentId,fragment).addToBackStack("course").commit();
        }
    }

    public void backtoStack(){
        fMgr.popBackStack();
    }
}
