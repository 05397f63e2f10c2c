/*
 * Plain holder of game detail strings plus a list of tag entries; the outer class has only getters
 * and setters and is not itself Parcelable. Each tag entry, the nested ArderTagBean, can be passed
 * between Android components on its own through Parcelable, so a single tag can travel without its
 * enclosing game record. The list getter and setter hand over the list reference itself, so a
 * change made through either side is seen by both.
 */
package com.weldania.smsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayGameInfoBean {

    private String errormsg;
    private String gid;
    private String publicity_video;
    private String atlas_direction_type;
    private String gamesize;
    private String package_name;
    private List<ArderTagBean> arder_tag;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPublicity_video() {
        return publicity_video;
    }

    public void setPublicity_video(String publicity_video) {
        this.publicity_video = publicity_video;
    }

    public String getAtlas_direction_type() {
        return atlas_direction_type;
    }

    public void setAtlas_direction_type(String atlas_direction_type) {
        this.atlas_direction_type = atlas_direction_type;
    }

    public String getGamesize() {
        return gamesize;
    }

    public void setGamesize(String gamesize) {
        this.gamesize = gamesize;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public List<ArderTagBean> getArder_tag() {
        return arder_tag;
    }

    public void setArder_tag(List<ArderTagBean> arder_tag) {
        this.arder_tag = arder_tag;
    }

    /**
     * Tag entry of three strings; its Parcel constructor reads tag_name, tag_image and
     * arder_tag_id in exactly the order writeToParcel writes them, so both must change together.
     */
    public static class ArderTagBean implements Parcelable {

        private String tag_name;
        private String tag_image;
        private String arder_tag_id;

        /**
         * Leaves all three fields null, for building an entry field by field through the setters.
         */
        public ArderTagBean() {
        }

        protected ArderTagBean(Parcel in) {
            tag_name = in.readString();
            tag_image = in.readString();
            arder_tag_id = in.readString();
        }

        /**
         * Lets the framework rebuild tag entries, singly or as a typed array, from a parcel.
         */
        public static final Creator<ArderTagBean> CREATOR = new Creator<ArderTagBean>() {
            @Override
            public ArderTagBean createFromParcel(Parcel in) {
                return new ArderTagBean(in);
            }

            @Override
            public ArderTagBean[] newArray(int size) {
                return new ArderTagBean[size];
            }
        };

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_image() {
            return tag_image;
        }

        public void setTag_image(String tag_image) {
            this.tag_image = tag_image;
        }

        public String getArder_tag_id() {
            return arder_tag_id;
        }

        public void setArder_tag_id(String arder_tag_id) {
            this.arder_tag_id = arder_tag_id;
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag_name);
            dest.writeString(tag_image);
            dest.writeString(arder_tag_id);
        }
    }
}
