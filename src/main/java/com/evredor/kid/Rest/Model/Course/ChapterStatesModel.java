package com.evredor.kid.Rest.Model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * Correct rate of each chapter of a course.
 */
public class ChapterStatesModel {

    /**
     * Starts as an empty list, so getStates is not null unless null is assigned.
     */
    private List<ChapterCorrectRate> states = new ArrayList<>();

    public List<ChapterCorrectRate> getStates() {
        return states;
    }
}
