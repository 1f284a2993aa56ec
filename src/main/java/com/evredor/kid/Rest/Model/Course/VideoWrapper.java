package com.evredor.kid.Rest.Model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide videos of an area.
 */
public class VideoWrapper {

    /**
     * Empty by default, so a missing list reads as no videos.
     */
    private List<VideoModel> content = new ArrayList<>();

    public List<VideoModel> getContent() {
        return content;
    }
}
