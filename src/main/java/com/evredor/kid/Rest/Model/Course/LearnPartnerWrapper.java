/*
 * Holds a chapter reply made of a show flag, a list of tip codes and a study state whose users
 * list carries each other learner's id, name, photo, stars and correct rate. The lists start
 * empty, so unassigned lists come back empty rather than null, while study_state starts null.
 */
package com.evredor.kid.Rest.Model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * Other learners of a chapter and the tips shown while learning it; tips show only when show is 1.
 */
public class LearnPartnerWrapper {

    private int show;
    private List<String> tips_code = new ArrayList<>();
    /**
     * Has no initializer, so getStudy_state returns null until it is assigned; callers must check
     * before reading users.
     */
    private StudyStateBean study_state;

    public int getShow() {
        return show;
    }

    public List<String> getTips_code() {
        return tips_code;
    }

    public StudyStateBean getStudy_state() {
        return study_state;
    }

    /**
     * Wraps the list of other learners; the list starts empty.
     */
    public static class StudyStateBean {

        private List<UsersBean> users = new ArrayList<>();

        public List<UsersBean> getUsers() {
            return users;
        }

        /**
         * One other learner, exposed through getters only; nothing here can change its values.
         */
        public static class UsersBean {

            private String user_id;
            private String nickname;
            private String photo;
            private int stars;
            /**
             * A fraction, 0.87 for 87%.
             */
            private float correct_rate;

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPhoto() {
                return photo;
            }

            public int getStars() {
                return stars;
            }

            public float getCorrect_rate() {
                return correct_rate;
            }
        }
    }
}
