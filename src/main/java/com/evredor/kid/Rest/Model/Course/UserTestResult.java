package com.evredor.kid.Rest.Model.Course;

import java.io.Serializable;

/**
 * The current user's place in a chapter test.
 */
public class UserTestResult implements Serializable {

    /**
     * Serializable without serialVersionUID; adding or removing a field changes the computed ID.
     */
    private String photo;
    private int learn_time;
    /**
     * A fraction, 0.87 for 87%.
     */
    private float correct_rate;
    private int rank_num;

    public String getPhoto() {
        return photo;
    }

    public int getLearn_time() {
        return learn_time;
    }

    public float getCorrect_rate() {
        return correct_rate;
    }

    public int getRank_num() {
        return rank_num;
    }
}
