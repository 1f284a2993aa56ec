/*
 * Models one exercise form of a lesson as Gson-mapped fields whose JSON keys equal the field
 * names. Most fields come in parallel groups: a text value beside its phonetic form, and
 * single-item fields beside list fields for sentences, images and sounds. Accessors read and
 * replace fields directly. Nothing keeps a text list and its phonetic list the same length, or
 * ties a single field to its list counterpart, so callers pairing them by index must check sizes
 * themselves.
 */
package com.evredor.kid.Rest.Model.Learning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 课程资源组装类
 */
public class Form {
    /**
     * 排序号
     */
    @SerializedName("order")
    private int order = -1;

    /**
     * 形式编码
     */
    @SerializedName("code")
    private String code = "";

    /**
     * 形式类型( 展示形式:  重现、交互)
     */
    @SerializedName("form_show_type")
    private String form_show_type = "";

    /**
     * 句子
     */
    @SerializedName("sentence")
    private String sentence = "";

    /**
     * 句子的音标
     */
    @SerializedName("sentence_phoneticize")
    private String sentence_phoneticize = "";

    /**
     * 句子是否换行
     */
    @SerializedName("sentence_show")
    private String sentence_show = "";

    /**
     * 句子的音标是否换行
     */
    @SerializedName("sentence_phoneticize_show")
    private String sentence_phoneticize_show = "";

    /**
     * 句子
     */
    @SerializedName("sentences")
    private ArrayList<String> sentences = new ArrayList<>();

    /**
     * 句子的音标
     */
    @SerializedName("sentences_phoneticizes")
    private ArrayList<String> sentences_phoneticizes = new ArrayList<>();

    /**
     * 图片
     */
    @SerializedName("image")
    private String image = "";

    /**
     * 图片
     */
    @SerializedName("images")
    private ArrayList<String> images = new ArrayList<>();

    /**
     * 声音
     */
    @SerializedName("sound")
    private String sound = "";

    /**
     * 声音
     */
    @SerializedName("sounds")
    private ArrayList<String> sounds = new ArrayList<>();

    /**
     * 答案
     */
    @SerializedName("answer")
    private String answer = "";

    /**
     * 答案的音标
     */
    @SerializedName("answer_phoneticize")
    private String answer_phoneticize = "";

    /**
     * 口令里的词
     */
    @SerializedName("options")
    private ArrayList<String> options = new ArrayList<>();


    /**
     * 口令里的词的音标
     */
    @SerializedName("options_phoneticize")
    private ArrayList<String> options_phoneticize = new ArrayList<>();

    /**
     * 句子里的单词，用于单词选择
     */
    @SerializedName("words")
    private ArrayList<String> words = new ArrayList<>();

    /**
     * 句子里的单词的音标，用于单词选择
     */
    @SerializedName("words_phoneticize")
    private ArrayList<String> words_phoneticize = new ArrayList<>();

    /**
     * This string is tied to getSentence by meaning only; the two are set independently, and each
     * defaults to empty when its key is missing.
     */
    public String getSentence_phoneticize() {
        return sentence_phoneticize;
    }

    public void setSentence_phoneticize(String sentence_phoneticize) {
        this.sentence_phoneticize = sentence_phoneticize;
    }

    /**
     * The show flags are Strings, not booleans, so callers compare their text; an absent key
     * leaves them empty.
     */
    public String getSentence_phoneticize_show() {
        return sentence_phoneticize_show;
    }

    public void setSentence_phoneticize_show(String sentence_phoneticize_show) {
        this.sentence_phoneticize_show = sentence_phoneticize_show;
    }

    /**
     * Matching this list to getSentences by index depends on the JSON giving both lists in the
     * same order and length, which this class does not check.
     */
    public ArrayList<String> getSentences_phoneticizes() {
        return sentences_phoneticizes;
    }

    public void setSentences_phoneticizes(ArrayList<String> sentences_phoneticizes) {
        this.sentences_phoneticizes = sentences_phoneticizes;
    }

    public String getAnswer_phoneticize() {
        return answer_phoneticize;
    }

    public void setAnswer_phoneticize(String answer_phoneticize) {
        this.answer_phoneticize = answer_phoneticize;
    }

    /**
     * The sentence pairing rule holds here too. The JSON key is singular (options_phoneticize),
     * while the sentence key is plural (sentences_phoneticizes).
     */
    public ArrayList<String> getOptions_phoneticize() {
        return options_phoneticize;
    }

    public void setOptions_phoneticize(ArrayList<String> options_phoneticize) {
        this.options_phoneticize = options_phoneticize;
    }

    /**
     * Like the other phonetic lists, this is returned as the live object, so a caller that edits
     * it also edits this form.
     */
    public ArrayList<String> getWords_phoneticize() {
        return words_phoneticize;
    }

    public void setWords_phoneticize(ArrayList<String> words_phoneticize) {
        this.words_phoneticize = words_phoneticize;
    }

    public String getSentence_show() {
        return sentence_show;
    }

    public void setSentence_show(String sentence_show) {
        this.sentence_show = sentence_show;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<String> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<String> sentences) {
        this.sentences = sentences;
    }

    /**
     * images and sounds coexist with the single image and sound fields; both sets are
     * deserialized, and this class does not pick between them.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<String> getSounds() {
        return sounds;
    }

    public void setSounds(ArrayList<String> sounds) {
        this.sounds = sounds;
    }

    /**
     * order starts at -1 and keeps that value when the JSON has no order key, so an unset order
     * can be told apart from any other value the server sends.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getForm_show_type() {
        return form_show_type;
    }

    public void setForm_show_type(String form_show_type) {
        this.form_show_type = form_show_type;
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

    /**
     * The non-null guarantee from the field defaults holds only until a setter is given null;
     * after that, the matching getter returns null.
     */
    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public ArrayList<String> getWords() {
        return words;
    }

    public void setWords(ArrayList<String> words) {
        this.words = words;
    }
}
