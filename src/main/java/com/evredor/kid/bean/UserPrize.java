/*
 * Describes one prize: an id, a cover image URL, a prize_type string and an is_object int.
 */
package com.evredor.kid.bean;

public class UserPrize{


    /**
     * is_object : 1
     * prize_type : object
     */

    private String prize_id = "";
    /**
     * is_object is an int kept separately from prize_type; the class does not keep the two
     * consistent.
     */
    private int is_object;
    /**
     * URL strings start empty rather than null, as does prize_id.
     */
    private String cover_url = "";
    private String prize_type = "";

    public String getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }

    public int getIs_object() {
        return is_object;
    }

    public void setIs_object(int is_object) {
        this.is_object = is_object;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }
}
