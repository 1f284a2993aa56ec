package com.evredor.kid.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in one case without changing the text itself: upper case when built with
 * true, lower case otherwise.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Only ASCII a-z and A-Z are mapped; accented letters and digits show as typed.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private boolean allUpper;

    public AllCapTransformationMethod(boolean allUpper) {
        this.allUpper = allUpper;
    }

    @Override
    protected char[] getOriginal() {
        // Display only: typing "ab" shows "AB" when allUpper, but getText still returns "ab".
        return allUpper ? LOWER : UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return allUpper ? UPPER : LOWER;
    }
}
