package com.evredor.kid.fragments;

import com.evredor.kid.R;
import com.evredor.kid.fragments.group.OfficialCourseFragment;

/**
 * Study tab in landscape: the same course, progress and charts, with the charts beside the course.
 */
public class OfficialCourseLandFragment extends OfficialCourseFragment {

    public static OfficialCourseLandFragment newInstance() {
        return new OfficialCourseLandFragment();
    }

    @Override
    protected int getLayoutId() {
        // The land layout must hold every view id the base class looks up, ll_charts included.
        return R.layout.fragment_official_course_land;
    }
}
