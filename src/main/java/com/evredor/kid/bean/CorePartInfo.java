package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How the core lesson (A0) of each course splits into sub parts, keyed by course code.
 */
public class CorePartInfo {

    /**
     * Keyed by course code. A course with no entry gives null from get.
     */
    private HashMap<String, PartsInfoBean> parts_info = new HashMap<>();

    public HashMap<String, PartsInfoBean> getParts_info() {
        return parts_info;
    }

    public static class PartsInfoBean {

        /**
         * The A0 sub parts in order, A01 first.
         */
        private List<PartsBean> parts = new ArrayList<>();

        /**
         * Index 0 is A01, so sub part n sits at index n-1.
         */
        public List<PartsBean> getParts() {
            return parts;
        }

        /**
         * One sub part: the range of form codes it covers and its slide numbers (1-based), both ends included.
         */
        public static class PartsBean {

            /**
             * For example, start_form 3 and end_form 7 cover forms 3, 4, 5, 6 and 7.
             */
            private int start_form;
            private int end_form;
            private List<Integer> slides = new ArrayList<>();

            public List<Integer> getSlides() {
                return slides;
            }

            public int getStart_form() {
                return start_form;
            }

            public int getEnd_form() {
                return end_form;
            }
        }
    }
}
