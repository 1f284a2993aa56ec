/*
 * Holds one ranked user's entry and moves it between Android components through Parcel: an id, a
 * coin count, photo, gender, country flag, an int authentication value, a nickname and a list of
 * ProficientLang entries. The Parcel constructor and writeToParcel handle the same fields in the
 * same order. The nested list travels through ProficientLang.CREATOR, so these two methods must
 * always be changed together.
 */
package com.evredor.kid.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.LanguageEntryParcelable;

import java.util.List;

public class CoinRankBean implements Parcelable {

    /**
     * The empty-string defaults apply only to objects built with the no-arg constructor. The
     * Parcel constructor overwrites them with whatever was written, which is null if null was
     * written.
     */
    private String user_id = "";
    private int coins;
    private String photo = "";
    private String gender = "";
    private String country_flag = "";

    private int passed_authen;
    /**
     * Has no initializer, so it stays null until it is set or read from a Parcel; check for null
     * before iterating.
     */
    private List<ProficientLang> proficient_langs;
    private String nickname = "";

    public CoinRankBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Here nickname comes before
     * the language list, although the fields are declared the other way round. Reordering either
     * side shifts every later read onto the wrong data.
     */
    protected CoinRankBean(Parcel in) {
        user_id = in.readString();
        coins = in.readInt();
        photo = in.readString();
        gender = in.readString();
        country_flag = in.readString();
        passed_authen = in.readInt();
        nickname = in.readString();
        // createTypedArrayList returns null when a null list was written, so a null list comes
        // back as null rather than as an empty list.
        proficient_langs = in.createTypedArrayList(ProficientLang.CREATOR);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<ProficientLang> getProficient_langs() {
        return proficient_langs;
    }

    public void setProficient_langs(List<ProficientLang> proficient_langs) {
        this.proficient_langs = proficient_langs;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public int getPassed_authen() {
        return passed_authen;
    }

    public void setPassed_authen(int passed_authen) {
        this.passed_authen = passed_authen;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeInt(coins);
        dest.writeString(photo);
        dest.writeString(gender);
        dest.writeString(country_flag);
        dest.writeInt(passed_authen);
        dest.writeString(nickname);
        dest.writeTypedList(proficient_langs);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, and
     * CoinStatesBean passes it to createTypedArrayList.
     */
    public static final Creator<CoinRankBean> CREATOR = new Creator<CoinRankBean>() {
        @Override
        public CoinRankBean createFromParcel(Parcel in) {
            return new CoinRankBean(in);
        }

        @Override
        public CoinRankBean[] newArray(int size) {
            return new CoinRankBean[size];
        }
    };

    /**
     * Holds one language entry as a code plus a localized name object. Its only constructor takes
     * a Parcel, so new instances come from CREATOR.
     */
    public static class ProficientLang implements Parcelable {
        private String lan_code = "";
        private LanguageEntryParcelable lang_name;

        protected ProficientLang(Parcel in) {
            lan_code = in.readString();
            // readParcelable reads back the class name that writeParcelable stored and resolves it
            // through the class loader of LanguageEntry. A null lang_name is written and read back
            // as null.
            lang_name = in.readParcelable(LanguageEntry.class.getClassLoader());
        }

        public String getLan_code() {
            return lan_code;
        }

        public void setLan_code(String lan_code) {
            this.lan_code = lan_code;
        }

        public LanguageEntryParcelable getLang_name() {
            return lang_name;
        }

        public void setLang_name(LanguageEntryParcelable lang_name) {
            this.lang_name = lang_name;
        }

        /**
         * Returns an empty string instead of throwing when lang_name is null; otherwise returns
         * the text chosen by getSysLanged.
         */
        public String getLangNameSystemLanged() {
            return lang_name == null ? "" : lang_name.getSysLanged();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lan_code);
            dest.writeParcelable(lang_name, flags);
        }

        public static final Creator<ProficientLang> CREATOR = new Creator<ProficientLang>() {
            @Override
            public ProficientLang createFromParcel(Parcel in) {
                return new ProficientLang(in);
            }

            @Override
            public ProficientLang[] newArray(int size) {
                return new ProficientLang[size];
            }
        };
    }
}
