/*
 * Local record for one exercise form within a lesson part. It holds the form's text, media URLs
 * with cached local paths, and phonetic variants. List-valued data such as words, options,
 * answers, sentences, images, sounds and their phonetic lists live in PersonalArrayString rows.
 * Each list getter queries those rows afresh by matching motherformid to code, motherformparam to
 * a fixed tag, and user and coursemainmother to this form's fields. Part.getForms loads forms
 * whose coursemainmother equals the part's coursecode. equals and hashCode compare database ids.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class Form extends SugarRecord<Form> {

    private String user = "";

    private String partid = "";
    /**
     * Links this form to its PersonalArrayString rows through motherformid. Changing it detaches
     * the form from the lists already stored.
     */
    private String code = "";
    private int number = -1;
    /**
     * The accessors are named getOrder and setOrder, but the field, and so the stored column, is
     * order1.
     */
    private int order1;
    private String form_show_type = "";
    private String sentence_show = "";

    private String urlsound = "";
    private String urlImage = "";

    /**
     * Holds the local cached path of the file at urlImage, as the existing comment says. Nothing
     * in this class fills it from urlImage; it changes only through setLocalImage.
     */
    private String localImage = ""; // 本地缓存urlImage
    private String localSound = ""; // 本地缓存urlsound

    private String sentence = "";
    private String image = "";
    private String sound = "";
    private String answer = "";
    /**
     * Matched by Part.getForms against a part's coursecode, and passed as the last argument of
     * every list query below.
     */
    private String coursemainmother = "";

    private String sentence_phoneticize = "";// 带音标
    private String sentence_phoneticize_show = "";// 带音标

    private String answer_phoneticize = "";// 带音标

    private String slidecode = "";

    public String getLocalSound() {
        return localSound;
    }

    public void setLocalSound(String localSound) {
        this.localSound = localSound;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getSlidecode() {
        return slidecode;
    }

    public void setSlidecode(String slidecode) {
        this.slidecode = slidecode;
    }

    /**
     * Joins the values from getWords, each followed by a slash, so words "cat" and "dog" give
     * "cat/dog/" and no words give an empty string. Each call runs a fresh database query.
     */
    public String getWordSentence() {
        String result = "";
        List<PersonalArrayString> lists = getWords();
        for (PersonalArrayString str : lists) {
            result += (str.getValue() + "/");
        }
        return result;
    }

    /**
     * Runs the same query as getWordsPhoneticizes, with tag "wordsphoneticize", so both return the
     * same rows.
     */
    public List<PersonalArrayString> getWordsphoneticize() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ? and coursemainmother = ?", code, "wordsphoneticize",user,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getOptionsphoneticize() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "optionsphoneticize",user,coursemainmother);
        return s;
    }

    /**
     * Tags are matched literally. This one is the plural "sentencesphoneticizes", and any mismatch
     * with the stored motherformparam returns an empty list.
     */
    public List<PersonalArrayString> getSentencesphoneticizes() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "sentencesphoneticizes",user,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getSentences() {
        // Each list getter reads rows in the order find returns them. No ORDER BY is given, so
        // callers that need a fixed order must sort the rows themselves.
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "sentences",user,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getImages() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "images",user,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getSounds() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "sounds",user
                ,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getAnswers() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "answers",user
                ,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getOptions() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "options",user
                ,coursemainmother);
        return s;
    }

    public List<PersonalArrayString> getWords() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "words",user
                ,coursemainmother);
        return s;
    }

    /**
     * Duplicate of getWordsphoneticize: same tag, same query and same result.
     */
    public List<PersonalArrayString> getWordsPhoneticizes() {
        List<PersonalArrayString> s = PersonalArrayString.find(PersonalArrayString.class, "motherformid = ? and motherformparam = ? and user = ?  and coursemainmother = ?", code, "wordsphoneticize",user
                ,coursemainmother);
        return s;
    }

    public String getCoursemainmother() {
        return coursemainmother;
    }

    public void setCoursemainmother(String coursemainmother) {
        this.coursemainmother = coursemainmother;
    }

    public String getSentence_phoneticize() {
        return sentence_phoneticize;
    }

    public void setSentence_phoneticize(String sentence_phoneticize) {
        this.sentence_phoneticize = sentence_phoneticize;
    }

    public String getSentence_phoneticize_show() {
        return sentence_phoneticize_show;
    }

    public void setSentence_phoneticize_show(String sentence_phoneticize_show) {
        this.sentence_phoneticize_show = sentence_phoneticize_show;
    }

    public String getAnswer_phoneticize() {
        return answer_phoneticize;
    }

    public void setAnswer_phoneticize(String answer_phoneticize) {
        this.answer_phoneticize = answer_phoneticize;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSentence_show() {
        return sentence_show;
    }

    public void setSentence_show(String sentence_show) {
        this.sentence_show = sentence_show;
    }

    public String getUrlsound() {
        return urlsound;
    }

    public void setUrlsound(String urlsound) {
        this.urlsound = urlsound;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }



    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOrder() {
        return order1;
    }

    public void setOrder(int order) {
        this.order1 = order;
    }

    public String getForm_show_type() {
        return form_show_type;
    }

    public void setForm_show_type(String form_show_type) {
        this.form_show_type = form_show_type;
    }

    /**
     * Compares only database ids. A non-Form argument, or an unsaved form with a null id, is equal
     * only to itself. hashCode is overridden to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Form) || this.getId() == null) return false;
        return this.getId().equals(((Form) o).getId());
    }

    @Override
    public int hashCode() {
        // All unsaved forms hash to 0, which agrees with equals. If the id changes while the form
        // sits in a hash-based collection, for example by saving it, the form can no longer be
        // found there.
        return getId() == null ? 0 : getId().hashCode();
    }
}
