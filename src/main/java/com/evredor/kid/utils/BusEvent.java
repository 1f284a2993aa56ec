/*
 * Event payload carrying a message and an optional position that defaults to 0.
 */
package com.evredor.kid.utils;

public class BusEvent {
    public int positon = 0;
    public final String message;

    public BusEvent(String message) {
        this.message = message;
    }
    public BusEvent(String message,int positon) {
        this.message = message;
        this.positon = positon;
    }
}
