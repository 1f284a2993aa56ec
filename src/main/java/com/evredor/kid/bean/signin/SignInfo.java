/*
 * Holds a sign-in reply: a success flag plus an InfosBean, which nests a ShareInfoBean and a list
 * of SignInfoBean entries. Every class here is a plain holder with getters and setters and no
 * logic or validation. Numeric fields default to 0 and share strings to empty. However, infos,
 * share_info and sign_info stay null until their setters run, so readers must null-check them
 * before walking down the nesting.
 */
package com.evredor.kid.bean.signin;

import java.util.List;

public class SignInfo {

    private boolean success;
    /**
     * Null until setInfos is called; getInfos hands back that same object, so edits to it are seen
     * by everyone holding this SignInfo.
     */
    private InfosBean infos;

    public InfosBean getInfos() {
        return infos;
    }

    public void setInfos(InfosBean infos) {
        this.infos = infos;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Text and image link for sharing; both start empty rather than null, though the setters
     * accept null.
     */
    public static class ShareInfoBean {

        private String img_url = "";
        private String info = "";

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    public static class InfosBean {

        /**
         * Stored as a long because values like the sample 1484233200000 shown on SignInfoBean
         * exceed the int range.
         */
        private long current_date = 0;
        private int sign_count = 0;
        /**
         * Tracked separately from sign_again_count; nothing in this class relates, compares or
         * checks the two counters.
         */
        private int should_sign_again_count = 0;
        private int sign_again_count = 0;
        private int rank_num = 0;
        /**
         * A float defaulting to 0; no range is enforced, so any value passed to the setter is
         * kept.
         */
        private float defeat_rate = 0;
        private ShareInfoBean share_info;
        /**
         * Null until set; setSign_info keeps the caller's list reference rather than a copy, so
         * later edits to that list show through getSign_info.
         */
        private List<SignInfoBean> sign_info;

        public long getCurrent_date() {
            return current_date;
        }

        public void setCurrent_date(long current_date) {
            this.current_date = current_date;
        }

        public int getSign_count() {
            return sign_count;
        }

        public void setSign_count(int sign_count) {
            this.sign_count = sign_count;
        }

        public int getShould_sign_again_count() {
            return should_sign_again_count;
        }

        public void setShould_sign_again_count(int should_sign_again_count) {
            this.should_sign_again_count = should_sign_again_count;
        }

        public int getSign_again_count() {
            return sign_again_count;
        }

        public void setSign_again_count(int sign_again_count) {
            this.sign_again_count = sign_again_count;
        }

        public int getRank_num() {
            return rank_num;
        }

        public void setRank_num(int rank_num) {
            this.rank_num = rank_num;
        }

        public float getDefeat_rate() {
            return defeat_rate;
        }

        public void setDefeat_rate(float defeat_rate) {
            this.defeat_rate = defeat_rate;
        }

        public List<SignInfoBean> getSign_info() {
            return sign_info;
        }

        public void setSign_info(List<SignInfoBean> sign_info) {
            this.sign_info = sign_info;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareInfoBean share_info) {
            this.share_info = share_info;
        }

        /**
         * One entry of sign_info; the sample below omits should_sign, and every field, that one
         * included, defaults to 0.
         */
        public static class SignInfoBean {
            /**
             * signed : 1
             * sign_date : 1484233200000
             * sign_again : 0
             * prize_type : 2
             * coins : 3
             * has_prized : 1
             */

            private int signed = 0;
            /**
             * A long for the same reason as current_date, since 1484233200000 cannot fit in an
             * int.
             */
            private long sign_date = 0;
            private int sign_again = 0;
            private int prize_type = 0;
            private int should_sign = 0;
            private int coins = 0;
            /**
             * Flags such as signed and has_prized are ints, 0 or 1 in the sample, so callers
             * compare numbers rather than test booleans.
             */
            private int has_prized = 0;

            public int getSigned() {
                return signed;
            }

            public void setSigned(int signed) {
                this.signed = signed;
            }

            public long getSign_date() {
                return sign_date;
            }

            public void setSign_date(long sign_date) {
                this.sign_date = sign_date;
            }

            public int getSign_again() {
                return sign_again;
            }

            public void setSign_again(int sign_again) {
                this.sign_again = sign_again;
            }

            public int getPrize_type() {
                return prize_type;
            }

            public void setPrize_type(int prize_type) {
                this.prize_type = prize_type;
            }

            public int getShould_sign() {
                return should_sign;
            }

            public void setShould_sign(int should_sign) {
                this.should_sign = should_sign;
            }

            public int getCoins() {
                return coins;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public int getHas_prized() {
                return has_prized;
            }

            public void setHas_prized(int has_prized) {
                this.has_prized = has_prized;
            }
        }
    }
}
