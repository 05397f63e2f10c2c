/*
 * Shows a plain edit box filled with the value passed to startForExtension and writes the edited
 * text back into the team's extension JSON on save. Saving reads the team's current extension and
 * parses it into a JSON object. It then puts the trimmed text under the key chosen from the type
 * extra and sends the whole object as the new value of the given team field. The activity closes
 * only when the update succeeds; otherwise it stays open and shows a failure toast with the
 * response code.
 */
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one entry of a team's extension (a JSON object): the text is saved under the entry's key
 * and the other entries are kept. The team verify message (type "verifyMessageType") is saved
 * under "x7VerifyMessage".
 */
public class TeamPropertySettingActivity extends AppCompatActivity {

    /**
     * Intent keys shared by startForExtension and onCreate; the field travels as a Serializable
     * enum.
     */
    private static final String EXTRA_TID = "EXTRA_TID";
    private static final String EXTRA_FIELD = "EXTRA_FIELD";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private static final String TYPE_VERIFY_MESSAGE = "verifyMessageType";
    private static final String KEY_VERIFY_MESSAGE = "x7VerifyMessage";

    private String tid;
    private TeamFieldEnum field;
    private String type;
    private EditText editText;

    public static void startForExtension(Activity activity, String tid, TeamFieldEnum field, String value, String type) {
        Intent intent = new Intent(activity, TeamPropertySettingActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_FIELD, field);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tid = getIntent().getStringExtra(EXTRA_TID);
        field = (TeamFieldEnum) getIntent().getSerializableExtra(EXTRA_FIELD);
        type = getIntent().getStringExtra(EXTRA_TYPE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        editText.setText(getIntent().getStringExtra(EXTRA_VALUE));
        Button save = new Button(this);
        save.setText(R.string.uikit_layout_ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(editText);
        layout.addView(save);
        setContentView(layout);
    }

    private String key() {
        // Any type other than the verify-message type is used unchanged as the JSON key; for
        // example, type notice saves under notice.
        return TYPE_VERIFY_MESSAGE.equals(type) ? KEY_VERIFY_MESSAGE : type;
    }

    private void save() {
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
        JSONObject extension = new JSONObject();
        try {
            // With no team or an empty extension, saving starts from an empty object. Text that is
            // not valid JSON is also replaced by an empty object, so in that case only the new
            // entry is sent.
            if (team != null && !TextUtils.isEmpty(team.getExtension())) {
                extension = new JSONObject(team.getExtension());
            }
        } catch (JSONException e) {
            extension = new JSONObject();
        }
        try {
            // Example: stored {"a":"1"}, type verifyMessageType and text " hi " give
            // {"a":"1","x7VerifyMessage":"hi"}. If put throws, save returns and nothing is sent.
            extension.put(key(), editText.getText().toString().trim());
        } catch (JSONException e) {
            return;
        }
        // The whole object is sent as the field's value, so entries not edited here are kept as
        // they were read at save time.
        NIMClient.getService(TeamService.class).updateTeam(tid, field, extension.toString())
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // On failure the screen stays open for another try and the toast shows the
                        // response code.
                        if (code == ResponseCode.RES_SUCCESS) {
                            finish();
                        } else {
                            ToastHelper.showToast(TeamPropertySettingActivity.this,
                                    getString(R.string.im_AdvancedTeamInfoActivity_settingFailure) + "(" + code + ")");
                        }
                    }
                });
    }
}
