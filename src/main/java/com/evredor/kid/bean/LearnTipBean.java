package com.evredor.kid.bean;

import android.text.SpannableString;

/**
 * A tip shown over a slide: type 0 is a tip for the user, 1 a tip about another learner whose
 * avatar is shown.
 */
public class LearnTipBean {

    private int type;
    /**
     * Only meaningful for type 1 tips, where the other learner's avatar is shown.
     */
    private String avatar;
    /**
     * A SpannableString, so parts of the tip can carry their own styling.
     */
    private SpannableString info;

    public LearnTipBean(int type, String avatar, SpannableString info) {
        this.type = type;
        this.avatar = avatar;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public SpannableString getInfo() {
        return info;
    }
}
