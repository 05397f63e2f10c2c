/*
 * Carries the data needed to open a target screen: jump fields, game display fields, user and
 * session fields, and source flags, on top of whatever PayConditionBean holds. It implements
 * Parcelable, which lets it be put in an Android Intent or Bundle: writeToParcel flattens the
 * fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence. A Parcel records no field names, so both methods must list the same
 * fields in the same order with matching read and write calls, or every later field receives the
 * wrong value.
 */
package com.weldania.x7market.component_base.bean.otherbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldania.x7market.component_base.bean.paybean.PayConditionBean;

import java.util.List;

public class JumpDataBean extends PayConditionBean implements Parcelable {
    // 跳转数据
    public String jump_title;
    public String jump_info;
    public String jump_type;
    public String jump_id;
    public List<String> jump_pic;
    public String start_time;
    public String end_time;
    // 游戏数据
    public String game_logo;
    public String game_name;
    public String typename;
    public String gamesize;
    public String one_game_info;
    public String discount;
    public String gid;
    public String gamediscount;
    public String discount_type;
    public String gametype;
    public String return_rate;
    public String show_name;
    public String download_url;
    public String game_versionCode;
    public String time_type;
    public String atlas_direction_type;
    public String publicity_video;
    public String guid;
    public String mid;
    public String label_name;
    public String group_id;
    public String group_tid;
    public String together_id;
    public String game_jump_im;
    public String is_user_im;
    public String is_join;
    public String pic_type;
    /**
     * join_count and saveTimestamp are the only int fields and isSkipGuide the only boolean; every
     * other field is a String, except jump_pic, a list of strings.
     */
    public int join_count;
    public String extra_id_1;
    public String extra_id_2;
    public String is_cancellated;
    public String is_open;
    public String server_time_str;
    public String server_time_msg_str;

    /**
     * The no-arg constructor leaves is_from_sdk at "-1" and messageId at an empty string; the
     * Parcel constructor overwrites both with whatever was written, which may be null.
     */
    public String is_from_sdk = "-1";
    public String messageId = "";
    public String avatarUrl;
    public String nickname;
    public String username;
    public String phone;
    public String userLoginToken;
    public int saveTimestamp;
    public String is_from_open_install;
    public String unReadComplaintNum;//未读投诉数量
    public String osType;
    public String internalTestSubTitle;
    public boolean isSkipGuide;
    public String complaintTotalNum;//投诉列表条数
    public String appkey;
    public String gameArea;//游戏区
    public String gameAreaId;//游戏区id
    public String gameRoleId;//游戏角色id
    public String gameRoleName;//游戏角色名
    public String collectType;
    public String is_new_device;
    public String is_video;
    public String shotPath;
    public String off_line;
    public String is_bt_game;//是否为bt游戏
    public String is_from_sdk_ad;//是否为广告跳转
    public String is_internal_test;//是否为内测
    public String is_subscribe;//预约游戏是否预约
    public String from_sdk_page_type;
    public String sensors_report_id;



    /**
     * Android finds this public static field named CREATOR when rebuilding instances from a
     * Parcel; createFromParcel hands off to the Parcel constructor, and newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<JumpDataBean> CREATOR = new Creator<JumpDataBean>() {
        @Override
        public JumpDataBean createFromParcel(Parcel in) {
            return new JumpDataBean(in);
        }

        @Override
        public JumpDataBean[] newArray(int size) {
            return new JumpDataBean[size];
        }
    };

    public JumpDataBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; for example, if jump_info
     * were read before jump_title, the value written for jump_title would land in jump_info and
     * the two would be swapped, along with every field after them.
     */
    protected JumpDataBean(Parcel in) {
        jump_title = in.readString();
        jump_info = in.readString();
        jump_type = in.readString();
        jump_id = in.readString();
        // createStringArrayList mirrors writeStringList: a null list was written as a length of -1
        // and comes back null, and an empty list comes back empty.
        jump_pic = in.createStringArrayList();
        start_time = in.readString();
        end_time = in.readString();
        game_logo = in.readString();
        game_name = in.readString();
        typename = in.readString();
        gamesize = in.readString();
        one_game_info = in.readString();
        discount = in.readString();
        gid = in.readString();
        gamediscount = in.readString();
        discount_type = in.readString();
        gametype = in.readString();
        return_rate = in.readString();
        show_name = in.readString();
        download_url = in.readString();
        game_versionCode = in.readString();
        time_type = in.readString();
        atlas_direction_type = in.readString();
        publicity_video = in.readString();
        guid = in.readString();
        mid = in.readString();
        label_name = in.readString();
        group_id = in.readString();
        group_tid = in.readString();
        together_id = in.readString();
        game_jump_im = in.readString();
        is_user_im = in.readString();
        is_join = in.readString();
        pic_type = in.readString();
        // readInt matches the writeInt used for join_count; reading it with readString instead
        // would misalign every field that follows.
        join_count = in.readInt();
        extra_id_1 = in.readString();
        extra_id_2 = in.readString();
        is_cancellated = in.readString();
        is_open = in.readString();
        server_time_str = in.readString();
        server_time_msg_str = in.readString();
        is_from_sdk = in.readString();
        messageId = in.readString();
        avatarUrl = in.readString();
        nickname = in.readString();
        username = in.readString();
        phone = in.readString();
        userLoginToken = in.readString();
        saveTimestamp = in.readInt();
        is_from_open_install = in.readString();
        unReadComplaintNum = in.readString();
        osType = in.readString();
        internalTestSubTitle = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSkipGuide = in.readByte() != 0;
        complaintTotalNum = in.readString();
        appkey = in.readString();
        gameArea = in.readString();
        gameAreaId = in.readString();
        gameRoleId = in.readString();
        gameRoleName = in.readString();
        collectType = in.readString();
        is_new_device = in.readString();
        is_video = in.readString();
        shotPath = in.readString();
        off_line = in.readString();
        is_bt_game = in.readString();
        is_from_sdk_ad = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jump_title);
        dest.writeString(jump_info);
        dest.writeString(jump_type);
        dest.writeString(jump_id);
        // writeStringList writes the list size and then each string, or -1 alone when jump_pic is
        // null.
        dest.writeStringList(jump_pic);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(game_logo);
        dest.writeString(game_name);
        dest.writeString(typename);
        dest.writeString(gamesize);
        dest.writeString(one_game_info);
        dest.writeString(discount);
        dest.writeString(gid);
        dest.writeString(gamediscount);
        dest.writeString(discount_type);
        dest.writeString(gametype);
        dest.writeString(return_rate);
        dest.writeString(show_name);
        dest.writeString(download_url);
        dest.writeString(game_versionCode);
        dest.writeString(time_type);
        dest.writeString(atlas_direction_type);
        dest.writeString(publicity_video);
        dest.writeString(guid);
        dest.writeString(mid);
        dest.writeString(label_name);
        dest.writeString(group_id);
        dest.writeString(group_tid);
        dest.writeString(together_id);
        dest.writeString(game_jump_im);
        dest.writeString(is_user_im);
        dest.writeString(is_join);
        dest.writeString(pic_type);
        dest.writeInt(join_count);
        dest.writeString(extra_id_1);
        dest.writeString(extra_id_2);
        dest.writeString(is_cancellated);
        dest.writeString(is_open);
        dest.writeString(server_time_str);
        dest.writeString(server_time_msg_str);
        // Writes the current value, so a caller that set is_from_sdk to null sends null rather
        // than the "-1" default.
        dest.writeString(is_from_sdk);
        dest.writeString(messageId);
        dest.writeString(avatarUrl);
        dest.writeString(nickname);
        dest.writeString(username);
        dest.writeString(phone);
        dest.writeString(userLoginToken);
        dest.writeInt(saveTimestamp);
        dest.writeString(is_from_open_install);
        dest.writeString(unReadComplaintNum);
        dest.writeString(osType);
        dest.writeString(internalTestSubTitle);
        // Encodes isSkipGuide as 1 or 0 to match the non-zero check in the constructor.
        dest.writeByte((byte) (isSkipGuide ? 1 : 0));
        dest.writeString(complaintTotalNum);
        dest.writeString(appkey);
        dest.writeString(gameArea);
        dest.writeString(gameAreaId);
        dest.writeString(gameRoleId);
        dest.writeString(gameRoleName);
        dest.writeString(collectType);
        dest.writeString(is_new_device);
        dest.writeString(is_video);
        dest.writeString(shotPath);
        dest.writeString(off_line);
        dest.writeString(is_bt_game);
        dest.writeString(is_from_sdk_ad);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
