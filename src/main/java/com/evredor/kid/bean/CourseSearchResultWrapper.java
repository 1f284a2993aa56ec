package com.evredor.kid.bean;

import com.evredor.kid.adapter.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of course search results; page is the next page to ask for, -1 when there is none.
 */
public class CourseSearchResultWrapper {

    /**
     * Java's default 0 applies if the reply lacks page. That is not -1, so it does not end the
     * paging.
     */
    private int page;
    private List<CourseModel> result = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public List<CourseModel> getResult() {
        return result;
    }
}
