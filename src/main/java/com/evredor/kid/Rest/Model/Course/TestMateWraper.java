/*
 * Wraps a single ResultBean holding read-only nickname, photo, learn_time, correct_rate and
 * users_num values.
 */
package com.evredor.kid.Rest.Model.Course;

/**
 * The best tester of a chapter test and how many took it.
 */
public class TestMateWraper {

    private ResultBean result;

    /**
     * Returns null until a result is assigned, so callers should check before reading the bean.
     */
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String nickname;
        private String photo;
        /**
         * Held as a whole-number int; this class attaches no unit to it.
         */
        private int learn_time;
        /**
         * A fraction, 0.87 for 87%.
         */
        private float correct_rate;
        private int users_num;

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getLearn_time() {
            return learn_time;
        }

        public float getCorrect_rate() {
            return correct_rate;
        }

        public int getUsers_num() {
            return users_num;
        }
    }
}
