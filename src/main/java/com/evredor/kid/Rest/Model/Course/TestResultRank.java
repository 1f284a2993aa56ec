/*
 * Holds one ranking row with read-only values only; being Serializable lets a whole row travel in
 * a Bundle or Intent extra.
 */
package com.evredor.kid.Rest.Model.Course;

import java.io.Serializable;

/**
 * One row of a chapter test ranking.
 */
public class TestResultRank implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the fields; adding or removing
     * a field changes it, and rows serialized before the change can no longer be read.
     */
    private String nickname;
    private String photo;
    private String country_flag;
    private String gender;
    private int learn_time;
    /**
     * A fraction, 0.87 for 87%.
     */
    private float correct_rate;
    private int rank_num;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getGender() {
        return gender;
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
