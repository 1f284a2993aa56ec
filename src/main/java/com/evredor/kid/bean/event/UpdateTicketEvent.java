package com.evredor.kid.bean.event;

/**
 * Asks the Me page to reload the user's tickets when update is true.
 */
public class UpdateTicketEvent
{
    /**
     * When false, the event is still posted, but no reload is asked for.
     */
    private boolean update;

    public UpdateTicketEvent(boolean update)
    {
        this.update = update;
    }

    public boolean isUpdate()
    {
        return update;
    }
}
