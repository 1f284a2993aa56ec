/*
 * Account response: a success flag and a nested AccountInfoBean holding the coin balance and money
 * amounts. account_info stays null until set, so callers must check it before reading balances.
 */
package com.evredor.kid.bean;

/**
 * 用户账户信息实体
 */
public class UserAccountInfo {

    private AccountInfoBean account_info;
    private boolean success;

    public AccountInfoBean getAccount_info() {
        return account_info;
    }

    public void setAccount_info(AccountInfoBean account_info) {
        this.account_info = account_info;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, so it can be built without an enclosing UserAccountInfo.
     */
    public static class AccountInfoBean {
        /**
         * 	虚拟币
         */
        private int coins = 0;
        /**
         * 	法币
         */
        private double CNY = 0.0;
        /**
         * freeze_money and total_money have no initializer and start at 0.0. The class does not
         * relate them to CNY or to each other.
         */
        private double freeze_money;
        private double total_money;

        /**
         * coins is an int count, while every money amount here is a double.
         */
        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public double getCNY() {
            return CNY;
        }

        public void setCNY(double CNY) {
            this.CNY = CNY;
        }

        public double getFreeze_money() {
            return freeze_money;
        }

        public void setFreeze_money(double freeze_money) {
            this.freeze_money = freeze_money;
        }

        public double getTotal_money() {
            return total_money;
        }

        public void setTotal_money(double total_money) {
            this.total_money = total_money;
        }
    }
}
