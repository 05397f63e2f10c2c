/*
 * Serves as a test panel for IM features. initView inflates the shared tab layout and wires nine
 * TextViews to actions: joining a fixed team, opening the picture picker, toggling login, opening
 * the join-verification and chat-room screens, seeding and showing the blessing-bag countdown
 * dialog, sending an official blessing-bag message to a team, and asking the server whether to
 * show the send-bag dialog. Login state is read from X7UserDataManger's user mid, where an empty
 * mid means logged out, and both the login click handler and onResume use that rule to pick the
 * third button's label. A receiver registered on the activity only logs BR_TEST1 and BR_LOCAL_TEST
 * actions, and onDestroy unregisters it.
 */
package com.netease.nim.uikit.yunxin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.activity.ChatRoomActivity;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.pic.ImgFileListActivity;
import com.netease.nim.uikit.x7.session.extension.BlessingBagAttachment;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nim.uikit.yunxin.utils.ActOpenUtils;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.netease.nim.uikit.yunxin.utils.LoginUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.bean.im.JoinTeamBean;
import com.weldania.x7market.component_base.fragment.im.IMBaseFragment;
import com.weldania.x7market.component_base.myview.input.CommentInputPanel;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * ============================================================<br>
 * 类描述：游戏 Tab，IM 功能测试入口 <br>
 * <p>
 * ============================================================
 */

public class X7GameFragmentIM extends IMBaseFragment {
    private View view;
    public static final String BR_TEST1 = "BR_TEST1";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter mIntentFilter;
    private CommentInputPanel inputPanel;

    /**
     * Asks the server whether the logged-in user has a blessing bag to announce and, if so, opens
     * the send-bag dialog; nothing is requested while the user mid is empty.
     */
    private void showSendBlessingBag() {
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isEmpty(mid)) return;
        // An empty string is passed as the first argument, and only onSuccessForJava acts on the
        // reply because onSuccess is left empty.
        YunXinHttpUtil.getInstance().userOwnBlessingBagInfo(activity, "", new HttpCallback() {
            @Override
            public void onSuccess(Call call, String string) {

            }

            @Override
            public void onSuccessForJava(Call call, int responseCode, String body) {
                switch (responseCode) {
                    case 200:
                        try {
                            JSONObject responseJson = new JSONObject(body);
                            // optInt yields 0 when appNotifyStatus is missing or not a number, so
                            // only an explicit 1 opens the dialog; for example
                            // {"appNotifyStatus":1,"notifyMsg":"x"} shows the dialog with text x,
                            // while {} shows nothing.
                            int appNotifyStatus = responseJson.optInt("appNotifyStatus");
                            String notifyMsg = responseJson.optString("notifyMsg");
                            if (appNotifyStatus == 1) {
                                //显示发福袋的用户信息
                                DialogUtil.getInstance().
                                        showSendBlessingBagDialog(activity, notifyMsg, "");
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON ends up here and is only logged, so no
                            // dialog appears.
                            e.printStackTrace();
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                        break;
                    // Any status other than 200 just logs the raw body.
                    default:
                        try {
                            LogUtils.error(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure runs the base callback first and then logs a warning; the user
                // sees no message from this method.
                super.onFailure(call, e);
                LogUtils.warn("拉取是否发福袋的接口报错");
            }
        });
    }

    /**
     * Toggles login. With a non-empty mid it logs out and relabels tv to 用户登录 at once; with an
     * empty mid it only opens the login screen, and the label changes later in onResume when this
     * fragment is shown again.
     */
    private void userLoginOrLoginOut(TextView tv) {
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isNotEmpty(mid)) {
            //注销
            toLoginOut();
            tv.setText("用户登录");
        } else {
            login();
        }
    }

    private void login() {
        ActOpenUtils.getInstance().jumpToUserLoginActivity("X7GameFragmentIM", activity);
    }

    private void toLoginOut() {
        // Logging out is handed entirely to LoginUtil.saveloginFail; this class clears no state of
        // its own.
        LoginUtil.saveloginFail();
    }


    private void clickLoginIM() {
        // Builds a join request from fixed group values and hands it, with the activity, to
        // XIMUserManager.toJoinIMGroup, which carries out the join.
        JoinTeamBean joinTeamBean = new JoinTeamBean();
        joinTeamBean.group_id = "715";
        joinTeamBean.together_id = "0";
        joinTeamBean.group_tid = "3870378173";
        joinTeamBean.is_join = "-1";
        joinTeamBean.is_user_im = "1";
        XIMUserManager.getInstance().toJoinIMGroup(joinTeamBean, activity);
    }

    private void jumpToImgFileListActivity() {
        // Passes a from tag and a max_pictureNumber of 1 as extras; startActivity is used, so no
        // result comes back to this fragment.
        Intent mIntent = new Intent(activity, ImgFileListActivity.class);
        mIntent.putExtra("from", "UserInfoEditAct");
        mIntent.putExtra("max_pictureNumber", 1);
        startActivity(mIntent);
    }


    private void createBroadcast() {
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyBroadcastReceiver();
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        // Registration works as on the 交易 tab: the activity-level receiver hears global broadcasts
        // only, not ones sent through LocalBroadcastManager.
        mIntentFilter.addAction(BR_TEST1);
        mIntentFilter.addAction(X7MyFragmentIM.BR_LOCAL_TEST);
        activity.registerReceiver(myBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The panel is built once over the inflated view and reused afterwards, while
        // updateWithSticker runs on every call in either branch; view must already be inflated
        // here, since the panel is built over it.
        if (inputPanel == null) {
            inputPanel = new CommentInputPanel(getActivity(), view);
            inputPanel.updateWithSticker();
        } else {
            inputPanel.updateWithSticker();
        }
    }

    @Override
    public View initView() {
        view = View.inflate(activity, R.layout.x7_fragment_main_tab_rl, null);
        TextView title_tv1 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv);
        TextView title_tv2 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv2);
        // title_tv3 is assigned to a field, not a local, because onResume and userLoginOrLoginOut
        // change its text after initView returns.
        title_tv3 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv3);
        TextView title_tv4 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv4);
        TextView title_tv5 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv5);
        TextView title_tv6 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv6);
        TextView title_tv7 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv7);
        TextView title_tv8 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv8);
        TextView title_tv9 = (TextView) view.findViewById(R.id.x7_fragment_tab_main_title_tv9);
        EditText mEditTextContent = (EditText) view.findViewById(R.id.ed_comment_commit);
        title_tv2.setText("模拟用户修改头像图片");
        title_tv1.setText("加入群聊(必须是寻秦)");
        title_tv3.setText("点击登录");
        title_tv4.setText("点击跳转到入群验证");
        //登录
        title_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLoginIM();
            }
        });
        title_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToImgFileListActivity();
            }
        });
        title_tv2.setVisibility(View.VISIBLE);

        title_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLoginOrLoginOut(title_tv3);
            }
        });
        title_tv3.setVisibility(View.VISIBLE);

        title_tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the join-verification screen with a fixed team id and sample verification
                // text.
                StartActUtils.getInstance().jumpToJoinIMVerifyAct(activity, "2587442251", "测试填入验证信息");
            }
        });

        title_tv5.setVisibility(View.VISIBLE);
        title_tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ChatRoomActivity with no extras.
                Intent intentChatRoom = new Intent(activity, ChatRoomActivity.class);
                activity.startActivity(intentChatRoom);
            }
        });
        title_tv6.setVisibility(View.VISIBLE);
        title_tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        title_tv7.setVisibility(View.VISIBLE);
        title_tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Seeds BlessingBagInquireUtils with a one-group JSON array holding six
                    // countdown bags, then opens the countdown detail dialog for the same group
                    // tid that appears as groupChatGroupTid in that JSON.
                    BlessingBagInquireUtils.getInstance().
                            setGroupIdWithBagsBeans("[{\"countDownLuckyBags\":[{\"luckyBagType\":\"\",\"luckyBagAmount\":1,\"luckyBagOwnerMid\":\"\",\"luckyBagOwnerName\":\"测试用户0\",\"luckyBagOwnerAvatar\":\"https://img.example/uploads/avatar.png\",\"countdown\":1000},{\"luckyBagType\":\"\",\"luckyBagAmount\":1,\"luckyBagOwnerMid\":\"\",\"luckyBagOwnerName\":\"测试用户1\",\"luckyBagOwnerAvatar\":\"https://img.example/uploads/avatar.png\",\"countdown\":200},{\"luckyBagType\":\"\",\"luckyBagAmount\":1,\"luckyBagOwnerMid\":\"\",\"luckyBagOwnerName\":\"测试用户2\",\"luckyBagOwnerAvatar\":\"https://img.example/uploads/avatar.png\",\"countdown\":400},{\"luckyBagType\":\"\",\"luckyBagAmount\":1,\"luckyBagOwnerMid\":\"\",\"luckyBagOwnerName\":\"测试用户3\",\"luckyBagOwnerAvatar\":\"https://img.example/uploads/avatar.png\",\"countdown\":700},{\"luckyBagType\":\"\",\"luckyBagAmount\":1,\"luckyBagOwnerMid\":\"\",\"luckyBagOwnerName\":\"测试用户4\",\"luckyBagOwnerAvatar\":\"https://img.example/uploads/avatar.png\",\"countdown\":700},{\"luckyBagType\":\"\",\"luckyBagAmount\":1,\"luckyBagOwnerMid\":\"\",\"luckyBagOwnerName\":\"测试用户5\",\"luckyBagOwnerAvatar\":\"https://img.example/uploads/avatar.png\",\"countdown\":700}],\"groupChatGroupTid\":\"2891148477\"}]", null);
                } catch (Exception e) {
                    // A parse error is only logged; the dialog below still opens.
                    e.printStackTrace();
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
                DialogUtil.getInstance().
                        showBlessingBagCountDownDetailDialog(activity, "2891148477");
            }
        });
        //模拟发官方的福袋
        title_tv8.setVisibility(View.VISIBLE);
        title_tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an official-type blessing-bag attachment with fixed owner fields and
                // wraps it in a custom team message whose text comes from a string resource.
                BlessingBagAttachment blessingBagAttachment = new BlessingBagAttachment();
                X7BlessingBagMessageBean x7BlessingBagMessageBean = new X7BlessingBagMessageBean();
                x7BlessingBagMessageBean.luckyBagType = X7BlessingBagMessageBean.LUCKY_BAG_TYPE_OFFICIAL;
                x7BlessingBagMessageBean.luckyBagOwnerAvatar = "https://img.example/uploads/avatar_thumb.jpg";
                x7BlessingBagMessageBean.luckyBagOwnerMid = "3787056";
                x7BlessingBagMessageBean.luckyBagId = "2";
                x7BlessingBagMessageBean.luckyBagOwnerName = "测试用户";
                blessingBagAttachment.setX7BlessingBagMessageBean(x7BlessingBagMessageBean);
                IMMessage officialBagMessage = MessageBuilder.createCustomMessage("2863444944", SessionTypeEnum.Team,
                        AppContextHolder.getString(R.string.x7_im_sender_blessing_bag_tips), blessingBagAttachment);//此处创建消息为一条自定义消息。
                // The toast appears as soon as sendMessage is called; it does not wait for
                // delivery.
                NIMClient.getService(MsgService.class).sendMessage(officialBagMessage, false);//发送消息。
                ToastUtils.show("发送成功");

            }
        });
        //模拟显示时实的福袋用户
        title_tv9.setVisibility(View.VISIBLE);
        title_tv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendBlessingBag();

            }
        });

        //验证信息
        title_tv4.setVisibility(View.VISIBLE);

        // The receiver is registered each time the view is built, and onDestroy unregisters it.
        createBroadcast();
        return view;
    }

    /**
     * Set in initView and read in onResume, so onResume needs initView to have run first.
     */
    private TextView title_tv3;


    @Override
    public void onResume() {
        super.onResume();
        // Login state is read again on every resume so the label is right after returning from the
        // login screen: a non-empty mid shows 用户退出 and an empty one 用户登录.
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isNotEmpty(mid)) {
            //注销
            title_tv3.setText("用户退出");
        } else {
            title_tv3.setText("用户登录");
        }
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset keep unregisterReceiver, which throws for a receiver that is
        // not registered, from running a second time.
        if (myBroadcastReceiver != null) {
            activity.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the action is logged; no UI reacts to these broadcasts.
            LogUtils.debug("收到广播action："+action);
        }
    }
}
