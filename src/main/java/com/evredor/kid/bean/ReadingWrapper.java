/*
 * Envelope around a single ReadingInfo; reading_info stays null until set, so callers must check
 * it.
 */
package com.evredor.kid.bean;

/**
 * Reading Answer Wrapper
 */
public class ReadingWrapper {

    private ReadingInfo reading_info;

    public ReadingInfo getReading_info() {
        return reading_info;
    }

    public void setReading_info(ReadingInfo reading_info) {
        this.reading_info = reading_info;
    }

}
