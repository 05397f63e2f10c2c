/*
 * Score rule entry for one level: a score, title and background colours, and titles in simple and
 * traditional variants, each with a separate name field. All eight fields are private Strings
 * behind plain getters and setters that do no parsing or validation, so numbers and colours stay
 * in whatever text form was set.
 */
package com.netease.nim.uikit.x7.bean.im;

public class IMUserGoupScoreRuleBean {
    /**
     * Kept as text; compare numerically only after parsing, because string order differs, e.g. "9"
     * sorts after "10".
     */
    private String score;
    /**
     * Stored exactly as given; no colour format is assumed or checked here.
     */
    private String score_title_color;
    private String score_background_color;
    private String score_title_simple;
    private String score_title_traditional;
    /**
     * Also a String, so the same ordering caveat as score applies.
     */
    private String level;
    private String score_title_simple_name;
    private String score_title_traditional_name;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_title_color() {
        return score_title_color;
    }

    public void setScore_title_color(String score_title_color) {
        this.score_title_color = score_title_color;
    }

    public String getScore_background_color() {
        return score_background_color;
    }

    public void setScore_background_color(String score_background_color) {
        this.score_background_color = score_background_color;
    }

    public String getScore_title_simple() {
        return score_title_simple;
    }

    public void setScore_title_simple(String score_title_simple) {
        this.score_title_simple = score_title_simple;
    }

    public String getScore_title_traditional() {
        return score_title_traditional;
    }

    public void setScore_title_traditional(String score_title_traditional) {
        this.score_title_traditional = score_title_traditional;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getScore_title_simple_name() {
        return score_title_simple_name;
    }

    public void setScore_title_simple_name(String score_title_simple_name) {
        this.score_title_simple_name = score_title_simple_name;
    }

    public String getScore_title_traditional_name() {
        return score_title_traditional_name;
    }

    public void setScore_title_traditional_name(String score_title_traditional_name) {
        this.score_title_traditional_name = score_title_traditional_name;
    }
}
