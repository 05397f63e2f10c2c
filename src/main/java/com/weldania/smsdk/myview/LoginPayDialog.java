/*
 * Handles a login by an account that has not bought the game. Outside cloud game, the button
 * searches a fixed list of packages for an installed market app and opens its game detail page,
 * using the game info set by setGameInfo. If none is installed, the same dialog switches to a
 * no-app layout whose button opens the official website activity. Under cloud game the button only
 * dismisses the dialog.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.OfficialWebsiteActivitySDK;
import com.weldania.smsdk.bean.PayGameInfoBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.utils.AppUtils;

//登录当前账号不是购买用户弹窗
public class LoginPayDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {
    private Button btnBuyGame;
    /**
     * Cast from the constructor's context, which must be an Activity. It is used to start the jump
     * and website activities.
     */
    private Activity context;
    private PayGameInfoBean infoBean;
    private Button btnGoApp;

    public LoginPayDialog(@NonNull Context context) {
        this(context, 0);

    }

    public LoginPayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = (Activity) context;
        setContentView(R.layout.x7_dialog_buy_game);
        btnBuyGame = findViewById(R.id.btn_buy_game);
        btnBuyGame.setOnClickListener(this);
        btnBuyGame.setText(CloudGameManager.isCloudGame()?AppContextHolder.getString(R.string.x7_login_out):AppContextHolder.getString(R.string.x7_sure_of_buy_game));

    }

    /**
     * 去购买游戏
     */
    private void buyGame() {

        // Holds the result of the last package check, which decides after the loop whether the
        // no-app layout is shown.
        boolean installed=false;
        //打开中心或者市集
        for (int i = 0; i <= 20; i++) {
            String marketPackage;
            if (i == 0) {
                marketPackage = "com.weldania.x7market";
            } else {
                marketPackage = "com.weldania.x7marketcp" + i;
            }
             installed = AppUtils.isPackageInstalled(marketPackage);
            if (installed) {
                // Negative i is decoded by jumpToX7market. Example: i=3 gives -3, which maps to
                // "com.weldania.x7marketcp3".
                jumpToX7market(-i);
                LogUtils.log("dakai :" + i);
                break;
            }else{
                //最后一次判断
                if(i==20){
                    installed = AppUtils.isPackageInstalled("com.weldania.x7center");
                    if (installed){
                        jumpToX7market(-1000);
                    }
                }
            }
        }

        // dismiss runs first, so when nothing is installed the no-app layout replaces the content
        // and the same dialog is shown again.
        dismiss();
        if(!installed){
            setContentView(R.layout.x7_dialog_no_app);
            btnGoApp = findViewById(R.id.btn_no_app);
            btnGoApp.setOnClickListener(this);
            show();
        }

    }

    private void jumpToX7market(int flag) {
        // With no game info, no intent is sent, but buyGame still counts the package as found and
        // shows no fallback.
        if (infoBean == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        String pkgName = "";
        // Example: flag -7 becomes "-7", the minus sign is dropped, and suffix 7 is appended.
        // Flags 0 and -1000 pick the two fixed packages.
        if (flag == 0) {
             pkgName = "com.weldania.x7market";
        } else if (flag == -1000) {
            pkgName = "com.weldania.x7center";
        } else {
            String cpIndex = flag + "";
            if (cpIndex.contains("-")) {
                cpIndex = cpIndex.replace("-", "");
            }
            pkgName = "com.weldania.x7marketcp" + cpIndex;
        }
        // The target activity class name is the same for every package variant.
        ComponentName componentName = new ComponentName(pkgName, "com.weldania.x7market.activity.MainActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_VIEW);
        StringBuffer buffer = new StringBuffer();
        // The extra is one '#'-separated string: two fixed markers, then the gid, package name,
        // game size, atlas direction type, publicity video, and the arder tag value serialized by
        // Gson as JSON.
        buffer.append("x7sdk_RelaxaGameDetailAct")
                .append("#x7_game_sdk")
                .append("#" + infoBean.getGid())
                .append("#" + infoBean.getPackage_name())
                .append("#" + infoBean.getGamesize())
                .append("#" + infoBean.getAtlas_direction_type())
                .append("#" + infoBean.getPublicity_video())
                .append("#" + new Gson().toJson(infoBean.getArder_tag()));
        intent.putExtra("x7sdkJumpDatas", buffer.toString());
        context.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs. btnGoApp is null until the no-app layout is set, so it
        // cannot match before then.
        if (v == btnBuyGame) {
            if (CloudGameManager.isCloudGame()) {
                dismiss();
            } else {
                buyGame();
            }
        }
        if(v==btnGoApp){
            goToMarket();
        }

    }

    protected void goToMarket() {
        // The website activity starts before the dialog closes.
        Intent intent = new Intent(context, OfficialWebsiteActivitySDK.class);
        context.startActivity(intent);
        dismiss();
    }

    public void setGameInfo(PayGameInfoBean dataBean) {
        this.infoBean = dataBean;
    }
}
