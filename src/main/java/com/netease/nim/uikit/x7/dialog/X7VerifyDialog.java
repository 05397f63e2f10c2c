/*
 * Offers three join-verification choices for a team, highlights the one matching the team's
 * current VerifyTypeEnum, and reports a different choice to MenuDialogOnButtonClickListener by a
 * name taken from btnNames at a fixed index. Tapping the option that is already active only
 * dismisses. The setting button also opens TeamPropertySettingActivity, preloaded with the
 * x7VerifyMessage value from the team's server extension JSON. setUpdateTeamInfo swaps in a
 * refreshed Team and redraws the highlight, and tapping the full-screen root view dismisses.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class X7VerifyDialog extends Dialog implements View.OnClickListener{

    private TextView yes_tv,no_tv,setting_tv;
    private List<TextView> tvList;
    private Activity activity;
    private Team team;
    private MenuDialogOnButtonClickListener clickListener;
    /**
     * Indices 0, 1 and 2 are read, so the list needs three entries; a shorter list throws inside
     * onClick, where the exception is caught and logged.
     */
    private List<String> btnNames;

    /**
     * The context is cast to Activity, and team must be non-null because initView reads its verify
     * type at once.
     */
    public X7VerifyDialog(@NonNull Context context,List<String> btnNames,Team team,MenuDialogOnButtonClickListener clickListener) {
        super(context, R.style.DialoguploadLoadLucency);
        this.activity = (Activity)context;
        this.clickListener = clickListener;
        this.btnNames = btnNames;
        this.team = team;
        initView();
    }
    /**
     * Passes on x7VerifyMessage when the extension string passes the check and holds that key,
     * otherwise an empty string; malformed JSON is caught and logged, and then the activity is not
     * started.
     */
    private void jumpToTeamPropertySettingActivity(){
        try{
            String msg = "";
            String extString = team.getExtServer();
            if(X7Util.allIsNotKong(extString)){
                JSONObject jsonObject = new JSONObject(extString);
                if(jsonObject.has("x7VerifyMessage")){
                    msg = jsonObject.getString("x7VerifyMessage");
                }
            }
            TeamPropertySettingActivity.startForExtension(activity, team.getId(), TeamFieldEnum.Extension, msg,"verifyMessageType");
        }catch (Exception e){
            AbsNimLog.e("hao", "点击跳转TeamPropertySettingActivity出错："+e);
        }
    }

    private void setButtonCallBack(int position){
        if(clickListener != null){
            clickListener.onButtonClick(btnNames.get(position));
        }
    }

    private void initView(){
        // The full-screen layout lets the root view act as the tap-outside area that dismisses.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.x7_dialog_verify_rl);
        yes_tv = (TextView) findViewById(R.id.dialog_x7_verify_typeYes);
        no_tv = (TextView) findViewById(R.id.dialog_x7_verify_typeNot);
        setting_tv = (TextView) findViewById(R.id.dialog_x7_verify_typeSetting);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.dialog_x7_root);

        // List order yes, no, setting fixes the positions used by setButtonStyle: Free maps to 0,
        // Private to 1, Apply to 2.
        tvList = new ArrayList<>();
        tvList.add(yes_tv);
        tvList.add(no_tv);
        tvList.add(setting_tv);
        upDataButtonStyle();
        if(tvList != null && tvList.size()>0){
            for(int i=0;i<tvList.size();i++){
                tvList.get(i).setOnClickListener(this);
            }
        }

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Any other verify type leaves all three buttons in the unselected grey style.
     */
    private void upDataButtonStyle(){
        if(team.getVerifyType() == VerifyTypeEnum.Free){
            setButtonStyle(0);
        }else if(team.getVerifyType() == VerifyTypeEnum.Private){
            setButtonStyle(1);
        }else if(team.getVerifyType() == VerifyTypeEnum.Apply){
            setButtonStyle(2);
        }
    }

    /**
     * Every button is reset to grey first, then only the one at position is highlighted; for
     * example Private gives position 1, so no_tv turns green with white text.
     */
    private void setButtonStyle(int position){
        if(tvList != null && tvList.size()>0){
            for(int i=0;i<tvList.size();i++){
                tvList.get(i).setBackgroundResource(R.drawable.x7base_f2f2f2_round_bg);
                tvList.get(i).setTextColor(Color.parseColor("#999999"));
                if(i == position){
                    tvList.get(i).setBackgroundResource(R.drawable.x7_green_change_round_bg);
                    tvList.get(i).setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

    public void setUpdateTeamInfo(Team team){
        this.team = team;
        upDataButtonStyle();
    }


    @Override
    public void onClick(View v) {
        try{
            int viewId = v.getId();
            // Index mapping for callbacks: yes reports btnNames[0], no reports btnNames[2],
            // setting reports btnNames[1].
            if(viewId == R.id.dialog_x7_verify_typeYes){
                if(team.getVerifyType() == VerifyTypeEnum.Free){
                    dismiss();
                }else{
                    setButtonCallBack(0);
                }
            }else if(viewId == R.id.dialog_x7_verify_typeNot){
                if(team.getVerifyType() == VerifyTypeEnum.Private){
                    dismiss();
                }else{
                    setButtonCallBack(2);
                }
            }else if(viewId == R.id.dialog_x7_verify_typeSetting){
                if(team.getVerifyType() == VerifyTypeEnum.Apply){
                    dismiss();
                }else{
                    setButtonCallBack(1);
                }
                // Runs whether or not the setting choice matched the current type, so the settings
                // screen opens even when the dialog only dismissed.
                jumpToTeamPropertySettingActivity();
            }
        }catch (Exception e){
            AbsNimLog.e("hao", "点击出错："+e);
        }
    }

    /**
     * Receives the chosen button name; the dialog does not dismiss itself after this callback.
     */
    public interface MenuDialogOnButtonClickListener{
        void onButtonClick(String name);
    }
}
