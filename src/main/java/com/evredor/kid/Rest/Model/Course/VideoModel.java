package com.evredor.kid.Rest.Model.Course;

/**
 * One guide video: its picture, its address and the name or title shown over it.
 */
public class VideoModel {

    /**
     * All four fields have no default and are null until set.
     */
    private String name;
    private String title;
    private String pic;
    private String video;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getVideo() {
        return video;
    }
}
