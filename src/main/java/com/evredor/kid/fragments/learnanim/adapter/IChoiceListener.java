/*
 * Passed to the AnimUtils choice animations; implementers react in onRight or onWrong.
 */
package com.evredor.kid.fragments.learnanim.adapter;

/**
 * describe:动画回调
 */
public interface IChoiceListener {
    void onRight();

    void onWrong();
}
