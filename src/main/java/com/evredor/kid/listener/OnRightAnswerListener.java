/*
 * Callback reporting a correct answer with a count and the last answer.
 */
package com.evredor.kid.listener;

public interface OnRightAnswerListener {
    public void RightAnswer(int count, String lastanswer);
}
