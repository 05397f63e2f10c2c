package com.weldania.smsdk.example;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IDynamicComponent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.local.ChatRooms;
import com.weldania.x7market.component_base.bean.IMShareConfig;
import com.weldania.x7market.component_base.bean.im.JoinTeamBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The caller app's part of the start command (-Dgame.cc): it has its own screen, calls the SDK's
 * CC component Component_XIM by action name with parameters (ACTION:KEY=VALUE;KEY=VALUE, see
 * README), shows a fragment that an action gives in its screen, and registers the one action of its
 * own Component_Live that the SDK calls.
 */
public class CCCaller {

    /** Parameters the component reads as objects, by name: their class (fields given as NAME.FIELD=VALUE). */
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        BEANS.put("join_team_bean", JoinTeamBean.class);
        BEANS.put("Im_share_config_bean", IMShareConfig.class);
    }

    private final ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final LiveComponent live = new LiveComponent();

    public CCCaller() {
        CC.registerDynamicComponent(live);
    }

    /** The caller app's screen: the context of its calls and the host of the fragments they give. */
    public FragmentActivity screen() {
        return screen.get();
    }

    public void close() {
        CC.unregisterDynamicComponent(live);
        screen.pause().stop().destroy();
    }

    /** Calls Component_XIM with ACTION or ACTION:KEY=VALUE;KEY=VALUE and shows a fragment it gives. */
    public CCResult call(String spec) throws IOException {
        int colon = spec.indexOf(':');
        CC.Builder builder = CC.obtainBuilder("Component_XIM").setActionName(colon < 0 ? spec : spec.substring(0, colon))
                .setContext(screen()).addParam("activity", screen());
        Map<String, JsonObject> beans = new HashMap<>();
        for (String pair : colon < 0 ? new String[0] : spec.substring(colon + 1).split(";")) {
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.contains(".")) {
                String name = key.substring(0, key.indexOf('.'));
                beans.computeIfAbsent(name, n -> new JsonObject()).addProperty(key.substring(name.length() + 1), value);
            } else if (key.equals("chat_room_id")) {
                // the caller's live server has opened the room of its live at the IM server
                ChatRooms.get().createRoom(value, "live " + value, "anchor");
                builder.addParam(key, value);
            } else if (key.equals("chat_room_address")) {
                builder.addParam(key, new ArrayList<>(Arrays.asList(value.split("\\|"))));
            } else if (key.equals("input_stream")) {
                builder.addParam(key, new FileInputStream(value));
            } else if (key.equals("spannable_string")) {
                builder.addParam(key, new SpannableString(value));
            } else {
                builder.addParam(key, value);
            }
        }
        for (Map.Entry<String, JsonObject> bean : beans.entrySet()) {
            builder.addParam(bean.getKey(), new Gson().fromJson(bean.getValue(), BEANS.get(bean.getKey())));
        }
        CCResult result = builder.build().call();
        Object data = result.getDataItemWithNoKey();
        if (data instanceof Fragment) {
            screen().getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) data).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** The caller app's live component, with the one action the SDK calls: its player's profile is complete. */
    static class LiveComponent implements IDynamicComponent {
        @Override
        public String getName() {
            return "Component_Live";
        }

        @Override
        public boolean onCall(CC cc) {
            if ("live_get_is_show_user_permission_dialog".equals(cc.getActionName())) {
                CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(false));
            } else {
                CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
            }
            return false;
        }
    }
}
