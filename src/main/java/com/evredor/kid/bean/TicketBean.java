/*
 * Response holding a success flag and a list of ticket id strings. The list starts empty, and
 * getTicket_ids returns that same list, not a copy.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class TicketBean {


    /**
     * ticket_ids : []
     * success : true
     */

    private boolean success;
    private List<String> ticket_ids = new ArrayList<>();

    public List<String> getTicket_ids() {
        return ticket_ids;
    }

    public void setTicket_ids(List<String> ticket_ids) {
        this.ticket_ids = ticket_ids;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
