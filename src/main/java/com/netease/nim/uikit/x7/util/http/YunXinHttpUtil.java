/*
 * Wraps the app's group-chat, sticker, coupon, welfare and lucky-bag server calls behind one
 * lazily created shared instance. Most calls take one path: a public method creates an
 * HttpRequestManager and submits a Runnable to ThreadManager's main pool. That runnable builds a
 * parameter map, signs it with RequestSigner, adds the "url" key afterwards, and hands the map to
 * the manager, whose callback is relayed to the caller's listener. The remaining calls sign and
 * send directly on the calling thread. Sticker upload is different: it queues ImageItem entries in
 * the shared EmotionImagePickHolder list, shows an upload dialog, posts a hand-built multipart
 * body over HttpURLConnection and clears that list when done, while the join-group flows add
 * login, phone-binding and dialog steps around their requests.
 */
package com.netease.nim.uikit.x7.util.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.dialog.DialogUploadLucency;
import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;
import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.session.extension.StickerAttachment;
import com.netease.nim.uikit.x7.util.EmotionImagePickHolder;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.constant.ApiConstant;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.myview.CheckParamMap;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.apputils.AppUtils;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.uuid.HttpHeaderHelper;
import com.weldania.base.x7loadimage.bean.ImageItem;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.myinterface.BytesCallback;
import com.weldania.x7market.component_base.utils.messaging.ImageUtil2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 自己的http工具类
 */
public class YunXinHttpUtil {

    /**
     * Shared instance, created by the first getInstance call and not reassigned anywhere in this
     * class.
     */
    private static YunXinHttpUtil myYunXinHttpUtil;

    /**
     * Returns the shared instance, creating it on first use. The outer null check skips locking
     * once the instance exists; the inner check, made while holding the class lock, stops two
     * threads that both saw null from each building their own instance.
     */
    public static YunXinHttpUtil getInstance(){
        if (myYunXinHttpUtil == null){
            synchronized (YunXinHttpUtil.class){
                if (myYunXinHttpUtil == null){
                    myYunXinHttpUtil = new YunXinHttpUtil();
                }
            }
        }
        return myYunXinHttpUtil;
    }

    /**
     * 拉取 群信息（礼券）的数据
     */
    public void loadIMCouponData(Context context, String team_id, boolean showDialog, HttpCallback listener){
        // Each call gets its own HttpRequestManager, used for exactly one request by the runnable,
        // and the work runs on the main pool, so this method returns before any network activity
        // starts.
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadIMCouponDataRunnable(context, team_id, http, showDialog, listener));
    }

    /**
     * Fetches group info for one team on a pool thread. Failures are not passed on: thrown
     * exceptions are only logged, and the wrapper callback overrides only onSuccess, so listener
     * hears only about successful responses.
     */
    class LoadIMCouponDataRunnable implements Runnable{

        private Context context;
        private HttpRequestManager http;
        private HttpCallback listener;
        private String teamId;
        private boolean showDialog;

        public LoadIMCouponDataRunnable(Context context,String  teamId, HttpRequestManager http,boolean showDialog, HttpCallback listener) {
            this.context = context;
            this.listener = listener;
            this.http = http;
            this.teamId = teamId;
            this.showDialog = showDialog;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_group/getGroupInfo";
                // getUserBean() is dereferenced directly, so if it returns null the resulting
                // exception lands in the catch below and is only logged.
                String mid = X7UserDataManger.getUserBean().mid;
                // The map is given the target url through setUrl and then filled with the user mid
                // and the group tid before signing.
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("group_tid",teamId);
                // Signing comes after every request field is in place; "url" is added only
                // afterwards, so it is not among the entries signMarket received. A field added
                // after this line would likewise be missing from the map that was signed.
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                // An Activity context goes through requestWithActivity, which takes the showDialog
                // flag; any other context uses requestWithContext, which has no dialog parameter,
                // so showDialog has no effect on that branch.
                if (context instanceof Activity){
                    http.requestWithActivity(this, (Activity) context, showDialog, forms, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String response) {
                            listener.onSuccess(call,response);
                        }
                    });
                }else {
                    http.requestWithContext(this, context, forms, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String response) {
                            listener.onSuccess(call,response);
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * 拉取 群详情 的数据
     */
    public void loadTeamDetailData(Context context, String team_id, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadTeamDetailDataRunnable(context, team_id, http, listener));
    }

    /**
     * Sends the same getGroupInfo request as LoadIMCouponDataRunnable but always through
     * requestWithContext, and both network failures and local exceptions reach
     * listener.onException with an empty message.
     */
    class LoadTeamDetailDataRunnable implements Runnable{
        private Context context;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String teamId;

        public LoadTeamDetailDataRunnable(Context context,String  teamId, HttpRequestManager http, ImRequestCallback listener) {
            this.context = context;
            this.listener = listener;
            this.http = http;
            this.teamId = teamId;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_group/getGroupInfo";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("group_tid",teamId);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithContext(this, context, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,"");
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                // Exceptions while reading the user, building or signing the form are reported the
                // same way as network failures, with an empty message.
                listener.onException(e,"");
            }
        }
    }

    /**
     * 公告消息
     */
    public void loadX7sdkNoticeData(Activity context, String notice_id, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadX7sdkNoticeDataRunnable(context, notice_id, http, listener));
    }

    /**
     * Fetches one notice by notice_id. The user mid is not sent, so the request is the same
     * whether or not anyone is logged in, and false means no loading dialog is requested.
     */
    class LoadX7sdkNoticeDataRunnable implements Runnable{
        private Activity mActivity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String notice_id;

        public LoadX7sdkNoticeDataRunnable(Activity context,String  notice_id, HttpRequestManager http, ImRequestCallback listener) {
            this.mActivity = context;
            this.listener = listener;
            this.http = http;
            this.notice_id = notice_id;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/notice/gameNoticeDetail";
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("notice_id",notice_id);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this, mActivity, false, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,"");
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,"");
            }
        }
    }
    /**
     * 拉取 是否可以修改群内昵称
     */
    public void loadIsCanModifyNickName(Activity context, String team_id, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadIsCanModifyNickNameRunnable(context, team_id, http, listener));
    }

    /**
     * Asks the server whether the current user may change their nickname in the given group; the
     * answer is passed to listener as the raw response text.
     */
    class LoadIsCanModifyNickNameRunnable implements Runnable{
        private Activity mActivity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String teamId;

        public LoadIsCanModifyNickNameRunnable(Activity context,String  teamId, HttpRequestManager http, ImRequestCallback listener) {
            this.mActivity = context;
            this.listener = listener;
            this.http = http;
            this.teamId = teamId;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_user_control/isCanChangeGroupNickname";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("group_tid",teamId);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this, mActivity, false, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,"");
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,"");
            }
        }
    }
    /**
     * 修改IM 群成员的昵称
     */
    public void modifyUserTeamNickName(Activity context, TeamMember teamMember, String nickName, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new ModifyUserTeamNickNameRunnable(context, teamMember, nickName, http, listener));
    }

    /**
     * Changes a member's group nickname. operate_mid is the current user while mid and group_tid
     * come from teamMember, so the acting user and the renamed member can differ.
     */
    class ModifyUserTeamNickNameRunnable implements Runnable{
        private Activity mActivity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private TeamMember teamMember;
        private String nickName;

        public ModifyUserTeamNickNameRunnable(Activity context,TeamMember  teamMember,String nickName, HttpRequestManager http, ImRequestCallback listener) {
            this.mActivity = context;
            this.listener = listener;
            this.http = http;
            this.teamMember = teamMember;
            this.nickName = nickName;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/Together_play_im_user_control/changeUserGroupNickname";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("operate_mid",mid);
                forms.putHaveValue("mid",teamMember.getAccount());
                forms.putHaveValue("group_tid",teamMember.getTid());
                forms.putHaveValue("group_nickname",nickName);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                // true requests a loading dialog from the manager for the duration of this call.
                http.requestWithActivity(this, mActivity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures use the networkError text, while local exceptions below
                        // use networkError2, so a caller can tell the two cases apart by message.
                        listener.onException(e, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        // Closes the loading dialog requested above before the listener sees the
                        // response.
                        http.dismissDialog();
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }
    /**
     * 拉取 推荐 IM 的数据
     */
    public void loadRecommendIMData(Activity activity, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadRecommendIMDataRunnable(http, activity, listener));
    }

    /**
     * Loads the recommended group list. It works for logged-out users too, because an empty mid is
     * replaced by "0".
     */
    class LoadRecommendIMDataRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;

        public LoadRecommendIMDataRunnable(HttpRequestManager http, Activity activity, ImRequestCallback listener) {
            this.http = http;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                String  url = ApiConstant.API_URL+ "/im_group/group_list_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                // belong_area is "1" only when the running package name equals the one checked
                // below, and "-1" for every other build.
                String belongArea = "-1";
                if ("com.weldania.x7market.internation1".equals(activity.getPackageName())){
                    belongArea = "1";
                }
                forms.putHaveValue("belong_area", belongArea);
                forms.putHaveValue("mid",!StringUtils.isEmpty(mid)?mid:"0");
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, false, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError1));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 拉取 用户 的积分数据
     */
    public void loadUser7IntegralData(String teamId, Activity activity, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadUser7IntegralDataRunnable(http, teamId,activity, listener));
    }

    /**
     * Loads the current user's score and title within one group, adding a guid that identifies the
     * SDK user when the code runs inside the SDK environment.
     */
    class LoadUser7IntegralDataRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String teamId;

        public LoadUser7IntegralDataRunnable(HttpRequestManager http, String teamId,Activity activity, ImRequestCallback listener) {
            this.http = http;
            this.activity = activity;
            this.listener = listener;
            this.teamId = teamId;
        }

        @Override
        public void run() {
            try {
                String  url = ApiConstant.API_URL+ "/together_play_im_group_score/get_group_user_score_title_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                // guid starts empty, is taken from the SDK bean only when XIM.ENVIRONMENT.isSdk()
                // is true, and becomes "0" when still empty; outside the SDK it is therefore
                // always "0".
                String guid ="";
                if (XIM.ENVIRONMENT.isSdk()){
                    guid = YunXinDataManager.getInstance().getSDKToYunXinBean().guid;
                }
                if (StringUtils.isEmpty(guid)){
                    guid = "0";
                }
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("group_tid",teamId);
                // guid is added with plain put rather than putHaveValue; by this point it is never
                // empty.
                forms.put("guid",guid);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, false, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 拉取 用户 的积分PK数据
     */
    public void loadUser7PKData(String teamId, String user_mid,Activity activity, ImRequestCallback listener){
        // Rejects the call before any thread work when StringUtils.isNotEmpty(teamId, user_mid) is
        // false, reporting a null exception and a fixed message to listener.
        if (!StringUtils.isNotEmpty(teamId,user_mid)){
            listener.onException(null,"有空参数");
            return;
        }
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new LoadUser7PKDataRunnable(http, teamId, user_mid, activity, listener));
    }

    /**
     * Fetches a score comparison between the current user (mid) and another member (pk_mid) in one
     * group, with a loading dialog.
     */
    class LoadUser7PKDataRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String teamId;
        private String user_mid;

        public LoadUser7PKDataRunnable(HttpRequestManager http, String teamId,String user_mid ,Activity activity, ImRequestCallback listener) {
            this.http = http;
            this.activity = activity;
            this.listener = listener;
            this.teamId = teamId;
            this.user_mid = user_mid;
        }

        @Override
        public void run() {
            try {
                String  url = ApiConstant.API_URL+ "/together_play_im_group_score/get_group_user_score_pk_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("group_tid",teamId);
                forms.putHaveValue("pk_mid",user_mid);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 拉取 聊天室 表情的数据
     */
    public void loadX7FaceData(ImRequestCallback listener){
        // The pool submission is itself posted to the main handler, so the HttpRequestManager is
        // created on the main thread and this method returns before either step runs.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpRequestManager http = new HttpRequestManager();
                ThreadManager.getMainPool().submit(new LoadXFaceDataRunnable(http, listener));
            }
        });
    }

    /**
     * Loads every chat expression for the current user through the application context from
     * AppContextHolder, so no Activity is needed and no dialog is shown.
     */
    class LoadXFaceDataRunnable implements Runnable{
        private HttpRequestManager http;
        private ImRequestCallback listener;

        public LoadXFaceDataRunnable(HttpRequestManager http, ImRequestCallback listener) {
            this.http = http;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_expression/get_all_expression_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithContext(this, AppContextHolder.getContext(), forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 上传自己添加的图片
     */
    public void prepareUploadX7Face(Activity context,IMMessage msg,String from){
        // Routes by from: only "MessageListPanelEx_one" uploads the given message,
        // "X7FaceManageActivity_upload" commits what is already queued, and any other value,
        // including null, does nothing.
        if (!"MessageListPanelEx_one".equals(from)){
            if ("X7FaceManageActivity_upload".equals(from)){
                // The face-manage path treats every queued ImageItem as a local file ("offline")
                // and passes no downloaded bytes.
                toCommitCollectFace(context, from, "offline", null);
            }
            return;
        }

        // A null message ends the call with nothing queued and no dialog shown.
        if (null != msg){
            if (msg.getMsgType() == MsgTypeEnum.custom){
                String picUrl = ((StickerAttachment)msg.getAttachment()).getChartlet();
                if (picUrl.startsWith("http://") || picUrl.startsWith("https://")){
                    transformBitMap(picUrl,msg,context, from);
                    return;
                }
                toCommitYunXinOnePic(msg,context, from,"offline",null);
            }else {
                // Non-custom messages, such as image messages, go straight to the local-path
                // upload.
                toCommitYunXinOnePic(msg,context, from,"offline",null);
            }
        }
    }
    /**
     * Turns one message into an ImageItem in the shared pick list, then starts the upload. Image
     * messages use their local path, falling back to the thumbnail path when the path is empty,
     * and take the gif flag from the file extension; sticker messages use the chartlet as the path
     * with gif left false. Any other message type queues an item with an empty path.
     */
    final void  toCommitYunXinOnePic(IMMessage message,Activity context,String from,String picType,byte[] urlPicByte){
        String path = "";
        String thumbPath = "";
        boolean isGif = false;
        if(message.getMsgType() == MsgTypeEnum.image){
            FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
            path = fileAttachment.getPath();
            thumbPath = fileAttachment.getThumbPath();
            String extension = fileAttachment.getExtension();
            isGif = ImageUtil.isGif(extension);
            if (!StringUtils.isNotEmpty(path)){
                path = thumbPath;
            }
        }else if (message.getMsgType() == MsgTypeEnum.custom){
            StickerAttachment stickerAttachment = (StickerAttachment) message.getAttachment() ;
            path = stickerAttachment.getChartlet();
        }
        ImageItem imageItem = new ImageItem();
        imageItem.imagePath = path;
        imageItem.isGif = isGif;
        // The list is static and shared, and RealCommitFaceRunnable reads it by reference, so this
        // item must be added before toCommitCollectFace submits that runnable.
        EmotionImagePickHolder.emotionImageList.add(imageItem);
        toCommitCollectFace(context,from,picType,urlPicByte);
    }
    /**
     * Downloads the sticker from url and, when the bytes arrive, queues the message as a "network"
     * upload carrying those bytes. A download error ends the flow with nothing queued and no
     * dialog shown, because the dialog is only created later in toCommitCollectFace.
     */
    private void transformBitMap(String url,IMMessage msg,Activity context,String from) {
        ImageUtil2.downloadBytes(url, new BytesCallback() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinish(final byte[] bytes) {
                toCommitYunXinOnePic(msg,context,from,"network",bytes);
            }
        });
    }
    /**
     * Shows the uploading dialog on the calling thread, which therefore must be one allowed to
     * show dialogs, and passes it to RealCommitFaceRunnable, which dismisses it when the upload
     * ends. If creating or showing the dialog throws, the error is only logged and nothing is
     * submitted.
     */
    private void  toCommitCollectFace(Activity context,String from,String picType,byte[] urlPicByte){
        try {
            String collecting = NimUIKit.getContext().getString(R.string.x7_yunXin_common_uploading);
            final DialogUploadLucency loadDialog = new DialogUploadLucency(context, R.style.DialoguploadLoadLucency);
            // 使用setText方法改变显示内容
            loadDialog.getTextView().setText(collecting);
            loadDialog.show();
            ThreadManager.getMainPool().submit(new RealCommitFaceRunnable(context,loadDialog, from, picType,urlPicByte));
        }catch (Exception e){
            LogUtils.e("提交表情数据出错："+LogUtils.getStackTraceString(e));
        }
    }
    /**
     * Compresses the bitmap to JPEG at quality 95 in memory. Flushing or closing a
     * ByteArrayOutputStream does not change its content, so toByteArray returns the full image
     * even if those calls fail.
     */
    private static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
    /**
     * Performs the sticker upload on a pool thread: builds and signs the form, posts it with
     * postX7Face, reports the server's errorno through toasts, and in every case dismisses the
     * dialog, clears the shared pick list and removes itself from the pool.
     */
    class RealCommitFaceRunnable implements Runnable{

        /**
         * Holds the same list object as EmotionImagePickHolder.emotionImageList, not a copy, so
         * items added there after construction are still uploaded, and clearing it here empties
         * the holder as well.
         */
        private List<ImageItem> mImageItemList ;
        private Activity activity;
        private String from;
        /**
         * Image count announced to the server: "1" for a single message upload, the pick-list size
         * for a face-manage upload, and null for any other from value.
         */
        private String atlas_number;
        private String picType;
        private DialogUploadLucency dialog;
        private byte[] urlPicByte;
        private int picture_maxSize = 3;

        public RealCommitFaceRunnable(Activity activity, DialogUploadLucency dialog,String from, String picType,byte[] urlPicByte){
            this.activity = activity;
            this.picType = picType;
            this.from = from;
            this.urlPicByte = urlPicByte;
            this.dialog = dialog;
            mImageItemList = EmotionImagePickHolder.emotionImageList;
        }
        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_expression/import_local_expression_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                if ("MessageListPanelEx_one".equals(from)){
                    atlas_number = "1";
                }else  if ("X7FaceManageActivity_upload".equals(from)){
                    atlas_number = mImageItemList.size() +"";
                }
                Map params = new HashMap();
                params.put("mid",mid);
                params.put("atlas_number",atlas_number);
                // The signed map replaces params; "url" is put afterwards, so it was not among the
                // entries signMarket received.
                params = new RequestSigner().signMarket(params);
                params.put("url",url);
                // The cast only changes the static type; the map still holds the signed entries
                // plus "url", all of which become text parts in the request body.
                String resultStr = postX7Face(url, (Map<String, String>) params, picType, urlPicByte, new IMUploadUtil.ProgressListener() {
                    @Override
                    public void setProgress(String progress) {

                    }
                });
                // postX7Face returns an empty string when the server does not answer with HTTP
                // 200; the finally block still runs after this return.
                if (StringUtils.isEmpty(resultStr)){
                    ToastUtils.showOnMainThread(activity,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2),1);
                    return;
                }
                JSONObject jsonObject = new JSONObject(resultStr);
                int errorno = jsonObject.getInt("errorno");
                // On errorno 0 the user's face list is reloaded with loadUserFaceData(true) before
                // the server message is toasted.
                if (errorno == 0){
                    XIMUserManager.getInstance().loadUserFaceData(true);
                    ToastUtils.showOnMainThread(activity,jsonObject.getString("errormsg"),1);
                }else if (errorno == -2){
                    ToastUtils.showOnMainThread(activity,jsonObject.getString("errormsg"),1);
                }else if (errorno == -110){
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }else {
                    // Other codes call ToastUtils.show directly from this pool thread instead of
                    // showOnMainThread.
                    ToastUtils.show(activity,jsonObject.getString("errormsg"));
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e("收藏表情出错："+LogUtils.getStackTraceString(e));
                // Parsing errors, such as a non-JSON body or a missing errorno, end here with a
                // generic networkError3 toast.
                ToastUtils.show(activity, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError3));
            }finally {
                // Runs after success, failure and the early return alike, so the shared list is
                // always emptied and the next upload starts from nothing.
                dismissDialog(dialog);
                ThreadManager.getMainPool().remove(this);
            }
        }

        /**
         * Clears the shared pick list right away on the calling pool thread, then posts the
         * dismissal to the main thread, where only a dialog that is still showing is dismissed.
         * Exceptions from dismiss are caught there so they cannot escape.
         */
        public void dismissDialog(final DialogUploadLucency loadDialog) {
            mImageItemList.clear();
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        /**
         * 上传表情
         */
        private String postX7Face(String requestUrl, Map<String, String> params,
                                String fileType, byte[] urlPicByte, IMUploadUtil.ProgressListener poster) throws IOException {

            // A fresh random UUID is the multipart boundary for each upload, which makes it
            // unlikely to appear inside image bytes or form values.
            String boundary = UUID.randomUUID().toString();
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型
            String CHARSET = "UTF-8";
            String result = "";
            URL url = new URL(requestUrl);
            HttpURLConnection httpUrlConnection;
            // 发送图片
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            // Only a 10-second read timeout is set; the connection timeout keeps the
            // HttpURLConnection default.
            httpUrlConnection.setReadTimeout(10000);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("connection",
                    "keep-alive");
            httpUrlConnection.setRequestProperty("Charsert", "UTF-8");
            // The boundary in this header must match the one written between parts below, or the
            // server cannot split the body.
            httpUrlConnection.setRequestProperty("Content-Type",
                    CONTENT_TYPE + ";boundary=" + boundary);
            httpUrlConnection.setRequestProperty("User-Agent", HttpHeaderHelper.getUserAgent());
            // User-Agent and the x7sy-dev header come from HttpHeaderHelper, the same helper the
            // rest of the HTTP layer takes its headers from.
            httpUrlConnection.setRequestProperty("x7sy-dev", HttpHeaderHelper.buildDevParameter());
            StringBuilder builder = new StringBuilder();
            // Every entry of params, including "url", becomes a text/plain part: "--" plus
            // boundary and CRLF, the disposition, content-type and transfer-encoding lines, an
            // empty line, the value and a closing CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(PREFIX).append(boundary).append(LINE_END);
                builder.append("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"" + LINE_END);
                builder.append("Content-Type: text/plain; charset="
                        + CHARSET + LINE_END);
                builder.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                builder.append(LINE_END);
                builder.append(entry.getValue());
                builder.append(LINE_END);
            }
            DataOutputStream outputStream = null;
            InputStream in = null;
            try {
            outputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
            // All text parts are written in one go before any image part; getBytes() here uses the
            // platform default charset.
            outputStream.write(builder.toString().getBytes());
            StringBuilder partHeader;
            byte[] bytes;
            String filename;
            String uploading = NimUIKit.getContext().getString(R.string.x7_yunXin_common_uploading);

            // With an empty or null list no file part is written and the body holds only the text
            // parts and the closing boundary.
            if (mImageItemList != null) {
                if (mImageItemList.size() > 0) {
                    // Each queued item becomes a part named atlas0, atlas1 and so on in list
                    // order, all with the fixed filename "filename".
                    for (int i = 0; i < mImageItemList.size(); i++) {
                        partHeader = new StringBuilder();
                        partHeader.append(PREFIX);
                        partHeader.append(boundary);
                        partHeader.append(LINE_END);
                        partHeader.append("Content-Disposition:" + "form-data; "
                                + "name=\"" + "atlas" + i + "\";" + "filename=\"" + "filename" + "\""
                                + LINE_END);
                        partHeader.append("Content-Type: "
                                + "application/octet-stream;" + " charset="
                                + CHARSET + LINE_END);
                        partHeader.append(LINE_END);
                        outputStream.write(partHeader.toString().getBytes());
                        // For "network" uploads every part carries urlPicByte, whatever path the
                        // queued item holds.
                        if ("network".equals(fileType)){
                            bytes = urlPicByte;
                        }else {
                            boolean isGif;
                            filename = mImageItemList.get(i).getImagePath();
                            isGif = mImageItemList.get(i).isGif;
                            // Gifs, detected by a .gif or .GIF suffix or the isGif flag, are sent
                            // as raw file bytes so their frames are kept; all other items are
                            // re-encoded to JPEG from getBitmap().
                            if (filename.endsWith(".gif")
                                    || filename.endsWith(".GIF") || isGif) {
                                bytes = ImageUtil2.readFileBytes(filename);
                            } else {
                                bytes = getBitmapByte(mImageItemList.get(i).getBitmap());
                            }
                        }

                        outputStream.write(bytes);
                        outputStream.write(LINE_END.getBytes());
                        // One image gives a random 30–69 % (nextInt(40) yields 0–39). With n
                        // images the value is (95 / n) using integer division, times the number of
                        // items done, capped at 90; for n = 3, 95 / 3 = 31, giving 31, 62, then 93
                        // capped to 90.
                        if (mImageItemList.size() == 1) {
                            singleImageProgress = new Random().nextInt(40) + 30;
                            poster.setProgress(uploading + "：" + singleImageProgress + "%");
                        } else {
                            multiImageProgress = (95 / mImageItemList.size()) * (i + 1);
                            if (multiImageProgress >= 90) {
                                multiImageProgress = 90;
                            }
                            poster.setProgress(uploading + "：" + multiImageProgress + "%");
                        }
                    }
                }
            }

            // The closing delimiter is "--", the boundary and "--" followed by CRLF, which marks
            // the end of the multipart body.
            byte[] end_data = (PREFIX + boundary + PREFIX + LINE_END)
                    .getBytes();
            outputStream.write(end_data);
            outputStream.flush();
            // getResponseCode completes the request and blocks until the server answers or the
            // read timeout expires.
            int res = httpUrlConnection.getResponseCode();
            int ch;
            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
            // Only HTTP 200 yields a body; every other status returns an empty string, which the
            // caller treats as a network error.
            if (res == HttpURLConnection.HTTP_OK) {
                in = httpUrlConnection.getInputStream();
                // The body is read one byte at a time into memory and decoded as UTF-8 once
                // complete.
                while ((ch = in.read()) != -1) {
                    responseBytes.write(ch);
                }
                // Raises the last pre-response value. One image adds 10–24 to singleImageProgress, giving
                // 40–93 %. Several images add 0–8 to multiImageProgress, giving at most 98 %.
                if (mImageItemList.size() == 1) {
                    int finalProgress = singleImageProgress + new Random().nextInt(15) + 10;
                    poster.setProgress(uploading + "：" + finalProgress + "%");
                } else if (mImageItemList.size() > 1) {
                    int finalProgress = multiImageProgress + new Random().nextInt(9);
                    poster.setProgress(uploading + "：" + finalProgress + "%");
                }
                outputStream.close();
                httpUrlConnection.disconnect();
                result = responseBytes.toString(CHARSET);
            } else {
                outputStream.close();
                httpUrlConnection.disconnect();
                result = "";
            }
            } finally {
                // Closes the streams and disconnects again so the connection is released even when
                // writing or reading threw; on the normal paths they were already closed above.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    httpUrlConnection.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Progress values are static, so every upload and every instance shares them; the
     * post-response step adds to whatever value the last loop iteration left here.
     */
    private static int multiImageProgress;
    private static int singleImageProgress;
    public interface ProgressListener {
        void setProgress(String progress);
    }

    /**
     * 删除自己收藏的表情
     */
    public void deteleCollectX7FaceData(Activity mActivity,String expression_ids,String expression_id_num, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new DeleteCollectX7FaceDataRunnable(http, mActivity, expression_ids, expression_id_num, listener));
    }

    /**
     * Deletes the current user's collected faces; expression_ids and expression_id_num are sent
     * exactly as the caller passed them, with a loading dialog.
     */
    class DeleteCollectX7FaceDataRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String expression_id_num;
        private String expression_ids;

        public DeleteCollectX7FaceDataRunnable(HttpRequestManager http, Activity activity, String expression_ids, String expression_id_num, ImRequestCallback listener) {
            this.http = http;
            this.listener = listener;
            this.expression_ids = expression_ids;
            this.expression_id_num = expression_id_num;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                String  url = ApiConstant.API_URL+ "/together_play_im_expression/del_my_collect_expression_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("expression_id_num",expression_id_num);
                forms.putHaveValue("expression_ids",expression_ids);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 群成员禁言操作
     */
    public void x7AssistantMute(Activity mActivity,String group_tid,String mid,String state,String  muteTime,String muteReason, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new X7AssistantMuteRunnable(http, mActivity, group_tid, mid, state, muteTime, muteReason, listener));
    }

    /**
     * Changes the mute state of one group member; state, mute_time and mute_reason are passed
     * through unchanged, so their format is set by the caller.
     */
    class X7AssistantMuteRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String group_tid;
        private String mid;
        private String state;
        private String muteTime;

        private String muteReason;
        public X7AssistantMuteRunnable(HttpRequestManager http, Activity activity, String group_tid, String mid, String state,String  muteTime,String muteReason, ImRequestCallback listener) {
            this.http = http;
            this.listener = listener;
            this.group_tid = group_tid;
            this.mid = mid;
            this.state = state;
            this.activity = activity;
            this.muteTime = muteTime;
            this.muteReason = muteReason;
        }

        @Override
        public void run() {
            try {
                String  url = ApiConstant.API_URL+ "/together_play_im_user_control/talk_operate";
                // This local mid, the acting user sent as operate_mid, shadows the field; the
                // target member is read through this.mid below, so dropping the "this." prefix
                // would send the acting user as the target.
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("operate_mid",mid);
                forms.putHaveValue("mid",this.mid);
                forms.putHaveValue("group_tid",group_tid);
                forms.putHaveValue("state",state);
                forms.putHaveValue("mute_time",muteTime);
                forms.putHaveValue("mute_reason",muteReason);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 领取IM 礼券
     */
    public void receiveIMCouponData(String rewardModule,String sessionId,String coupon_type_id,String randomString,Activity mActivity, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new receiveIMCouponDataRunnable(rewardModule, sessionId, http, coupon_type_id, randomString, mActivity, listener));
    }

    /**
     * Claims a coupon. is_simulator is always "-1" and an empty sessionId becomes "0";
     * randomString has the same name as the value x7WelfareLimit hands to its listener on success.
     */
    class receiveIMCouponDataRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String coupon_type_id;
        private String randomString;
        private String rewardModule;
        private String sessionId;

        public receiveIMCouponDataRunnable(String rewardModule,String sessionId,HttpRequestManager http,String coupon_type_id ,String randomString,Activity mActivity, ImRequestCallback listener) {
            this.http = http;
            this.activity = mActivity;
            this.coupon_type_id = coupon_type_id;
            this.listener = listener;
            this.sessionId = sessionId;
            this.randomString = randomString;
            this.rewardModule = rewardModule;
        }

        @Override
        public void run() {
            try {
                String  url = ApiConstant.API_URL+ "/coupon/receive_coupon";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("coupon_type_id",coupon_type_id);
                forms.putHaveValue("is_simulator","-1");
                forms.putHaveValue("randomString",randomString);
                forms.putHaveValue("rewardModule",rewardModule);
                forms.putHaveValue("sessionId",StringUtils.isNotEmpty(sessionId)?sessionId:"0");
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this, activity, false, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,"");
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,"");
            }
        }
    }


    /**
     * 撤回IM 的消息
     */
    public void x7AssistantRecall(Activity mActivity, String group_tid, String msgId, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new X7AssistantRecallRunnable(http, mActivity, group_tid, msgId, listener));
    }

    /**
     * Recalls a message in a group, identified by its client message id, on behalf of the current
     * user (operate_mid), with a loading dialog.
     */
    class X7AssistantRecallRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String group_tid;
        private String msgId;

        public X7AssistantRecallRunnable(HttpRequestManager http, Activity activity, String group_tid, String msgId, ImRequestCallback listener) {
            this.http = http;
            this.listener = listener;
            this.group_tid = group_tid;
            this.msgId = msgId;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_user_control/recall";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("operate_mid",mid);
                forms.putHaveValue("msgid_client",msgId);
                forms.putHaveValue("group_tid",group_tid);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 举报IM 的消息
     */
    public void x7UserReport(Activity mActivity, String reason, String msgId, ImRequestCallback listener){
        HttpRequestManager http = new HttpRequestManager();
        ThreadManager.getMainPool().submit(new X7UserReportRunnable(http, mActivity, reason, msgId, listener));
    }

    /**
     * Reports a message by its client message id with a reason, on behalf of the current user,
     * with a loading dialog.
     */
    class X7UserReportRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String reason;
        private String msgId;

        public X7UserReportRunnable(HttpRequestManager http, Activity activity, String reason, String msgId, ImRequestCallback listener) {
            this.http = http;
            this.listener = listener;
            this.reason = reason;
            this.msgId = msgId;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_talk_control/user_talk_report";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms.putHaveValue("msgid_client",msgId);
                forms.putHaveValue("reason",reason);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this,activity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e, NimUIKit.getContext().getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 点击加入QQ群的操作
     */
    public void prepareJoinQQ(String together_id, String from,Activity mActivity){
        // Only a non-empty together_id proceeds; a logged-out user is sent to the login screen
        // with from, and nothing is requested for them.
        if (StringUtils.isNotEmpty(together_id)){
            String mid = X7UserDataManger.getUserBean().mid;
            if (StringUtils.isNotEmpty(mid)){
                // 请求添加群聊天
                HttpRequestManager http = new HttpRequestManager();
                ThreadManager.getMainPool().submit(new ToJoinQQGroupRunnable(http,together_id,mActivity));
            }else {
                XIMCCUtil.callMarket().jumpToLoginActivity(mActivity,from);
            }
        }else{
            LogUtils.e("together_id为空");
        }
    }

    /**
     * Requests to join a together group and turns the server reply into a dialog: a join prompt
     * carrying the group link, an error dialog titled by the server, or a plain notice.
     */
    class ToJoinQQGroupRunnable implements Runnable{
        private  Activity mActivity;
        private String together_id;
        private HttpRequestManager http;

        public ToJoinQQGroupRunnable(HttpRequestManager http, String together_id, Activity mActivity) {
            this.together_id = together_id;
            this.http = http;
            this.mActivity = mActivity;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play/together_join";

                Map forms = new HashMap();
                forms.put("together_id",together_id);

                String mid = X7UserDataManger.getUserBean().mid;
                forms.put("mid",mid);

                // The return value of signMarketV2 is not assigned, so forms keeps referring to
                // the same HashMap passed in.
                new RequestSigner().signMarketV2((HashMap) forms);
                forms.put("url",url);
                // This manager method takes no Runnable, unlike requestWithActivity; true asks for
                // a loading view while the request runs.
                http.requestWithLoading(mActivity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(mActivity, mActivity.getString(R.string.x7_yunXin_common_networkError2));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorno = jsonObject.getInt("errorno");
                            String msgData = "";
                            String errormsg = "";
                            // errorno 0 carries qq_group_link and qq_number; when
                            // StringUtils.isEmpty reports them empty only a log line is written,
                            // otherwise a dialog shows the number and offers the link.
                            if (errorno == 0){
                                String qq_group_link = jsonObject.getString("qq_group_link");
                                String qq_number = jsonObject.getString("qq_number");
                                String title = mActivity.getString(R.string.x7_CommonRequestUtils_hintTitle);
                                if (StringUtils.isEmpty(qq_group_link, qq_number)){
                                    msgData = "后台返回的QQurl或qq号为空";
                                }else {
                                    errormsg = mActivity.getString(R.string.x7_CommonRequestUtils_qqNumber)+qq_number;
                                    //弹出 dialog，然后点击确定后 跳转到 对应的qq群
                                    showPlayTogetherDialog(qq_group_link,title,errormsg,mActivity);
                                    return;
                                }
                            }else if(errorno == -2){
                                errormsg = jsonObject.getString("errormsg");
                                String errortitle = jsonObject.getString("errortitle");
                                if (!StringUtils.isNotEmpty(errortitle,errormsg)){
                                    msgData = "后台返回的errortitle或errormsg号为空";
                                }else {
                                    showPlayTogetherDialog("",errortitle,errormsg,mActivity);
                                    return;
                                }
                            }else {
                                // Any other errorno shows a non-empty errormsg in the notice
                                // dialog; an empty one is only logged.
                                errormsg = jsonObject.getString("errormsg");
                                if (!StringUtils.isEmpty(errormsg)){
                                    showDealNoticesDialog(errormsg,mActivity);
                                    return;
                                }else {
                                    msgData = "后台返回的提示信息为空";
                                }
                            }
                            // Reached only when no dialog was shown, logging which field was
                            // empty.
                            LogUtils.e(msgData);
                        } catch (Exception e) {
                            ToastUtils.show(mActivity, mActivity.getString(R.string.x7_yunXin_common_networkError1));
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){

            }finally {
                // Runs once the request has been handed to the manager; the callback above does
                // not use http, so clearing it here does not affect it.
                ThreadManager.getMainPool().remove(this);
                http = null;
            }
        }
    }

    /**
     * 弹出加群的提示信息Dialog
     *
     * @param qq_url  需要跳转的qq 群
     * @param title  提示标题
     * @param content 提示内容
     */
    protected void showPlayTogetherDialog(final String qq_url, final String title, final String content, final Activity mActivity) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final PlayTogetherDialog dialog = new PlayTogetherDialog(mActivity, R.style.DialoguploadLoadLucency);
                    boolean isJoinQQGroundClick = false;
                    // A link counts as usable only when it is non-null, non-empty and not the
                    // literal text "null".
                    if (qq_url != null && !"".equals(qq_url) && !"null".equals(qq_url)){
                        setDialogStyle(dialog,View.VISIBLE,View.GONE);
                        isJoinQQGroundClick =true;
                    }else {
                        setDialogStyle(dialog,View.GONE,View.VISIBLE);
                    }

                    // 通过dialog 显示传进来的标题和内容
                    dialog.getTitle_tv().setText(title);
                    dialog.getText_tv().setText(content);
                    dialog.getText_tv().setTextColor(mActivity.getResources().getColor(R.color.x7_yunXin_refresh_new));
                    if (!dialog.isShowing())
                        dialog.show();
                    // Copied into a final local so the click listeners below can read it.
                    final boolean finalIsJoinQQGround = isJoinQQGroundClick;
                    // 点击确定后，关闭弹框，并跳转到 对应的qq群
                    dialog.getEnsure_btn().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                if (finalIsJoinQQGround)
                                    userJoinQQGround(qq_url,mActivity);
                            }
                        }

                    });
                    // A view keeps only its last click listener, so this one replaces the listener
                    // set just above; both dismiss and then open the link.
                    dialog.getEnsure_btn().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                // 跳转到 对应的qq群
                                if (finalIsJoinQQGround)
                                    userJoinQQGround(qq_url,mActivity);
                            }
                        }

                    });
                    // The single-button layout uses this button; finalIsJoinQQGround is false
                    // there, so it only closes the dialog.
                    dialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                // 跳转到 对应的qq群
                                if (finalIsJoinQQGround)
                                userJoinQQGround(qq_url,mActivity);
                            }
                        }

                    });
                    // Cancel only closes the dialog and never opens the group.
                    dialog.getCancel_btn().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("11弹出提示dialog出错："+LogUtils.getStackTraceString(e));
        }
    }
    final void setDialogStyle(PlayTogetherDialog dialog,int twoBtn,int iKnowBtn){
        dialog.getTwoBtn_ll().setVisibility(twoBtn);
        dialog.getiKnow_btn().setVisibility(iKnowBtn);
        if (View.GONE == twoBtn){
            dialog.getTop_iv().setBackgroundResource(R.drawable.im_dialog_palytogether_top_no_iv);
        }else {
            dialog.getTop_iv().setBackgroundResource(R.drawable.im_dialog_palytogether_top_yes_iv);
        }
    }


    /**
     * 用户加入群
     *
     * @param qq_url 需要跳转的qq 群
     */
    protected void userJoinQQGround(final String qq_url, final Activity mActivity) {
        // Opens the group only if at least one of the five listed app packages is installed;
        // otherwise it shows a hint toast. Any exception is logged and the dialog flow simply
        // ends.
        try {
            // 判断用户有没有安装qq 软件
            boolean is_mobileqqInstall = AppUtils.isPackageInstalled("com.tencent.mobileqq");
            boolean is_minihd_qqInstall = AppUtils.isPackageInstalled("com.tencent.minihd.qq");
            boolean is_qqlite_qqInstall = AppUtils.isPackageInstalled("com.tencent.qqlite");
            boolean is_mijiaoyun_qqInstall = AppUtils.isPackageInstalled("com.tencent.mobileqqi");
            boolean is_tencent_tim_qqInstall = AppUtils.isPackageInstalled("com.tencent.tim");
            // 都没安装qq软件则 提示用户
            if (is_mobileqqInstall || is_minihd_qqInstall || is_qqlite_qqInstall
                    || is_mijiaoyun_qqInstall || is_tencent_tim_qqInstall) {
                // Starting the activity is posted to the main handler rather than run on the click
                // thread directly.
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        realJoin(qq_url,mActivity);
                    }
                });
            } else {
                ToastUtils.show(mActivity,mActivity.getString(R.string.x7_CommonRequestUtils_hint));
                return;
            }
        } catch (Exception e) {
            LogUtils.e("调起加入qq群时出错："+e);
        }
    }
    /**
     * Builds a view intent from a fixed URI prefix followed by qqGround as given, with no further
     * encoding, and starts it in a new task. It returns false when startActivity throws, for
     * example when no installed app handles the scheme; userJoinQQGround ignores the result.
     */
    private boolean realJoin(String qqGround,Activity mActivity){
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGround));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Shows a single-button notice dialog with msg on the UI thread of mActivity; the button only
     * closes it.
     */
    protected void showDealNoticesDialog(final String msg, final Activity mActivity){
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final UserRealNameDialog dialog = new UserRealNameDialog(mActivity, R.style.DialoguploadLoadLucency);
                    // 通过dialog 显示传进来的内容
                    dialog.getContent_tv().setText(msg);
                    if (!dialog.isShowing())
                        dialog.show();
                    dialog.getBotton_ll().setVisibility(View.GONE);
                    dialog.getiKnow_btn().setVisibility(View.VISIBLE);
                    dialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("弹出提示dialog出错："+e);
        }
    }

    /**
     * 获取Im 群的信息
     */
    public void getIMShowInfo(String together_id,String group_id,boolean showDialog,Activity mActivity, ImRequestCallback listener){
        // When either id is empty nothing is requested and listener is never called.
        if (StringUtils.isNotEmpty(together_id,group_id)){
            HttpRequestManager http = new HttpRequestManager();
            ThreadManager.getMainPool().submit(new GetIMShowInfoRunnable(http,together_id,group_id,showDialog, mActivity, listener));
        }
    }

    class GetIMShowInfoRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String together_id;
        private String group_id;
        private boolean showDialog;

        public GetIMShowInfoRunnable(HttpRequestManager http, String together_id, String group_id,boolean showDialog ,Activity activity, ImRequestCallback listener) {
            this.http = http;
            this.together_id = together_id;
            this.group_id = group_id;
            this.activity = activity;
            this.listener = listener;
            this.showDialog = showDialog;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/im_group/show_info_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                Map forms = new HashMap();
                forms.put("together_id",together_id);
                forms.put("group_id",group_id);
                // A logged-out user is sent as mid "0".
                forms.put("mid",StringUtils.isEmpty(mid)?"0":mid);
                forms = new RequestSigner().signMarket((HashMap) forms);
                forms.put("url",url);
                http.requestWithActivity(this,activity, showDialog, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The message text is read from activity, so activity must not be null for
                        // either failure path.
                        listener.onException(e,activity.getString(R.string.x7_yunXin_common_networkError1));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        LogUtils.d("IM信息数据："+response);
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,activity.getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * 登录云信后再申请加入IM 群
     */
    private void loginToYunXin(String together_id, String group_id, Activity activity, ImRequestCallback listener){
        // Logs in to the IM service and, only on success, submits the join request; a login
        // failure is only logged and listener is never called.
        XIMUserManager.getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                HttpRequestManager http = new HttpRequestManager();
                ThreadManager.getMainPool().submit(new ApplyJoinGroupRunnable(http,together_id,group_id,activity,listener));
            }

            @Override
            public void onException(Exception e, String msg) {
                LogUtils.d("云信登录出错:"+msg);
            }
        });
    }

    /**
     * 申请加入IM 群
     */
    public void applyJoinGroup(String together_id,String group_id,Activity mActivity, ImRequestCallback listener,String from){
        // Applies in steps: a logged-out user is sent to login first; a logged-in user without
        // is_phone "1" is sent to bind a phone; a user without an IM account is logged in to IM
        // before the request; everyone else is submitted directly.
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isNotEmpty(mid)){
            if ("1".equals(X7UserDataManger.getUserBean().getIs_phone())){
                if (TextUtils.isEmpty(XIMUserManager.getInstance().getAccount())){
                    this.loginToYunXin(together_id,group_id,mActivity,listener);
                }else {
                    HttpRequestManager http = new HttpRequestManager();
                    ThreadManager.getMainPool().submit(new ApplyJoinGroupRunnable(http,together_id,group_id,mActivity,listener));
                }
            }else {
                XIMCCUtil.callMarket().bindPhoneToJoinIMTeam(mActivity);
            }
        }else {
            // After login the method calls itself again only if the returned text equals the mid
            // now stored; e.g. a result of "123" with the bean mid now "123" reruns
            // applyJoinGroup, which then takes the logged-in branch.
            XIMCCUtil.callMarket().jumpToLoginActivityAsync(mActivity,"IMApplyToJoin",from, resultStr -> {
                if (!TextUtils.isEmpty(resultStr) && resultStr.equals(X7UserDataManger.getUserBean().mid)){
                    applyJoinGroup(together_id,group_id,mActivity,listener,from);
                }
            });
        }
    }
    /**
     * Sends the join application with a loading dialog, adding the stored join entrance as
     * "surface", or "0" when none is set.
     */
    class ApplyJoinGroupRunnable implements Runnable{
        private Activity activity;
        private HttpRequestManager http;
        private ImRequestCallback listener;
        private String together_id;
        private String group_id;

        public ApplyJoinGroupRunnable(HttpRequestManager http, String together_id, String group_id,Activity activity, ImRequestCallback listener) {
            this.http = http;
            this.together_id = together_id;
            this.group_id = group_id;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/im_group/apply_join_group_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                Map forms = new HashMap();
                forms.put("together_id",together_id);
                forms.put("group_id",group_id);
                forms.put("mid",mid);
                String joinEntrance = XIMUserManager.getInstance().getJoinEntrance();
                forms.put("surface",StringUtils.isEmpty(joinEntrance)?"0":joinEntrance);
                forms = new RequestSigner().signMarket((HashMap) forms);
                forms.put("url",url);
                http.requestWithActivity(this,activity, true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,activity.getString(R.string.x7_yunXin_common_networkError1));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        LogUtils.d("申请加入IM数据结果："+response);
                        listener.onSuccess(call,response);
                    }
                });
            }catch (Exception e){
                listener.onException(e,activity.getString(R.string.x7_yunXin_common_networkError2));
            }
        }
    }

    /**
     * Checks whether the current user has joined the group tagged mGroupTag, using the caller's
     * HttpRequestManager. httpCallback.onSuccess receives "-1" when the server reports is_user_im
     * as "-1", otherwise the is_join value; non-zero errorno, missing data and parse errors are
     * only logged, with no callback.
     */
    public void queryIsJoinTeam(Activity activity, HttpRequestManager requestManager, String mGroupTag, String gametype, HttpCallback httpCallback) {
        class GetRefreshIm implements Runnable {
            public void run() {
                // The lock on the user bean is held while this block builds the map and calls
                // requestWithLoading, so other code locking the same bean waits for it.
                synchronized (X7UserDataManger.getUserBean()) {
                    Map params = new HashMap();
                    String url = ApiConstant.API_URL+ "/im_group/is_join_im";
                    String mid = X7UserDataManger.getUserBean().mid;
                    params.put("mid", StringUtils.isEmpty(mid) ? "0" : mid);
                    params.put("gids", mGroupTag);
                    params.put("gametype", gametype);
                    params = new RequestSigner().signMarket(( HashMap )params);
                    params.put("url", url);
                    requestManager.requestWithLoading(activity, false, params, new HttpCallback() {
                        public void onFailure(Call call, IOException e) {
                            httpCallback.onFailure(call,e);
                        }

                        public void onSuccess(Call call, String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String errorno = jsonObject.optString("errorno");
                                if ("0".equals(errorno)) {
                                    String is_user_im = jsonObject.optString("is_user_im");
                                    if ("-1".equals(is_user_im)){
                                        httpCallback.onSuccess(call,"-1");
                                        return;
                                    }
                                    // optString returns a nested object as its JSON text, so
                                    // group_chat may arrive either as an object or as a JSON
                                    // string.
                                    String group_chat = jsonObject.optString("group_chat");
                                    if (StringUtils.isEmpty(group_chat))
                                        return;
                                    JSONObject itemJsonObject = new JSONObject(group_chat);
                                    // For mGroupTag "g1" and group_chat {"g1":{"is_join":"1"}},
                                    // "1" is passed on; a missing key yields null here, and the
                                    // next call throws into the catch below, so no callback
                                    // happens.
                                    JSONObject gid_CJsonObject = itemJsonObject.optJSONObject(mGroupTag);
                                    String gid_id = gid_CJsonObject.optString("gid");
                                    String is_join = gid_CJsonObject.optString("is_join");
                                    if (StringUtils.isEmpty(is_join))
                                        return;
                                    httpCallback.onSuccess(call,is_join);
                                } else
                                    LogUtils.e("YunXinHttpUtil的freshIm"
                                            + "Data后台返回非0的错误:" + jsonObject.optString("errormsg"));
                            } catch (Exception e) {
                                LogUtils.e("YunXinHttpUtil的freshIm"
                                        + "Data" + LogUtils.getStackTraceString(e));
                            }
                        }
                    });
                }
            }
        }
        ThreadManager.getMainPool().submit(new GetRefreshIm());
    }

    /**
     * Fetches the lucky-bag rules on the calling thread from the lucky-bag host; the signed map
     * holds no fields of its own before "url" is added.
     */
    public void getLuckyBagRule(HttpCallback httpCallback) {
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/lucky-bag-rule";
            Map params = new HashMap();
            params = new RequestSigner().signMarket(params);
            params.put("url",url);
            // -1 is the request-type code every GET-style call here uses; queryTextHistory picks
            // it when isPost is false.
            new HttpRequestManager().request(-1, params, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Asks whether group customer service is working now, using the caller's HttpRequestManager
     * and passing listener straight through. There is no try/catch, so an exception ends the pool
     * task without reaching listener.
     */
    public void loadX7CustomerServicesWorkingHours(final String teamId, final HttpRequestManager http, final Activity activity, final HttpCallback listener) {
        class ServicesWorkingHoursRunnable implements Runnable {
            @Override
            public void run() {
                String url = ApiConstant.API_URL+ "/together_play_im_group_score/getNowTimeIsWork";
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("group_tid",teamId);
                forms.putHaveValue("mid",X7UserDataManger.getUserBean().mid);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.put("url",url);
                http.requestWithActivity(this, activity, false, forms, listener);
            }
        }
        ThreadManager.getMainPool().submit( new ServicesWorkingHoursRunnable());
    }
    /**
     * 福利领取限制的校验
     */

    public void x7WelfareLimit(String rewardModule,String rewardType,String causeType,Activity activity, ImRequestCallback listener){
        // Logged-out users only get a toast asking them to log in; nothing is requested.
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isNotEmpty(mid)){
            HttpRequestManager http = new HttpRequestManager();
            ThreadManager.getMainPool().submit(new GetWelfareLimitResultRunnable(rewardModule,rewardType, causeType,"0",http, activity, listener));
        }else {
            ToastUtils.showOnMainThread(activity,"请先登录",0);
        }
    }
    /**
     * Checks welfare-claim limits. On errorno 0 the server's randomString is handed to
     * listener.onSuccess on the main thread with a null Call; errorno 4 shows the server message,
     * and other codes produce no callback at all.
     */
    class GetWelfareLimitResultRunnable implements Runnable{
        private HttpRequestManager http;
        private Activity activity;
        private ImRequestCallback listener;
        private String causeType;
        private String rewardModule;
        private String rewardType;
        private String sessionId;

        public GetWelfareLimitResultRunnable(String rewardModule,String rewardType,String causeType,String sessionId,HttpRequestManager http, Activity activity, ImRequestCallback listener) {
            this.http = http;
            this.activity = activity;
            this.listener = listener;
            this.rewardModule = rewardModule;
            this.rewardType = rewardType;
            this.causeType = causeType;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/WelfareBehavior/check_v4";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("rewardModule",rewardModule);
                forms.putHaveValue("rewardType",rewardType);
                forms.putHaveValue("causeType",causeType);
                forms.putHaveValue("mid",mid);
                // sessionId is always "0" here, because x7WelfareLimit passes that value.
                forms.putHaveValue("sessionId",StringUtils.isNotEmpty(sessionId)?sessionId:"0");
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithActivity(this, activity,true, forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onException(e,"");
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            LogUtils.d("福利限制接口数据："+jsonObject.toString());
                            int errorno = jsonObject.getInt("errorno");
                            String errormsg = jsonObject.getString("errormsg");
                            if (errorno == 0){
                                final String randomString = jsonObject.getString("randomString");
                                // Posting to the main handler means listener runs on the UI
                                // thread, unlike the other listeners in this class, which are
                                // called from the manager's callback.
                                AppContextHolder.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess(null,randomString);
                                    }
                                });
                            }else if(errorno == 4) {
                                ToastUtils.show(activity, errormsg);
                            }
                        } catch (Exception e) {
                            listener.onException(e,"");
                            LogUtils.e(LogUtils.getStackTraceString(e));
                        }
                    }
                });
            }catch (Exception e){
                listener.onException(e,"");
                LogUtils.e(LogUtils.getStackTraceString(e));
            }
        }
    }
    /***************公会内禁言功能**************/

    /**
     * 群全员禁言
     * mute_type 1:全员开启禁言 2:全员关闭禁言，muteTimeHours 为禁言时长（小时）
     */
    public void requestAllMemberMute(@NonNull String mid, @NonNull String teamId, boolean
            isMute, long muteTimeHours, final HttpCallback callback) {
        // Sets or clears an all-member mute. mute_type is "1" to mute and "2" to unmute;
        // muteTimeHours of 0 or below is sent as "0", e.g. 24 is sent as "24" and -5 as "0". mid
        // is taken as given rather than from the logged-in user.
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {

                try {
                    String url = ApiConstant.API_URL+ "/together_play_im_group/setGroupMute";
                    Map params = new HashMap();
                    params.put("mid", mid);
                    params.put("group_tid", teamId);
                    params.put("mute_type", isMute ? "1" : "2");
                    params.put("mute_time", muteTimeHours <= 0 ? "0" : String.valueOf
                            (muteTimeHours));
                    params = new RequestSigner().signMarket((Map<String, String>) params);
                    params.put("url",url);
                    // A null Activity is passed, so this request has no screen to attach a dialog
                    // to, and false requests none.
                    new HttpRequestManager().requestWithActivity(this, null, false, params,
                            callback);
                } catch (Exception e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                } finally {
                    // Removes this task from the pool whether or not the request could be built.
                    ThreadManager.getMainPool().remove(this);
                }
            }
        });

    }

    /**
     * Fetches the end time of a group-wide mute for groupTid, without sending any user id, and
     * passes the manager's callback through unchanged.
     */
    public void queryAllMemberMuteEndTime(String groupTid, final HttpCallback callback) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {

                try {
                    String url = ApiConstant.API_URL+ "/together_play_im_group/getMuteEndTimestamp";
                    Map<String, String> params = new HashMap();
                    params.put("group_tid", groupTid);
                    params = new RequestSigner().signMarket(params);
                    params.put("url",url);
                    new HttpRequestManager().requestWithActivity(this, null, false, params,
                            callback);
                } catch (Exception e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                } finally {
                    ThreadManager.getMainPool().remove(this);
                }
            }
        });

    }
    /****************点数*************/
    /**
     * 获取用户的群点数日志
     */
    public void getUserGroupChatPointsLogs(Activity mActivity, String group_tid, HttpCallback httpCallback){
        // Runs on the calling thread, with no pool task; the loading view is requested and the
        // response goes straight to httpCallback.
        try {
            String url = ApiConstant.API_URL+ "/together_play_im_group_score/getUserGroupScoreLog";
            Map param = new HashMap();
            param.put("mid", X7UserDataManger.getUserBean().getMid());
            param.put("group_tid", group_tid);
            param = new RequestSigner().signMarket(param);
            param.put("url",url);
            new HttpRequestManager().requestWithLoading(mActivity, true, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /**
     * Stores the current user's bubble display setting; isShow is passed through as given.
     */
    public void setGroupIsShowBubble(Activity mActivity, String isShow, HttpCallback httpCallback){
        try {
            String url = ApiConstant.API_URL+ "/together_play_im_group/setGroupIsShowBubble";
            Map param = new HashMap();
            param.put("mid", X7UserDataManger.getUserBean().getMid());
            param.put("is_show", isShow);
            param = new RequestSigner().signMarket(param);
            param.put("url",url);
            new HttpRequestManager().requestWithLoading(mActivity, true, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /*******************幸运红包 s**********************/
    public void  sendBlessingBag(Activity mActivity, String groupChatGroupTid,HttpCallback httpCallback){
        // Sends a lucky bag to a group on the calling thread, through the lucky-bag host, without
        // a loading view.
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL+ "/v1/delivery-lucky-bag";
            Map param = new HashMap();
            param.put("groupChatGroupTid", groupChatGroupTid);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, false,param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /**
     * Opens a lucky bag, sending the word the user entered, with a loading view.
     */
    public void openBlessingBag(Activity mActivity,String luckyBagId,String word,HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL+ "/v1/open-lucky-bag";
            Map param = new HashMap();
            param.put("luckyBagId", luckyBagId);
            param.put("word", word);
            param = new RequestSigner().signMarket((HashMap) param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, true,param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /**
     * Lists the lucky bags for one group without a loading view.
     */
    public void userOwnBlessingBagInfo(Activity mActivity,String groupChatGroupTid,HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL+ "/v1/list-lucky-bags";
            Map param = new HashMap();
            param.put("groupChatGroupTid", groupChatGroupTid);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, false,param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /**
     * Fetches the status of several lucky bags; luckyBagIds is one string in whatever joined form
     * the caller built.
     */
    public void blessingBagStateInfo(Activity mActivity,String luckyBagIds,HttpCallback httpCallback){
        try {
            String  url = ApiConstant.LUCKY_BAG_API_URL + "/v1/list-lucky-bags-status";
            Map param = new HashMap();
            param.put("luckyBagIds", luckyBagIds);
            param = new RequestSigner().signMarket((HashMap) param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, false,param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /**
     * Changes today's lucky-bag notification setting for appKey; todayNotifyStatus is passed
     * through unchanged.
     */
    public void modifyPromptStatus(Activity mActivity,String appKey,String todayNotifyStatus,HttpCallback httpCallback){
        try {
            String  url = ApiConstant.LUCKY_BAG_API_URL + "/v1/change-today-lucky-bag-notify-status";
            Map param = new HashMap();
            param.put("appKey", appKey);
            param.put("todayNotifyStatus", todayNotifyStatus);
            param  = new RequestSigner().signMarket((HashMap) param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, false, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 获取群点数礼包列表
     */
    public void getGroupCreditGiftList(Activity mActivity, String mid, String group_tid, HttpCallback httpCallback){
        // Empty mid or group_tid are sent as "0", and page is always "1", so only the first page
        // of the list is requested.
        try {
            String url = ApiConstant.API_URL+ "/together_play_im_group_score_card/getCardList";
            Map param = new HashMap();
            param.put("mid", ArrayUtils.isEmpty(mid) ? "0" : mid);
            param.put("group_tid", ArrayUtils.isEmpty(group_tid) ? "0" : group_tid);
            param.put("page", "1");
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, false, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * 获取群点数礼包详情
     */
    public void getGroupCreditGiftDetail(Activity mActivity, String mid, String group_id, String card_id, HttpCallback httpCallback){
        // Each of group_id, card_id and mid is sent as "0" when empty, so the request is always
        // complete even with missing ids.
        try {
            String url = ApiConstant.API_URL+ "/together_play_im_group_score_card/getCardDetail";
            Map param = new HashMap();
            param.put("group_id", ArrayUtils.isEmpty(group_id) ? "0" : group_id);
            param.put("card_id", ArrayUtils.isEmpty(card_id) ? "0" : card_id);
            param.put("mid", ArrayUtils.isEmpty(mid) ? "0" : mid);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, false, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * 领取群点数礼包
     */
    public void getGroupCreditGift(Activity mActivity, String mid, String group_id, String card_id, HttpCallback httpCallback){
        // Same "0" defaults as the detail call, but with a loading view because this call claims
        // the gift.
        try {
            String url = ApiConstant.API_URL+ "/together_play_im_group_score_card/receive";
            Map param = new HashMap();
            param.put("mid", ArrayUtils.isEmpty(mid) ? "0" : mid);
            param.put("group_id", ArrayUtils.isEmpty(group_id) ? "0" : group_id);
            param.put("card_id", ArrayUtils.isEmpty(card_id) ? "0" : card_id);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().requestWithLoading(mActivity, true, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Fetches lucky-bag countdowns for several groups at once; groupChatGroupTids is sent as one
     * string.
     */
    public void blessingBagCountDownInfo(String groupChatGroupTids, HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/countdown-lucky-bags";
            Map param = new HashMap();
            param.put("groupChatGroupTids", groupChatGroupTids);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Records whether the user opened a lucky bag and how it was shown; all three values are
     * passed through unchanged.
     */
    public void recordUserOpenLuckyBagBehaviorLog(String luckyBagId, String popUpWay, String isOpen, HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/record-user-open-lucky-bag-behavior-log";
            Map param = new HashMap();
            param.put("luckyBagId", luckyBagId);
            param.put("popUpWay", popUpWay);
            param.put("isOpen", isOpen);
            param = new RequestSigner().signMarket((HashMap) param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Lists the lucky bags still valid for one live room.
     */
    public void inquiryLiveLuckyBagInfo(String liveId, HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/list-valid-live-lucky-bags";
            Map param = new HashMap();
            param.put("liveId", liveId);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    public void openLiveLuckyBag(String luckyBagId, HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/open-live-lucky-bag";
            Map param = new HashMap();
            param.put("luckyBagId", luckyBagId);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            // 2 is the request-type code queryTextHistory uses when isPost is true, so this call
            // goes out with that type rather than -1.
            new HttpRequestManager().request(2, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    /*********************幸运红包 e*********************/

    /**
     * 搜索群聊历史消息
     */
    public void queryTextHistory(String group_tid, String keyword, String page, String start_time, boolean isPost, HttpCallback httpCallback){
        // Searches a group's message history by keyword, page and start time on the group-chat
        // search host.
        try {
            String url = ApiConstant.GROUP_CHAT_SEARCH_API_URL + "/v1/GroupChatSearch/historyMsgList";
            Map param = new HashMap();
            param.put("group_tid", group_tid);
            param.put("keyword", keyword);
            param.put("page", page);
            param.put("start_time", start_time);
            param = new RequestSigner().signMarket((HashMap) param);
            param.put("url", url);
            // isPost chooses between type 2 and type -1, the two codes used across this class.
            int requestType = isPost ? 2 : -1;
            new HttpRequestManager().request(requestType, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Looks up live information for a group on the lucky-bag host, without a user id.
     */
    public void getLiveInfo(String groupTid, HttpCallback httpCallback){
        try {
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/live-group-chats";
            Map param = new HashMap();
            param.put("groupTid", groupTid);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    public void getBlessBagCommands(String groupTid, HttpCallback httpCallback){
        try {
            // An empty mid is sent as "0", so logged-out users can still query the commands.
            String mid = X7UserDataManger.getUserBean().mid;
            String url = ApiConstant.LUCKY_BAG_API_URL + "/v1/word-lucky-bags";
            Map param = new HashMap();
            param.put("groupTid", groupTid);
            param.put("mid", ArrayUtils.isNotEmpty(mid) ? mid : "0");
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Asks the server to refresh the member list of one group; an empty mid is sent as "0".
     */
    public void getRefreshGroupMemberResult(String group_tid, HttpCallback httpCallback){
        try {
            String mid = X7UserDataManger.getUserBean().mid;
            String url = ApiConstant.API_URL + "/ImOperate/refreshGroupMember";
            Map param = new HashMap();
            param.put("group_tid", group_tid);
            param.put("mid", ArrayUtils.isNotEmpty(mid) ? mid : "0");
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Checks the status of one message by its client message id, without a user id.
     */
    public void getMessageStatus(String msgIdClient, HttpCallback httpCallback){
        try {
            String url = ApiConstant.API_URL + "/im_group/checkMessageStatus";
            Map param = new HashMap();
            param.put("msgIdClient", msgIdClient);
            param = new RequestSigner().signMarket(param);
            param.put("url", url);
            new HttpRequestManager().request(-1, param, httpCallback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 延迟拉取当前用户是否为群管理员的标记
     */
    public void loadX7UserMarkData(){
        // Waits 1000 ms on the main handler before creating the manager and submitting the
        // request, so this method returns at once.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpRequestManager http = new HttpRequestManager();
                ThreadManager.getMainPool().submit(new LoadX7UserMarkDataRunnable(http));
            }
        }, 1000L);
    }

    /**
     * Loads whether the current user manages any group and the foreign-comment switch, storing
     * both for other code to read. Failures are silent: onFailure does nothing and exceptions are
     * only logged.
     */
    class LoadX7UserMarkDataRunnable implements Runnable{
        private HttpRequestManager http;

        public LoadX7UserMarkDataRunnable(HttpRequestManager http) {
            this.http = http;
        }

        @Override
        public void run() {
            try {
                String url = ApiConstant.API_URL+ "/together_play_im_group/get_is_manager_in_group";
                String mid = X7UserDataManger.getUserBean().mid;
                CheckParamMap forms = new CheckParamMap();
                forms.setUrl(url);
                forms.putHaveValue("mid",mid);
                forms  = (CheckParamMap) new RequestSigner().signMarket(forms);
                forms.putHaveValue("url",url);
                http.requestWithContext(this, AppContextHolder.getContext(), forms, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errorno") == 0){
                                String isManager = jsonObject.getString("is_manager");
                                // Stores true only for is_manager "1"; any other value, including
                                // "0" or empty, stores false, and apply() writes the preference in
                                // the background.
                                X7Util.getX7SharedPreferences().edit()
                                        .putBoolean("sp_yunXun_currentUser_isManager", "1".equals(isManager)).apply();
                                // Read after the preference write, so if ForeignCommentSwitch is
                                // missing the manager flag is still saved but the switch is not
                                // updated.
                                String foreignCommentSwitch = jsonObject.getString("ForeignCommentSwitch");
                                XIMUserManager.getInstance().setForeignCommentSwitch(foreignCommentSwitch);
                            }
                        } catch (Exception e) {
                            LogUtils.e("拉取x7表情数据出错："+LogUtils.getStackTraceString(e));
                        }
                    }
                });
            }catch (Exception e){
            }
        }
    }
}
