/*
 * Carries one unit result as read from JSON. It holds a code string and five skill scores
 * (expression, apply, thinking, sentence, logic), each paired with a matching _total field, plus
 * an overall score, all_num, ranking and a suggestion. Every @SerializedName key equals its field
 * name. Values are kept exactly as set, and no method here computes or checks them.
 * GetResultWrapper holds one instance under the unit_result key.
 */
package com.evredor.kid.Rest.Model.UnitTest;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;

import java.io.Serializable;

public class GetResult implements Serializable {

    /**
     * Has no initializer, so code stays null until set, while each int field below starts at zero.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("expression")
    private int expression;
    @SerializedName("expression_total")
    private int expression_total;
    @SerializedName("apply")
    private int apply;
    @SerializedName("apply_total")
    private int apply_total;
    @SerializedName("thinking")
    private int thinking;
    @SerializedName("thinking_total")
    private int thinking_total;
    @SerializedName("sentence")
    private int sentence;
    @SerializedName("sentence_total")
    private int sentence_total;
    @SerializedName("logic")
    private int logic;
    @SerializedName("logic_total")
    private int logic_total;
    /**
     * Stored on its own; nothing here sums the skill fields into it or compares them with their
     * totals.
     */
    @SerializedName("score")
    private int score;
    @SerializedName("all_num")
    private int all_num;
    @SerializedName("ranking")
    private int ranking;
    /**
     * Kept as the LanguageEntry object; only getSuggestion turns it into text.
     */
    @SerializedName("suggestion")
    private LanguageEntry suggestion;

    public void setSentence(int sentence) {
        this.sentence = sentence;
    }

    public void setThinking_total(int thinking_total) {
        this.thinking_total = thinking_total;
    }

    /**
     * Returns the string from suggestion.getSysLanged(), or an empty string when no suggestion was
     * set, so this getter returns String while the setter takes a LanguageEntry.
     */
    public String getSuggestion() {
        return suggestion == null ? "" : suggestion.getSysLanged();
    }

    /**
     * Accepts null, in which case getSuggestion yields an empty string.
     */
    public void setSuggestion(LanguageEntry suggestion) {
        this.suggestion = suggestion;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setApply(int apply) {
        this.apply = apply;
    }

    public void setThinking(int thinking) {
        this.thinking = thinking;
    }


    public void setApply_total(int apply_total) {
        this.apply_total = apply_total;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public void setSentence_total(int sentence_total) {
        this.sentence_total = sentence_total;
    }

    public void setLogic_total(int logic_total) {
        this.logic_total = logic_total;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExpression_total(int expression_total) {
        this.expression_total = expression_total;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }

    public int getSentence() {
        return sentence;
    }

    public int getThinking_total() {
        return thinking_total;
    }

    public int getExpression() {
        return expression;
    }

    public String getCode() {
        return code;
    }

    public int getApply() {
        return apply;
    }

    public int getThinking() {
        return thinking;
    }

    public int getApply_total() {
        return apply_total;
    }

    public int getAll_num() {
        return all_num;
    }

    public int getSentence_total() {
        return sentence_total;
    }

    public int getLogic_total() {
        return logic_total;
    }

    public int getScore() {
        return score;
    }

    public int getExpression_total() {
        return expression_total;
    }

    public int getRanking() {
        return ranking;
    }

    public int getLogic() {
        return logic;
    }
}
