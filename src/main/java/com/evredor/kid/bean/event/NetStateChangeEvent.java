package com.evredor.kid.bean.event;

/**
 * Network state change; StudyActivity posts 1 when the network is usable and 0 when it is not.
 */
public class NetStateChangeEvent
{
    /**
     * Compare against 1 for a usable network and 0 for none.
     */
    private int state;

    public NetStateChangeEvent(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
}
