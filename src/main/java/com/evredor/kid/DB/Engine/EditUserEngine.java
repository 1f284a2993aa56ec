/*
 * Applies single-field edits to a User and persists each one with save(), and most methods return
 * the same object so callers keep working with it. Most edits overwrite the field outright.
 * changeTalkmateId sets the id only once, changeEmail either fills an empty address or clears it,
 * and changeCoins adds to the balance. set_motherTongues replaces the user's Mother_tongue rows
 * and mirrors their codes into a comma-separated string on the User, while set_learn_language
 * builds a similar string from names but leaves saving to the caller.
 */
package com.evredor.kid.DB.Engine;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Mother_tongue;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.User.RegisterLanguage;

import java.util.ArrayList;
import java.util.List;

public class EditUserEngine {

    /**
     * 修改用户名
     * @param user
     * @param username
     * @return
     */
    public User ChangeUsername(User user, String username) {
        user.setUsername(username);
        user.save();
        return user;
    }

    /**
     * 修改国家
     * @param user
     * @param country_code
     * @param countryName
     * @return
     */
    public User change_country(User user,String country_code,LanguageEntry countryName) {
        user.setCountry_code(country_code);
        user.setCountry_name(countryName);
        user.save();
        return user;
    }

    public User changeTalkmateId(User user,String talkmateId) {
        // Only the first call takes effect: once idAlreadySet is true, later calls return the user
        // unchanged and unsaved.
        if (user.getIdAlreadySet() == false) {
            user.setIdAlreadySet(true);
            user.setTalkmateId(talkmateId);
            user.save();
        }
        return user;
    }

    public User changeEmail(User user, String email) {
        // An address is written only when none is stored, so an existing email is never replaced
        // here.
        if (TextUtils.isEmpty(user.getEmail())) {
            user.setEmail(email);
            user.save();
        }
        // An empty argument clears the address and resets confirmation to 0 whatever the first
        // branch did, so a user with no email who passes "" is saved twice.
        if (TextUtils.isEmpty(email)) {
            user.setEmail("");
            user.setEmail_confirmed(0);
            user.save();
        }
        return user;
    }

    public User changeTelephone(User user, String phone_number) {
        user.setPhonenumber(phone_number);
        user.save();
        return user;
    }

    public User changeSex(User user, String sex) {
        user.setSex(sex);
        user.save();
        return user;
    }

    public User changeDescription(User user, String s) {
        user.setDescription(s);
        user.save();
        return user;
    }

    public User ChangeBirthday(User user,String birthday) {
        user.setBirthday(birthday);
        user.save();
        return user;
    }

    public User changeCoins(User user,int my_coin) {
        // Adds rather than replaces: 10 stored coins with my_coin -3 gives 7.
        int old_coin = user.getCoins();
        user.setCoins(old_coin + my_coin);
        user.save();
        return user;
    }

    public void changePicture(User user,String photoPath) {
        user.setPhoto(photoPath);
        user.save();
    }

    /**
     * 获取用户母语列表
     * @param tongue_list
     * @return List<String>
     */
    public List<String> motherTongueFormat(List<Mother_tongue> tongue_list){
        List<String> tmp_list = new ArrayList<>();
        for (int i = 0; i < tongue_list.size(); i++){
            tmp_list.add(tongue_list.get(i).getLan_code());
        }
        return tmp_list;
    }

    /**
     * 设置用户学习语言
     * @param user
     * @param tongue_list
     */
    public User set_learn_language(User user, List<Mother_tongue> tongue_list) {
        // Joins names with commas and no trailing comma, so A, B, C gives "A,B,C" and an empty
        // list gives "". The user is not saved here.
        String learn_language = "";
        for (int i = 0; i < tongue_list.size();i++) {
            if (i != 0) {
                learn_language = learn_language + ",";
            }
            learn_language = learn_language + tongue_list.get(i).getName();
        }
        user.setLearnlanguage(learn_language);
        return user;
    }

    /**
     * 设置用户母语
     * @param user
     * @param formTongueList
     */
    public User set_motherTongues(User user, List<RegisterLanguage> formTongueList) {
        StringBuilder mtogue = new StringBuilder();
        // Deleting the existing rows first makes repeated calls replace the list instead of
        // appending to it.
        Mother_tongue.deleteAll(Mother_tongue.class, "user = ?", user.getUserId());
        for (RegisterLanguage bean : formTongueList){
            Mother_tongue tongue = new Mother_tongue();
            tongue.setUser_id(user.getUserId());
            tongue.setLan_code(bean.getLan_code());
            tongue.setLangStr(bean.getName());
            tongue.save();
            mtogue.append(bean.getLan_code()).append(",");
        }

        // Trims the trailing comma left by the loop: codes en and zh build "en,zh," and end as
        // "en,zh"; an empty list stays empty.
        if (mtogue.length() > 1 && mtogue.charAt(mtogue.length() - 1) == ',') {
            mtogue.deleteCharAt(mtogue.length() - 1);
        }

        user.setProficientlanguages(mtogue.toString());
        user.save();
        return user;
    }

    /**
     * 设置用户是否自动下载内容
     * @param user
     */
    public User switch_download(User user){
        // Only "1" switches to "0"; any other stored value, including "0", becomes "1".
        if (user.getAutoDownload().equals("1")) {
            user.setAutoDownload("0");
        } else {
            user.setAutoDownload("1");
        }
        user.save();
        return user;
    }
}
