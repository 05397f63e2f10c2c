// Stand-in for the NetEase IM SDK (NIM): the SDK's status-bar texts (internal com.netease.nimlib.NimStrings)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib;

/** Status-bar notice texts; %s is the sender or session name. */
public final class NimStrings {
    public String status_bar_ticker_text = "%s发来一条消息";
    public String status_bar_image_message = "%s发来一张图片";
    public String status_bar_audio_message = "%s发来一段语音";
    public String status_bar_video_message = "%s发来一段视频";
    public String status_bar_file_message = "%s发来一个文件";
    public String status_bar_location_message = "%s发来一条位置信息";
    public String status_bar_notification_message = "%s发来一条通知";
    public String status_bar_custom_message = "%s发来一条消息";
    public String status_bar_avchat_message = "%s发来一条音视频消息";
    public String status_bar_tip_message = "%s发来一条提醒";
    public String status_bar_unsupported_message = "%s发来一条消息";
    public String status_bar_hidden_message_content = "你收到一条新消息";
}
