package com.evredor.kid.bean;

/**
 * One choice of a picture question: its text, its picture, and whether it is picked and right.
 */
public class FormBean {

    private String desc;
    private String resourseId;
    private boolean select;
    /**
     * right marks the correct choice and select the user's pick. A wrong pick has select true and
     * right false.
     */
    private boolean right;

    public String getDesc() {
        return desc;
    }

    public String getResourseId() {
        return resourseId;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isRight() {
        return right;
    }
}
