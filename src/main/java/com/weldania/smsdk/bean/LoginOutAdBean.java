/*
 * Accessor-based record of one exit advertisement, holding its id, image, jump target,
 * probability, app-open flag and extra data, all kept as strings with no checks.
 */
package com.weldania.smsdk.bean;

/**
 * 退出悬浮球广告页实体类
 */
public class LoginOutAdBean {
    private String quit_ad_id;
    private String quit_ad_img;
    private String jump_type;
    private String jump_id;
    /**
     * Probability is text; a caller weighing ads must parse it and handle null or unparsable
     * values, as nothing here converts it.
     */
    private String probability;
    private String open_app;
    /**
     * Held as an opaque string; any structure inside it is decoded by the reader, not here.
     */
    private String extends_data;

    public String getQuit_ad_id() {
        return quit_ad_id;
    }

    public void setQuit_ad_id(String quit_ad_id) {
        this.quit_ad_id = quit_ad_id;
    }

    public String getQuit_ad_img() {
        return quit_ad_img;
    }

    public void setQuit_ad_img(String quit_ad_img) {
        this.quit_ad_img = quit_ad_img;
    }


    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getJump_id() {
        return jump_id;
    }

    public void setJump_id(String jump_id) {
        this.jump_id = jump_id;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getOpen_app() {
        return open_app;
    }

    public void setOpen_app(String open_app) {
        this.open_app = open_app;
    }

    public String getExtends_data() {
        return extends_data;
    }

    public void setExtends_data(String extends_data) {
        this.extends_data = extends_data;
    }
}
