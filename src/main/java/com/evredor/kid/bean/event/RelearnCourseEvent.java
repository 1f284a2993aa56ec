/*
 * Event carrying an elapsed seconds count, which stays 0 when the no-argument constructor is used.
 */
package com.evredor.kid.bean.event;

public class RelearnCourseEvent {
    private int elapsedSec = 0;
    public RelearnCourseEvent() {
    }
    public RelearnCourseEvent(int elapsedSec) {
        this.elapsedSec = elapsedSec;
    }
    public int getElapsedSec() {
        return elapsedSec;
    }
}
