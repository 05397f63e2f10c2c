/*
 * Serializable content block made of a type string plus a nested CollectionVideoBean, which
 * carries the image, thumbnail size, video and load-flag fields.
 */
package com.weldania.smsdk.bean.topic;

import java.io.Serializable;

public class CollectionPlateInfoBean implements Serializable {
    public String type;
    public CollectionVideoBean value;
    
    /**
     * Non-static inner class, so serializing one also writes its enclosing CollectionPlateInfoBean
     * instance.
     */
    public class CollectionVideoBean implements Serializable {
        public String pic_show_type;
        public String source_image;
        public String thumb_height;
        public  String thumb_width;
        public String video;
        public boolean isLoad=false;
        public String video_size;
        public String v1;
        /**
         * Transient, so this object is not written on serialization and reads back as null.
         */
        public transient Object object;
    }
}
