package com.evredor.kid.view.crouton;

/**
 * Look and time of a crouton: background colour and how long it stays.
 */
public class Style {

    /**
     * Opaque red background that stays for 3000 ms, three seconds.
     */
    public static final Style ALERT = new Style(0xffff4444, 3000);

    final int backgroundColor;
    final int durationInMillis;

    private Style(int backgroundColor, int durationInMillis) {
        this.backgroundColor = backgroundColor;
        this.durationInMillis = durationInMillis;
    }
}
