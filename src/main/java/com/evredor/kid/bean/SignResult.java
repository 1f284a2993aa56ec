/*
 * Sign-in response: a success flag plus a nested ResultBean holding the prize awarded, a
 * has_prized value and a type. The nested PrizeBean carries coins, money, a ticket id and a record
 * id, each defaulting to zero or an empty string. These nested classes share names with the
 * top-level ResultBean and PrizeBean in the same package. Inside SignResult the nested ones shadow
 * them; code elsewhere must write SignResult.ResultBean to reach them.
 */
package com.evredor.kid.bean;

public class SignResult {


    private boolean success;
    /**
     * Null until set, so callers must check it before reading the prize.
     */
    private ResultBean result;


    public static class ResultBean {

        /**
         * prize : {"coins":5}
         * has_prized : 1   签到的真正校验
         * type : 1  连续签到天数
         */

        private PrizeBean prize;
        /**
         * Both ints start at 0 and are stored without checking their range.
         */
        private int has_prized;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getHas_prized() {
            return has_prized;
        }

        public void setHas_prized(int has_prized) {
            this.has_prized = has_prized;
        }

        public PrizeBean getPrize() {
            return prize;
        }

        public void setPrize(PrizeBean prize) {
            this.prize = prize;
        }

        /**
         * Static nested class, so an instance needs no enclosing ResultBean.
         */
        public static class PrizeBean {
            /**
             * coins : 5
             */

            private int coins = 0;
            /**
             * Starts as an empty string rather than null, as does record_id.
             */
            private String ticket_id = "";
            private String record_id = "";
            private int money = 0;

            public int getCoins() {
                return coins;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public String getTicket_id() {
                return ticket_id;
            }

            public void setTicket_id(String ticket_id) {
                this.ticket_id = ticket_id;
            }

            public String getRecord_id() {
                return record_id;
            }

            public void setRecord_id(String record_id) {
                this.record_id = record_id;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }
        }
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

}
