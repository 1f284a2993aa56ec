package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin rules of the study: the most coins a part pays, the base step and the coins per rule.
 */
public class CoinsConfig {

    /**
     * Null until a config is assigned, so check it before reading the rules.
     */
    private Rules rules;

    public Rules getRules() {
        return rules;
    }

    public static class Rules {

        private int max_coins;
        private int base;
        /**
         * Starts empty until the config sets the list.
         */
        private List<CoinRule> coin_rules = new ArrayList<>();

        public int getMax_coins() {
            return max_coins;
        }

        public int getBase() {
            return base;
        }

        public List<CoinRule> getCoin_rules() {
            return coin_rules;
        }
    }

    public static class CoinRule {

        /**
         * The coins this single rule pays.
         */
        private int coins;

        public int getCoins() {
            return coins;
        }
    }
}
