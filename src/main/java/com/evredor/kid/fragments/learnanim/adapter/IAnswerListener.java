/*
 * Callback for the outcome of an answer, right or wrong.
 */
package com.evredor.kid.fragments.learnanim.adapter;

/**
 * describe:动画结束了
 */
public interface IAnswerListener {


    void onRight();

    void onWrong();

}
