/*
 * Holds one string element of a list-valued field that belongs to another record, so a whole list
 * is stored as several rows of this type. A row is tied to its owner by motherformid and
 * motherformparam and is further scoped by user and coursemainmother, which is how TestForm looks
 * up its images, sounds, answers, options and words.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

public class PersonalArrayString extends SugarRecord<Chapter> {

    private String user = "";

    private String motherformid = "";//如果是question的images数组则这里放question的id，等等
    private String motherformparam = "";//images、sounds、answers、words、options
    private String value = "";
    private String oldvalue = "";
    /**
     * Matched as the fourth filter in the TestForm list lookups, so a row written with another
     * value here is not returned there.
     */
    private String coursemainmother = "";
    /**
     * Unlike the other fields it has no initializer, so it is null until set.
     */
    private String localValue;

    public String getLocalValue() {
        return localValue;
    }

    public void setLocalValue(String localValue) {
        this.localValue = localValue;
    }


    public String getCoursemainmother() {
        return coursemainmother;
    }

    public void setCoursemainmother(String coursemainmother) {
        this.coursemainmother = coursemainmother;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOldvalue() {
        return oldvalue;
    }

    public void setOldvalue(String oldvalue) {
        this.oldvalue = oldvalue;
    }

    public String getMotherformid() {
        return motherformid;
    }

    public void setMotherformid(String motherformid) {
        this.motherformid = motherformid;
    }

    public String getMotherformparam() {
        return motherformparam;
    }

    public void setMotherformparam(String motherformparam) {
        this.motherformparam = motherformparam;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
