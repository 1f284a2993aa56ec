package com.evredor.kid.bean;

/**
 * One option of an exam question (a picture address or a word) and whether it is selected.
 */
public class Item {

    /**
     * For a word option, this holds the word rather than an address.
     */
    private String imgUrl;
    private boolean isSelect;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
