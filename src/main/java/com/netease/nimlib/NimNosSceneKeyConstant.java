package com.netease.nimlib;

import com.netease.nimlib.a.a;

/**
 * NOS场景名称
 */
@a
public class NimNosSceneKeyConstant {
    /**
     * SDK默认用户头像上传场景
     */
    @a
    public static final String NIM_DEFAULT_PROFILE = "nim_default_profile_icon";
    /**
     * SDK默认IM场景，图片，音频，视频等文件上传 与 下载
     */
    @a
    public static final String NIM_DEFAULT_IM = "nim_default_im";
    /**
     * SDK默认IM系统通信场景，用于上传系统消息数据。
     */
    @a
    public static final String NIM_SYSTEM_NOS_SCENE = "nim_system_nos_scene";


}
