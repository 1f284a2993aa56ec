/*
 * Holds one exam question: its type and section, the sentence, the answer options with their
 * answers, and lists of sounds and images. The lists are declared as ArrayList, which is
 * Serializable, while the getters expose them as List.
 */
package com.evredor.kid.Rest.Model.PreSchoolExam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One exam question; type picks the question screen. Passed to it in the arguments bundle.
 */
public class PreExam implements Serializable {

    private String type;
    private String section;
    private String sentence;
    private ArrayList<String> options = new ArrayList<>();
    private ArrayList<String> options_answer = new ArrayList<>();
    private ArrayList<String> sounds = new ArrayList<>();
    /**
     * The correct picture comes first.
     */
    private ArrayList<String> images = new ArrayList<>();

    public String getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getSentence() {
        return sentence;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the question itself.
     */
    public List<String> getOptions() {
        return options;
    }

    public List<String> getOptions_answer() {
        return options_answer;
    }

    public List<String> getSounds() {
        return sounds;
    }

    public List<String> getImages() {
        return images;
    }
}
