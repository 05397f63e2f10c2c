package com.weldania.smsdk.bean.ad;

public class StartImageBean {

    /**
     * img_url : file/url
     * text : 跳过
     */

    public String img_url;
    /**
     * The label shown on the start image, as in the sample value.
     */
    public String text;

}
