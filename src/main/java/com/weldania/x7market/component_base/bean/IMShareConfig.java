/*
 * Holds what an IM group share needs: deal fields or video fields, chosen by tag, plus group id,
 * name, logo, tgid and mute states. Callers fill it through setters, and the two mute setters turn
 * booleans into "1" or "0". Callers then call detectData, which checks the fields for the chosen
 * share type and for the group.
 */
package com.weldania.x7market.component_base.bean;

import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

/**
 * IM分享配置
 */
public class IMShareConfig {

    /**
     * Values matched by detectData's switch; tag must equal one of these exactly.
     */
    public static final String VIDEO_TAG = "1";
    public static final String DEAL_TAG = "2";

    //交易场景所需数据
    private String gameLogo;
    private String gameGid;
    private String gameName;
    private String osType;
    private String accountFee;
    private String accountDes;
    private String roleId;
    //群信息
    private String imGroupId;
    private String imGroupName;
    private String imGroupLogo;
    private String imGroupTgid;

    /**
     * Checked only in the video case, along with commentId, gameType, authorName and authorAvatar.
     */
    private String coverVideo;
    /**
     * Held as "1" or "0"; only the two mute setters below write these, so both must run before
     * detectData for the group check to see values.
     */
    private String isMute;
    private String allMute;

    private String shareText;
    private String shareInfo;
    private String commentId;
    private String gameType;
    private String authorName;
    private String authorAvatar;

    private String videoUrl;

    private String tag;//1:视频 2:交易


    public String getImGroupTgid() {
        return imGroupTgid;
    }

    public void setImGroupTgid(String imGroupTgid) {
        this.imGroupTgid = imGroupTgid;
    }


    public String getCoverVideo() {
        return coverVideo;
    }

    public void setCoverVideo(String coverVideo) {
        this.coverVideo = coverVideo;
    }

    public String getImGroupName() {
        return imGroupName;
    }

    public void setImGroupName(String imGroupName) {
        this.imGroupName = imGroupName;
    }

    public String getImGroupLogo() {
        return imGroupLogo;
    }

    public void setImGroupLogo(String imGroupLogo) {
        this.imGroupLogo = imGroupLogo;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getAccountDes() {
        return accountDes;
    }

    public void setAccountDes(String accountDes) {
        this.accountDes = accountDes;
    }

    public String getAccountFee() {
        return accountFee;
    }

    public void setAccountFee(String accountFee) {
        this.accountFee = accountFee;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getGameGid() {
        return gameGid;
    }

    public void setGameGid(String gameGid) {
        this.gameGid = gameGid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Checks that the fields needed for the share type in tag are present and reports each gap
     * through LogUtils. Returns false if a deal field or any group field is flagged, otherwise
     * true. shareText, shareInfo and videoUrl are never checked.
     */
    public boolean detectData() {

        // Strings are compared with equals, so any tag other than "1" or "2" skips both cases and
        // goes straight to the group check, and a null tag throws NullPointerException here.
        switch (tag) {

            case DEAL_TAG:

                // Example: tag "2" with an empty roleId is reported and returns false at once, and
                // the group fields are never checked.
                if (ArrayUtils.containsEmpty(
                        gameLogo,
                        gameGid,
                        gameName,
                        osType,
                        accountFee,
                        accountDes,
                        roleId)) {

                    LogUtils.report("小号交易分享存在数据缺失");
                    return false;
                }

                break;

            case VIDEO_TAG:

                // gameGid, gameName and gameLogo are checked here as in the deal case; the other
                // five fields are video-only.
                if (ArrayUtils.containsEmpty(
                        coverVideo,
                        authorAvatar,
                        authorName,
                        commentId,
                        gameGid,
                        gameType,
                        gameName,
                        gameLogo)) {
                    // There is no return here, so a video share with an empty commentId is
                    // reported, but the result then depends only on the group check.
                    LogUtils.report("视频分享存在数据缺失");
                }

                break;

        }

        // Reached for every tag that does not return early; a deal share gets here only when all
        // seven deal fields pass.
        if (ArrayUtils.containsEmpty(
                imGroupId,
                imGroupName,
                isMute,
                allMute,
                imGroupTgid)) {

            LogUtils.report("存在群聊数据缺失");
            return false;
        }


        return true;

    }

    public void setIMGroupMuteState(boolean muteState) {
        // Stores "1" for true and "0" for false.
        this.isMute = muteState ? "1" : "0";
    }

    public void setIMAllMuteState(boolean muteState) {
        // Same "1" or "0" encoding, stored in allMute, which detectData also requires.
        this.allMute = muteState ? "1" : "0";
    }

    public String getIsMute() {
        return isMute;
    }

    public String getAllMute() {
        return allMute;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getGameType() {
        return gameType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
