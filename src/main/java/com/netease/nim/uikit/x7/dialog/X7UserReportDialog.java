/*
 * Shows a bottom dialog where the user ticks report reasons and may type free text, then sends the
 * combined reason and the message id through YunXinHttpUtil.x7UserReport and toasts the server's
 * reply. Callers hand over the message id with setMsgId, which also clears earlier choices, before
 * showing the dialog. The ensure button builds the reason string, closes the dialog and starts the
 * request; cancel only dismisses. The fifth box adds no label of its own; when ticked, the typed
 * text must pass X7Util.allIsNotKong or submission stops.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class X7UserReportDialog extends BaseBottomDialog {

    private RelativeLayout hint1_rl,hint2_rl,hint3_rl,hint4_rl,hint5_rl;
    private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;
    private TextView cancel_tv,ensure_tv;
    private EditText content_et;
    /**
     * Id of the reported message; it stays null until setMsgId runs, and realExecuteCommit only
     * logs when it fails the X7Util.allIsNotKong check.
     */
    private String msgId;
    /**
     * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
     * here.
     */
    public X7UserReportDialog(@NonNull Context context) {
        super(context);
        this.activity = (Activity)context;
        initView();
    }

    public X7UserReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity)context;
        initView();
    }

    /**
     * Inflates the layout and binds every view; it must finish before setMsgId, which touches the
     * checkboxes and text field.
     */
    private void initView(){
        setContentView(R.layout.x7_dialog_report_ll);
        initWindow();
        hint1_rl = (RelativeLayout)findViewById(R.id.dialog_x7Report_hint1_rl);
        hint2_rl = (RelativeLayout)findViewById(R.id.dialog_x7Report_hint2_rl);
        hint3_rl = (RelativeLayout)findViewById(R.id.dialog_x7Report_hint3_rl);
        hint4_rl = (RelativeLayout)findViewById(R.id.dialog_x7Report_hint4_rl);
        hint5_rl = (RelativeLayout)findViewById(R.id.dialog_x7Report_hint5_rl);
        checkBox1 = (CheckBox) findViewById(R.id.dialog_x7Report_hint1_cb);
        checkBox2 = (CheckBox) findViewById(R.id.dialog_x7Report_hint2_cb);
        checkBox3 = (CheckBox) findViewById(R.id.dialog_x7Report_hint3_cb);
        checkBox4 = (CheckBox) findViewById(R.id.dialog_x7Report_hint4_cb);
        checkBox5 = (CheckBox) findViewById(R.id.dialog_x7Report_hint5_cb);
        cancel_tv = (TextView) findViewById(R.id.dialog_x7Report_cancel_btn);
        ensure_tv = (TextView) findViewById(R.id.dialog_x7Report_ensure_btn);
        content_et = (EditText) findViewById(R.id.dialog_x7Report_content_et);

        // Each row toggles its own checkbox, so a tap anywhere on the row counts.
        userSelect(hint1_rl,checkBox1);
        userSelect(hint2_rl,checkBox2);
        userSelect(hint3_rl,checkBox3);
        userSelect(hint4_rl,checkBox4);
        userSelect(hint5_rl,checkBox5);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X7UserReportDialog.this.dismiss();
            }
        });

        ensure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitUserReportContent();
            }
        });
    }

    /**
     * The checkbox is final so the anonymous listener can capture it; each row click flips its
     * state.
     */
    private void userSelect(RelativeLayout rl,final CheckBox checkBox){
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else{
                    checkBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Appends the label of each ticked box from hint1 to hint4, each followed by "|", then the
     * typed text; for example boxes 1 and 3 ticked with text "spam" give "<hint1>|<hint3>|spam".
     * If box 5 is ticked but the text fails the check, a toast asks for input and the dialog stays
     * open; if the final string fails the check, a toast asks the user to choose a reason.
     */
    private void commitUserReportContent(){
        String reason = "";
        if(checkBox1.isChecked()){
            reason += NimUIKit.getContext().getString(R.string.x7_MessageListPanelEx_report_hint1)+"|";
        }
        if(checkBox2.isChecked()){
            reason += NimUIKit.getContext().getString(R.string.x7_MessageListPanelEx_report_hint2)+"|";
        }
        if(checkBox3.isChecked()){
            reason += NimUIKit.getContext().getString(R.string.x7_MessageListPanelEx_report_hint3)+"|";
        }
        if(checkBox4.isChecked()){
            reason += NimUIKit.getContext().getString(R.string.x7_MessageListPanelEx_report_hint4)+"|";
            
        }
        // Trimmed so surrounding spaces are not sent as part of the reason.
        String content = content_et.getEditableText().toString().trim();
        
        if(checkBox5.isChecked()){
            if(X7Util.allIsNotKong(content)){
                reason += content;
            }else{
                ToastHelper.showToast(activity,NimUIKit.getContext().getString(R.string.X7UserReportDialog_input_reportReason));
                return;
            }
        }else{
            // Without box 5 the text is still appended when it passes the check, so typed text
            // alone can form a valid reason.
            if(X7Util.allIsNotKong(content)){
                reason += content;
            }
        }
        if(X7Util.allIsNotKong(reason)){
            // The dialog closes before the request starts; the outcome is reported later by toast.
            this.dismiss();
            realExecuteCommit(reason, msgId);
        }else{
            ToastHelper.showToast(activity,NimUIKit.getContext().getString(R.string.X7UserReportDialog_choice_reportReason));
        }
    }
    
    /**
     * Sends only when both reason and msgId pass the check, otherwise logs; any exception thrown
     * while starting the request is caught and logged instead of propagating to the click handler.
     */
    private void realExecuteCommit(String reason,String msgId){
        try{
            if(X7Util.allIsNotKong(reason,msgId)){
                YunXinHttpUtil.getInstance().x7UserReport(activity, reason, msgId, new ImRequestCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try{
                            // The response is parsed as JSON and its errormsg field is toasted; if
                            // parsing fails or the field is absent, the raw response is logged
                            // instead.
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtils.show(activity,jsonObject.getString("errormsg"));
                        }catch (Exception e){
                            LogUtils.logError("X7UserReportDialog举报后台出错:"+response);
                        }
                    }
                    @Override
                    public void onException(Exception exception, String msg) {
                        // On failure the message supplied by the callback is toasted.
                        ToastUtils.show(activity,msg);
                    }
                });
            }else{
                LogUtils.logError("X7UserReportDialog举报参数有空");
            }
        }catch (Exception e){
            LogUtils.logError("X7UserReportDialog举报出错："+LogUtils.formatException(e));
        }
    }
    
    /**
     * Besides storing the id, resets all five boxes and the text so a reused dialog starts blank
     * for each new message.
     */
    public void setMsgId(String msgId){
        this.msgId = msgId;
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        checkBox4.setChecked(false);
        checkBox5.setChecked(false);
        content_et.setText("");
    }

}
