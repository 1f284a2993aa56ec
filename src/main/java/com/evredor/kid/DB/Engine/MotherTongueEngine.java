/*
 * Turns the mother-tongue list of a TongueWrapper into SortLanguageBean items that hold each
 * entry's language code and display name, keeping the list order; an empty list yields an empty
 * result.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.Rest.Model.User.Tongue;
import com.evredor.kid.Rest.Model.User.TongueWrapper;
import com.evredor.kid.bean.SortLanguageBean;

import java.util.ArrayList;
import java.util.List;

public class MotherTongueEngine {

    public List<SortLanguageBean> modelToDb(TongueWrapper tongue) {

        List<SortLanguageBean> clist = new ArrayList<>();

        for (int i = 0; i < tongue.getMother_tongue().size(); i++) {
            SortLanguageBean country = new SortLanguageBean();

            country.setLan_code(tongue.getMother_tongue().get(i).getLan_code());
            country.setName(tongue.getMother_tongue().get(i).getNameStr());
            clist.add(country);
        }

        return clist;

    }
}
