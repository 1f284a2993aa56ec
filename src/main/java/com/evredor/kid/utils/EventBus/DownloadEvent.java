package com.evredor.kid.utils.EventBus;

/**
 * Download progress message, e.g. "nextForm" when a form's files are in.
 */
public class DownloadEvent {

    /**
     * Receivers act on this text, so senders must use exactly the same string.
     */
    public String message;

    public DownloadEvent(String message) {
        this.message = message;
    }
}
