/*
 * Holds one row of other learners' recordings as the server sends it.
 */
package com.evredor.kid.bean;

/**
 * Another learner's recording of a form, with its praises; praised is 1 when the user praised it.
 */
public class SoundMateModel {

    private String record_id;
    private String nickname;
    private String sound_url;
    private String photo;
    private int praised;
    private int praise_num;

    public String getRecord_id() {
        return record_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSound_url() {
        return sound_url;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPraised() {
        return praised;
    }

    /**
     * praised and praise_num are the only fields with setters, so a praise can be applied to the
     * row in place while the rest stays as received.
     */
    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }
}
