package com.weldania.smsdk.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.SMInitListener;
import com.weldania.smsdk.abstrat.SMLoginListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.SMPlatformManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.bean.SMUserInfo;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.RequestHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/**
 * The team chat from the user centre: after a login the SDK fetches the game's group from the
 * platform, logs in to IM, and the user centre's message tab shows the game's team chat; a text
 * sent there reaches the team's history on the IM server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class TeamChatFromUserCentreTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    private final List<String> calls = new CopyOnWriteArrayList<>();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void tearDown() {
        try {
            FrameManager.getInstance().finishAllFrames();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalArgumentException e) {
            // VoucherFragment.onDestroy unregisters a receiver it did not register (screens' part)
        }
    }

    @Test
    public void messageTabShowsTheGamesTeamChat() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("android.app.ActivityThread"),
                "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
        // the chat's support fragments take their host's activity as a FragmentActivity
        Activity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SMPlatformManager sdk = SMPlatformManager.getInstance();
        sdk.init(game, PlatformServerRule.TEST_APPKEY, new SMInitListener() {
            @Override
            public void onSuccess() {
                calls.add("init");
            }

            @Override
            public void onFail(String msg) {
            }
        });
        waitFor(() -> calls.contains("init"));
        sdk.login(game, new SMLoginListener() {
            @Override
            public void onLoginSuccess(SMUserInfo info) {
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginCancell(String msg) {
            }

            @Override
            public void onLogoutSuccess() {
            }
        });
        SdkApiClient.getInstance().registerByUsername(game, AppManager.getInstance().getPrefs(), "teamplayer", "secret1",
                new RequestHelper(), new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        UserSessionData.userBaseInfo = JsonParser.fromJson(response, UserBaseInfoBean.class);
                        UserSessionData.userBaseInfo.smallaccount = UserSessionData.userBaseInfo.smallaccount_list.get(0);
                        calls.add(response);
                    }
                });
        waitFor(() -> calls.size() > 1);
        // the login screen's success path: group info, then the IM login
        AppManager.getInstance().setCurrentActivity(game);
        AppManager.getInstance().onLoginSuccess(UserSessionData.userBaseInfo.tokenkey, calls.get(1), game);
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        String tid = YunXinBaseInfoHolder.getInstance().group_tid;

        AppManager.getInstance().openPersonalCenter();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog userCentre = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tab_message) != null) userCentre = d;
        }
        userCentre.findViewById(R.id.tab_message).performClick();
        Dialog window = userCentre;
        waitFor(() -> window.findViewById(R.id.editTextMessage) != null);

        EditText input = window.findViewById(R.id.editTextMessage);
        input.setText("大家好");
        window.findViewById(R.id.buttonSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<IMMessage> history = new CopyOnWriteArrayList<>();
        NIMClient.getService(MsgService.class).pullMessageHistory(
                MessageBuilder.createEmptyMessage(tid, SessionTypeEnum.Team, System.currentTimeMillis() + 1000), 10, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        history.addAll(result);
                    }
                });
        waitFor(() -> !history.isEmpty());
        assertNotNull(tid);
        assertEquals(1, history.size());
        assertEquals("大家好", history.get(0).getContent());
    }
}
