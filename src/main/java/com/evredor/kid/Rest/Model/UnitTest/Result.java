/*
 * Holds one stored result entry. It has a code, the same five skill scores with their _total
 * counterparts as GetResult, an overall score and a created_on value. Every field has an explicit
 * default (an empty code and zeros), so a freshly built Result reports zeros rather than null.
 * Instances are collected in the all_result lists of GetResultWrapper and UnitResultWrapper.
 */
package com.evredor.kid.Rest.Model.UnitTest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * Defaults to an empty string, unlike the code field of GetResult, so getCode returns non-null
     * unless setCode(null) is called.
     */
    @SerializedName("code")
    private String code = "";
    @SerializedName("expression")
    private int expression = 0;
    @SerializedName("expression_total")
    private int expression_total = 0;
    @SerializedName("apply")
    private int apply = 0;
    @SerializedName("apply_total")
    private int apply_total = 0;
    @SerializedName("thinking")
    private int thinking = 0;
    @SerializedName("thinking_total")
    private int thinking_total = 0;
    @SerializedName("sentence")
    private int sentence = 0;
    @SerializedName("sentence_total")
    private int sentence_total = 0;
    @SerializedName("logic")
    private int logic = 0;
    @SerializedName("logic_total")
    private int logic_total = 0;
    /**
     * Independent of the skill fields; no method here derives it from them.
     */
    @SerializedName("score")
    private int score = 0;
    /**
     * Held as a long under the JSON key created_on.
     */
    @SerializedName("created_on")
    private long created_on = 0;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getExpression_total() {
        return expression_total;
    }

    public void setExpression_total(int expression_total) {
        this.expression_total = expression_total;
    }

    public int getExpression() {
        return expression;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public int getApply() {
        return apply;
    }

    public void setApply(int apply) {
        this.apply = apply;
    }

    public int getApply_total() {
        return apply_total;
    }

    public void setApply_total(int apply_total) {
        this.apply_total = apply_total;
    }

    public int getThinking() {
        return thinking;
    }

    public void setThinking(int thinking) {
        this.thinking = thinking;
    }

    public int getThinking_total() {
        return thinking_total;
    }

    public void setThinking_total(int thinking_total) {
        this.thinking_total = thinking_total;
    }

    public int getSentence() {
        return sentence;
    }

    public void setSentence(int sentence) {
        this.sentence = sentence;
    }

    public int getSentence_total() {
        return sentence_total;
    }

    public void setSentence_total(int sentence_total) {
        this.sentence_total = sentence_total;
    }

    public int getLogic() {
        return logic;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }

    public int getLogic_total() {
        return logic_total;
    }

    public void setLogic_total(int logic_total) {
        this.logic_total = logic_total;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreated_on() {
        return created_on;
    }

    /**
     * The int argument is widened to long when it is assigned to the field.
     */
    public void setCreated_on(int created_on) {
        this.created_on = created_on;
    }
}
