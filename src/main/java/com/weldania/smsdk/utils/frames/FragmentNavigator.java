/*
 * Builds a FrameArgs for a target screen class, attaches string, int or bean extras under fixed
 * keys, and starts that screen, so callers open each screen through one method instead of
 * repeating the key names. Most methods take the current Frame, pass it into the FrameArgs
 * constructor and start from it, using startFrameWithRequest where the caller supplies a request
 * code. The three methods taking an Activity instead build FrameArgs with no source Frame, set the
 * target class explicitly and start it through the FrameManager singleton. The navigator keeps no
 * state of its own beyond its singleton instance.
 */
package com.weldania.smsdk.utils.frames;

import android.app.Activity;

import com.weldania.smsdk.bean.GiftCardBean;
import com.weldania.smsdk.bean.GiftReceiveCardBean;
import com.weldania.smsdk.framekit.Frame;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.frames.SetPayPasswordFrame;
import com.weldania.smsdk.frames.RealNameWayFrame;
import com.weldania.smsdk.frames.ForgetPasswordFrame;
import com.weldania.smsdk.frames.AreaSelectFrame;
import com.weldania.smsdk.frames.ExclusiveActDetailFrame;
import com.weldania.smsdk.frames.WebPageActivity;
import com.weldania.smsdk.frames.CountryCodeFrame;
import com.weldania.smsdk.frames.ExclusiveActRecordsFrame;
import com.weldania.smsdk.frames.SmallAccountManagerFrame;
import com.weldania.smsdk.frames.BindEmailFrame;
import com.weldania.smsdk.frames.GiftInfoFrameSDK;
import com.weldania.smsdk.frames.LargePictureFrameActivity;
import com.weldania.smsdk.frames.ModifyPasswordFrame;
import com.weldania.smsdk.frames.TrustDeviceFrame;
import com.weldania.smsdk.panels.GiftUnreceivedFragment;

/**
 * 封装Frame页面跳转
 * */
public class FragmentNavigator {
    /**
     * Created lazily on first call; since the class has no other fields, any instance behaves the
     * same.
     */
    private static FragmentNavigator instance;

    public  static FragmentNavigator getInstance(){
        if(instance == null){
            instance = new FragmentNavigator();
        }
        return instance;
    }

    /**
     * 打开礼包卡详情
     * @param frame 当前上下文
     * @param cardBean 卡片信息
     * @param fragKinds 卡片类型，待领取、已领取礼包卡详情
     * @param requestCode 跳转请求码
     */
    public void openGiftCardDetail(Frame frame, GiftCardBean cardBean, String fragKinds,int requestCode){
        // Started with the caller's requestCode, unlike openGiftReceiveDetail, which opens the
        // same GiftInfoFrameSDK without one.
        FrameArgs args = new FrameArgs(frame, GiftInfoFrameSDK.class);
        args.putExtra("fragKinds", fragKinds);//待领取、已领取礼包卡详情
        args.putExtra("cardBean", cardBean);
        frame.startFrameWithRequest(args, requestCode);
    }


    public void openGiftReceiveDetail(Frame frame, GiftReceiveCardBean giftReceiveCardBean,String fragKinds){
        FrameArgs args = new FrameArgs(frame, GiftInfoFrameSDK.class);
        args.putExtra("fragKinds", fragKinds);
        // The received-card bean goes under key cardBean2, not cardBean, so both kinds of bean can
        // reach GiftInfoFrameSDK under distinct keys.
        args.putExtra("cardBean2", giftReceiveCardBean);
        frame.startFrame(args);
    }

    /**
     * 打开小号管理页
     */
    public void openSmallAccountManager(Frame frame){
        FrameArgs args = new FrameArgs(frame, SmallAccountManagerFrame.class);
        frame.startFrame(args);
    }

    /**
     * 打开待领取礼包卡
     * @param frame 当前上下文
     */
    public void openGiftUnreceived(Frame frame){
        FrameArgs args = new FrameArgs(frame, GiftUnreceivedFragment.class);
        frame.startFrame(args);
    }

    /**
     * 个人中心 -> 登录密码
     */
    public void openLoginPsdFrame(Frame frame){
        FrameArgs args = new FrameArgs(frame, ModifyPasswordFrame.class);
        // ModifyPasswordFrame receives its entry point under key comefrom, whereas most other
        // targets here use from; openPersonCenterPay opens the same class with personcenter_pay.
        args.putExtra("comefrom", "personcenter_loginpsd");
        frame.startFrame(args);
    }

    /**
     * 个人中心 -> 支付密码
     */
    public void openPersonCenterPay(Frame frame){
        FrameArgs args = new FrameArgs(frame, ModifyPasswordFrame.class);
        args.putExtra("comefrom", "personcenter_pay");
        frame.startFrame(args);
    }

    /**
     * 打开支付密码设置页面
     */
    public void openPaymentFrame(Frame frame,String comeFrom,String phoneNo){
        // ForgetPasswordFrame is also opened by openPayDeal and openFindPsd, and all three set key
        // from; here it takes the caller's value, and the phone number goes under key code.
        FrameArgs args = new FrameArgs(frame, ForgetPasswordFrame.class);
        args.putExtra("from", comeFrom);
        args.putExtra("code", phoneNo);
        frame.startFrame(args);
    }

    /**
     * 打开支付操作
     */
    public void openPayDeal(Frame frame,int dealFrom){
        FrameArgs args = new FrameArgs(frame, ForgetPasswordFrame.class);
        args.putExtra("from", "pay");
        // dealFrom is passed as an int, the same type openFindPsd uses for it.
        args.putExtra("dealFrom", dealFrom);
        frame.startFrame(args);
    }
    /**
     * 打开支付找回密码页
     */
    public void openFindPsd(Frame frame,String hasLogin,int dealFrom){
        FrameArgs args = new FrameArgs(frame, ForgetPasswordFrame.class);
        args.putExtra("from", "findpsd");//设置支付密码的来源
        // hasLogin is passed as a String, not a boolean.
        args.putExtra("hasLogin", hasLogin);
        args.putExtra("dealFrom", dealFrom);
        frame.startFrame(args);
    }
    /**
     * 打开支付密码设置页面
     */
    public void openSetPayPassword(Frame frame,String smsCode,String codeType){
        FrameArgs args = new FrameArgs(frame, SetPayPasswordFrame.class);
        // Key code carries the SMS code here, while openPaymentFrame and openBindEmail put a phone
        // number under the same key for their own targets.
        args.putExtra("code", smsCode);
        args.putExtra("type", codeType);
        frame.startFrame(args);
    }

    /**
     * 打开国家码选择
     * @param frame 当前上下文
     * @param fromFlag 跳转来源
     */
    public void openCountryCode(Frame frame, int requestCode, String fromFlag){
        // Note the argument order: requestCode comes before fromFlag here, but after comeFrom in
        // openAreaSelect.
        FrameArgs args = new FrameArgs(frame, CountryCodeFrame.class);
        args.putExtra("from", fromFlag);
        frame.startFrameWithRequest(args, requestCode);
    }

    /**
     * 打开信任设备
     */
    public void openTrustDevice(Frame frame,String comeFrom){
        FrameArgs args = new FrameArgs(frame, TrustDeviceFrame.class);
        args.putExtra("from", comeFrom);
        frame.startFrame(args);
    }

    /**
     * 绑定邮箱页面
     */
    public void openBindEmail(Frame frame,String comeFrom,String phone){
        FrameArgs args = new FrameArgs(frame, BindEmailFrame.class);
        args.putExtra("from", comeFrom);
        args.putExtra("code", phone);
        frame.startFrame(args);
    }

    /**
     * 地区选择
     * @param frame 当前上下文
     * @param comeFrom 跳转来源
     */
    public void openAreaSelect(Frame frame,String comeFrom,int requestCode){
        FrameArgs args = new FrameArgs(frame, AreaSelectFrame.class);
        args.putExtra("from", comeFrom);
        // The caller's requestCode goes with the launch, as in openCountryCode.
        frame.startFrameWithRequest(args, requestCode);
    }

    /**
     * 实名认证第三方
     * @param frame 当前上下文
     */
    public void openRealNameAuth(Frame frame){
        FrameArgs args = new FrameArgs(frame, WebPageActivity.class);
        // Several methods here reach WebPageActivity, each choosing its content through key from;
        // openRealNameUpload sends this same from value plus realNameWay set to uploadFile.
        args.putExtra("from", "realNameAuthentication");
        frame.startFrame(args);
    }

    /**
     * 实名认证上传文件
     * @param frame 当前上下文
     */
    public void openRealNameUpload(Frame frame) {
        FrameArgs args = new FrameArgs(frame, WebPageActivity.class);
        args.putExtra("from", "realNameAuthentication");
        args.putExtra("realNameWay", "uploadFile");
        frame.startFrame(args);
    }

    public void openLargePicture(Frame frame) {
        FrameArgs args = new FrameArgs(frame, LargePictureFrameActivity.class);
        frame.startFrame(args);
    }

    /**
     * 打开邀请页面
     * @param activity 当前上下文
     * @param url 邀请链接
     */
    public void openInviteWeb(Activity activity, String url){
        // No source Frame exists here, so the args are built empty, given the target class
        // explicitly, and started through FrameManager with the activity.
        FrameArgs frameArgs = new FrameArgs();
        frameArgs.setFrameClass(WebPageActivity.class);
        frameArgs.putExtra("from", "invite_web");
        frameArgs.putExtra("url", url);
        FrameManager.getInstance().startFrame(activity, frameArgs);
    }


    /**
     * 打开专享活动记录页
     */
    public void openExclusiveActRecords(Activity activity, String gameRoleId) {
        // Same Activity-based launch as openInviteWeb, carrying only the role id.
        FrameArgs frameArgs = new FrameArgs();
        frameArgs.setFrameClass(ExclusiveActRecordsFrame.class);
        frameArgs.putExtra("gameRoleId", gameRoleId);
        FrameManager.getInstance().startFrame(activity, frameArgs);
    }

    /**
     * 打开专享活动详情页
     * @param activity 当前上下文
     * @param activityId 活动id
     * @param gameRoleId 角色id
     */
    public void openActivityDetail(Activity activity, String activityId, String gameRoleId){
        FrameArgs frameArgs = new FrameArgs();
        frameArgs.setFrameClass(ExclusiveActDetailFrame.class);
        // Both ids travel as strings; openExclusiveActRecords passes only gameRoleId.
        frameArgs.putExtra("activityId", activityId);
        frameArgs.putExtra("gameRoleId", gameRoleId);
        FrameManager.getInstance().startFrame(activity, frameArgs);
    }

    /**
     * 注册协议
     * @param frame 当前上下文
     */
    public void openUserAgreement(Frame frame){
        FrameArgs args = new FrameArgs(frame, WebPageActivity.class);
        args.putExtra("from", "x7_user_agreement");
        frame.startFrame(args);
    }

    /**
     * 打开实名认证方式选择
     * @param frame 当前上下文
     */
    public void openRealNameWay(Frame frame){
        FrameArgs args = new FrameArgs(frame, RealNameWayFrame.class);
        frame.startFrame(args);
    }

    /**
     * 打开web页
     * @param frame 当前上下文
     * @param comeFrom 跳转来源
     */
    public void openWebPage(Frame frame,String comeFrom){
        FrameArgs args = new FrameArgs(frame, WebPageActivity.class);
        // Generic form of the WebPageActivity launches above: the caller supplies the from value
        // directly.
        args.putExtra("from", comeFrom);
        frame.startFrame(args);
    }

}
