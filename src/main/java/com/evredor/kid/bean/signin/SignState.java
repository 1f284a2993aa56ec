/*
 * Holds a sign-state reply: a success flag and a StateBean with the current date and a has_signed
 * integer, matching the sample in the comment below. Both classes are plain holders without logic.
 * state stays null until setState is called.
 */
package com.evredor.kid.bean.signin;

public class SignState {

    /**
     * state : {"current_date":1484233200000,"has_signed":0}
     * success : true
     */

    private StateBean state;
    private boolean success;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class StateBean {
        /**
         * current_date : 1484233200000
         * has_signed : 0
         */

        private long current_date;
        /**
         * An int rather than a boolean; the sample shows 0, so callers test its numeric value.
         */
        private int has_signed;

        public long getCurrent_date() {
            return current_date;
        }

        public void setCurrent_date(long current_date) {
            this.current_date = current_date;
        }

        public int getHas_signed() {
            return has_signed;
        }

        public void setHas_signed(int has_signed) {
            this.has_signed = has_signed;
        }
    }
}
