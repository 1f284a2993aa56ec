package com.evredor.kid.Rest.Model.Learning;

/**
 * Grade of a recorded sentence: the score and, word by word, which words were said badly.
 */
public class VoiceGradeBean {

    private boolean success;
    /**
     * success and score default to false and 0, so a failed or missing grade reads score 0.
     */
    private float score;
    /**
     * One flag per word of the sentence, separated like the sentence; "BAD" marks a wrong word.
     */
    private String correct;

    public boolean isSuccess() {
        return success;
    }

    public float getScore() {
        return score;
    }

    public String getCorrect() {
        return correct;
    }
}
