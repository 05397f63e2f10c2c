/*
 * Serializable picture entry with source and thumbnail image strings, thumbnail dimensions kept as
 * strings, a display type and a video size.
 */
package com.weldania.smsdk.bean.topic;

import java.io.Serializable;

public class TopicPicBean implements Serializable {

    public String thumb_height;
    public String source_image;
    public String thumb_image;
    public String thumb_width;
    public String pic_show_type;
    public String video_size;
}
