/*
 * Event wrapping a single byte code for loading progress, normally one of the four constants
 * below.
 */
package com.evredor.kid.bean.event;

public class CourseLoadingEvent {
    public static final byte LOAD_DONE   = 0x0F;
    public static final byte LOAD_FAIL   = 0x1F;   //加载失败
    public static final byte TIME_DONE   = 0x4F;
    public static final byte CLOS_PAGE   = 0x7F;   //已经退出加载界面
    /**
     * Holds whatever byte the constructor received; nothing restricts it to the declared
     * constants.
     */
    private byte event;

    public CourseLoadingEvent(byte event) {
        this.event = event;
    }

    public byte getEvent() {
        return event;
    }
}
