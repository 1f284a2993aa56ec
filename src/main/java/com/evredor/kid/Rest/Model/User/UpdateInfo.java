package com.evredor.kid.Rest.Model.User;

/**
 * The profile values the server stored on update; callers read the new photo address.
 */
public class UpdateInfo {

    /**
     * Only the photo is mapped from the reply.
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
