/*
 * Decodes an exam payload into a word_direction string and a list of PreExam items. The JSON key
 * "content" fills the field named preExams.
 */
package com.evredor.kid.Rest.Model.PreSchoolExam;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PreExamWrapper {

    /**
     * word_direction has no default and stays null when absent, whereas preExams starts as an
     * empty list.
     */
    @SerializedName("word_direction")
    private String word_direction;
    @SerializedName("content")
    private List<PreExam> preExams = new ArrayList<>();

    public List<PreExam> getPreExams() {
        return preExams;
    }

    public void setPreExams(List<PreExam> preExams) {
        this.preExams = preExams;
    }

    public String getWord_direction() {
        return word_direction;
    }

    public void setWord_direction(String word_direction) {
        this.word_direction = word_direction;
    }
}
