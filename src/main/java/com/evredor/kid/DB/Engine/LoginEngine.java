/*
 * Stores the signed-in user locally through the User and Mother_tongue record types, which provide
 * static find and deleteAll plus an instance save. UserExist deletes every stored User and saves
 * one built from the login response, keyed by useridkey. updateUserData later finds that row by
 * the same key, or creates one, and copies the profile, mother tongues and course list onto it.
 * Both methods leave their result in the shared user field and return it.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.Mother_tongue;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.Model.Store.LearnLanguage;
import com.evredor.kid.Rest.Model.User.CountryBean;
import com.evredor.kid.Rest.Model.User.Login;
import com.evredor.kid.Rest.Model.User.Tongue;
import com.evredor.kid.Rest.Model.User.UserInformations;

import java.util.ArrayList;
import java.util.List;

public class LoginEngine {

    /**
     * Holds the user from the most recent call; each call replaces it.
     */
    private User user;

    /**
     * Deleting all User rows first leaves at most one local user. userId and useridkey both take
     * the login's user id, so updateUserData can find this row by that key. The autologon flag
     * starts as "0".
     */
    public User UserExist(Login data,String emailString,String pswString,String deviceid) {
        User.deleteAll(User.class);
        user = new User();

        user.setEmail(emailString);
        user.setVerify(data.getVerify());
        user.setPassword(pswString);
        user.setUserId(data.getUser_id());
        user.setUseridkey(data.getUser_id());
        user.setDeviceid(deviceid);
        user.setUtologon("0");
        user.save();

        return user;
    }

    public User updateUserData(String username, String vertify, UserInformations userdata) {
        List<User> list = new ArrayList<User>();
        // Only the first match is used if several rows share the key.
        list = User.find(User.class, "useridkey = ?", username);
        if (list.size() > 0) {
            user = list.get(0);
        } else {
            user = new User();
            user.setUseridkey(username);
        }

        try {
            user.setVerify(vertify);
            user.setEmail(userdata.getEmail());
            user.setPhoto(userdata.getPhoto());

            // Removes the old mother-tongue rows before adding the current list, so repeated
            // updates do not pile up rows.
            Mother_tongue.deleteAll(Mother_tongue.class, "user = ?", username);
            StringBuilder temp = new StringBuilder();

            // Each tongue is saved as its own row, and its code is appended with a trailing comma.
            // For codes "en" and "fr" the buffer becomes "en,fr,", and the trim below makes it
            // "en,fr".
            for (int i = 0; i < userdata.getMother_tongue().size(); i++) {
                Mother_tongue mt = new Mother_tongue();
                mt.setUser_id(user.getUserId());

                Tongue tongue = userdata.getMother_tongue().get(i);
                mt.setLangStr(tongue.getName());
                mt.setLan_code(tongue.getLan_code());

                mt.save();

                temp.append(tongue.getLan_code()).append(",");

            }

            if (temp.length() > 1) {
                if (temp.charAt(temp.length() - 1) == ',') {
                    temp.deleteCharAt(temp.length() - 1);
                }
            }

            String pl = temp.toString();
            user.setProficientlanguages(pl);

            String lcStr = "";

            // A comma goes before every course name except the first, so courses A and B give
            // "A,B" and no courses give an empty string.
            for (int i = 0; i < userdata.getLearn_courses().size(); i++) {

                if (i != 0) {

                    lcStr = lcStr + "" + ",";

                }
                LearnLanguage c = userdata.getLearn_courses().get(i);

                lcStr = lcStr + "" + c.getCourse_name();
            }

            if (!lcStr.isEmpty()) {
                if (lcStr.endsWith(",")) {
                    lcStr = lcStr.substring(0, lcStr.length() - 1);
                }
            }

            user.setLearnlanguage(lcStr);

            user.setEmail(userdata.getEmail());
            user.setCoins(userdata.getCoins());
            user.setEnergy(userdata.getEnergy());

            // birthday arrives in seconds, stored in milliseconds
            Long tempLong = userdata.getBirthday() * 1000L;
            // Stored as the decimal text of the millisecond count, so 1500 seconds becomes
            // "1500000".
            user.setBirthday(tempLong.toString());

            user.setSex(userdata.getGender());

            CountryBean country = userdata.getCountry();
            // A null country leaves the code, name and flag already on the row unchanged.
            if (country != null) {
                user.setCountry_code(country.getCountry_code());
                user.setCountry_name(country.getCountry_name());
                user.setCountryFlag(country.getFlag());
            }

            // Location is checked for null like country; a missing location leaves the city as it
            // was.
            if (userdata.getLocation() != null) {
                user.setCity_name(userdata.getLocation().getCity_name());
            }
            user.setPhoto(userdata.getPhoto());

            user.setUsername(userdata.getNickname());
            // Only a non-empty value overwrites the talkmate id, and doing so sets the already-set
            // flag; a null or empty id keeps the previous one.
            if (userdata.getTalkmateid() != null && userdata.getTalkmateid().length() > 0) {
                user.setTalkmateId(userdata.getTalkmateid());
                user.setIdAlreadySet(true);
            }

            user.setLastOfficialCourse(userdata.getCurrent_course_code());

            user.setPhonenumber(userdata.getPhonenumber());

            user.setSys_lang(userdata.getSys_lang());
            user.setEmail_confirmed(userdata.getEmail_confirmed());
            user.setDescription(userdata.getDescription());
            user.save();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }
}
