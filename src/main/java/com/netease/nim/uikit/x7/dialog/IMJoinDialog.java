/*
 * Shows a group's details in a bottom dialog and lets the user apply to join it. setDialogData
 * caches together_id and group_id and fills the views; the apply button, or a local broadcast,
 * then sends the app-server join request through applyGroup. A successful reply can open a form
 * verification page, or for direct joins look up the NIM team and either open its session or apply
 * to the team. Each server reply posts a sticky JoinIMDataEventBean. Failures show a toast or a
 * tip dialog as the server directs, gated by showFailedTips. The broadcast receiver is registered
 * on construction and unregistered when the dialog is dismissed.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.bean.im.IMApplyBean;
import com.netease.nim.uikit.x7.bean.im.IMGroupBean;
import com.netease.nim.uikit.x7.manager.GroupGiftMessagesManager;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.x7market.component_base.bean.im.JoinIMDataEventBean;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description：加群提示dialog
 */
public class IMJoinDialog extends BaseBottomDialog {
	private TextView teamNameTv,teamOwnerTv,teamNumberTv,teamIntroduceTv,
			joinExplainTv,joinApplyTv,joinCancelTv;
	private ImageView teamIconIv;
	private ScrollView scrollView;
	/**
	 * Width and height passed to the image loader for the group icon: 62 dp in pixels with the
	 * themed constructor.
	 */
	private int teamIconSize;
	/**
	 * Cached by setDialogData; applyGroup is only started when both are non-empty.
	 */
	private String together_id,group_id;
	private MyBroadcastReceiver myBroadcastReceiver;  //广播相关
	/**
	 * Blocks a second applyJoinTeam while one is pending; each of its three callbacks clears it
	 * again.
	 */
	private boolean isJoiningGroup = false;//防止快速点击一次进群
	/**
	 * When true, a successful NIM join goes on to chooseEnterPages.
	 */
	private boolean isOpenSession;//是否打开群聊界面

	/**
	 * When false, failure toasts and tip dialogs are suppressed, and so is opening the session of
	 * a team the user is already in.
	 */
	public boolean showFailedTips = true;//是否显示提示语

	/**
	 * This constructor leaves teamIconSize at 0, so the icon is loaded with a 0 by 0 size. The context
	 * must be an Activity.
	 */
	public IMJoinDialog(@NonNull Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	public IMJoinDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		activity = (Activity) context;
		teamIconSize = AppContextHolder.dpToPx(62);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.im_myview_dialog_im_join);

		initWindow();
		teamIconIv = (ImageView)findViewById(R.id.dialog_IM_teamIcon_iv);
		teamNameTv = (TextView)findViewById(R.id.dialog_IM_teamName_tv);
		teamOwnerTv = (TextView)findViewById(R.id.dialog_IM_teamOwner_tv);
		teamNumberTv = (TextView)findViewById(R.id.dialog_IM_teamNumber_tv);
		teamIntroduceTv = (TextView)findViewById(R.id.dialog_IM_teamIntroduce_tv);
		scrollView = (ScrollView)findViewById(R.id.dialog_IM_teamIntroduce_scrollView);
		joinExplainTv = (TextView)findViewById(R.id.dialog_IM_joinExplain_tv);
		joinApplyTv = (TextView)findViewById(R.id.dialog_IM_joinApply_tv);
		joinCancelTv = (TextView)findViewById(R.id.dialog_IM_joinCancel_tv);

        // Registering here ties the receiver to the dialog's lifetime, since createLocalBroadcast
        // also sets the dismiss listener that unregisters it.
        createLocalBroadcast();
		joinApplyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//申请信息 - 防止null
				if (StringUtils.isAllNotEmpty(together_id,group_id)) {
					// A user-started apply sends an empty refusal reason; applyJoinGroupDirectly
					// passes its own.
					applyGroup(together_id, group_id, "");
				}
			}
		});
		joinCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * 显示群简介
	 * @param introduce
	 */
	private void setTeamIntroduceShow(String introduce){
		teamIntroduceTv.setText(introduce);
		ViewTreeObserver observer = teamIntroduceTv.getViewTreeObserver();
		// The text's height is only known after layout, so the check runs in a global layout
		// listener that removes itself on its first call.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				teamIntroduceTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int maxIntroduceHeight = X7Util.dp2px(activity, 85f);
				// An introduction 85 dp tall or more caps the scroll view at 85 dp so the text
				// scrolls; for example a 120 dp text gets an 85 dp scroll view, while a 60 dp one
				// keeps the layout's height.
				if (teamIntroduceTv.getHeight() >= maxIntroduceHeight) {
					// The cast requires the scroll view's parent to be a LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
					params.height = maxIntroduceHeight;
					scrollView.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * 申请加入群
	 */
	private void applyGroup(final String togetherId,final String groupId,String refusalReason){
		YunXinHttpUtil.getInstance().applyJoinGroup(togetherId, groupId, activity, new ImRequestCallback() {
			@Override
			public void onSuccess(Call call, String response) {
				// One bean is posted for every success reply whatever the parse result; if the
				// reply parses to null, or errorno is non-zero while showFailedTips is false,
				// isSucceed is left at its initial value.
				JoinIMDataEventBean bean = new JoinIMDataEventBean();
				try{
					dismiss();
					IMApplyBean imApplyBean = JsonParser.fromJson(response, IMApplyBean.class);
					if (imApplyBean != null) {
						if (imApplyBean.errorno == 0) { //成功

							bean.isSucceed = true;   //加入群聊状态 - 成功
							//设置第一次加群
							if (imApplyBean.join_group_verify != null) {
								// Stores a first-join flag under the key is_first_join_group_ plus
								// the group's tid.
								AppContextHolder.getPreferences().edit().
										putBoolean("is_first_join_group_"+imApplyBean.join_group_verify.group_tid,true).apply();
							}
							setSucceedData(imApplyBean, togetherId);

						}else {  //失败
							if (showFailedTips) {
								setFailureData(imApplyBean);
								bean.isSucceed = false;
							}
						}
					}
				}catch(Exception e){
					LogUtils.logError("设置数据出错："+LogUtils.exceptionToString(e));
					bean.isSucceed = false;    //加入群聊状态 - 失败
				}

				// Sticky posting keeps the latest result for EventBus subscribers that register
				// later.
				EventBus.getDefault().postSticky(bean);
			}
			@Override
			public void onException(Exception exception, String error) {
				// Network errors only raise a toast; no event bean is posted on this path.
				if (showFailedTips) {
					ToastUtils.show(activity, error);
				}
			}
		},refusalReason);
	}

	/**
	 * 设置成功时的数据
	 */
	private void setSucceedData(final IMApplyBean imApplyBean, String togetherId){
		if (imApplyBean == null){
			return;
		}
		if (imApplyBean.join_group_verify != null) {
			String joinmode = imApplyBean.join_group_verify.joinmode;
			String group_tid = imApplyBean.join_group_verify.group_tid;
			//跳到表单验证页面  1
			if ("1".equals(joinmode)){
				StartActUtils.getInstance().jumpToJoinIMVerifyAct(activity,group_tid,
						imApplyBean.join_group_verify.joinmode_verify);
			}else if ("-1".equals(joinmode)){
				//直接加群
				loadTeamInfo(group_tid, imApplyBean.join_group_verify.group_tid);

			}
			// Reached for every joinmode once join_group_verify is present.
			dismiss();
		}
	}

	/**
	 * 判断是否已经进群
	 * @param group_tid
	 */
	private void loadTeamInfo(final String group_tid, final String group_id){
			// If the lookup returns the team and the user is a member, its session opens (only
			// when showFailedTips is true); if not a member, joinIMGroup applies. A null team, a
			// failure or an exception is only logged.
			NIMClient.getService(TeamService.class).searchTeam(group_tid).setCallback(new RequestCallback<Team>() {
				@Override
				public void onSuccess(Team team) {
					LogUtils.logInfo("查询群组资料成功：");
					if (team != null){
						LogUtils.logInfo("查询群组资料成0000："+team.isMyTeam());
						if (team.isMyTeam()){
							if (showFailedTips) {
								SessionHelper.startTeamSession(activity, group_tid);
							}
						}else{
							joinIMGroup(group_tid);
						}
					}
				}

				@Override
				public void onFailed(int code) {
					LogUtils.logError("查询是否在群组里失败："+code);
				}

				@Override
				public void onException(Throwable throwable) {
					LogUtils.logError("查询是否在群组里出错：");
				}
			});
	}

	/**
	 * 加群
	 */
	private void joinIMGroup(final String group_tid){
		// Returns at once if a join request is still pending.
		if (isJoiningGroup){
			return;
		}else{
			isJoiningGroup = true;
		}
		// The NIM join request is sent with a null postscript.
		NIMClient.getService(TeamService.class).applyJoinTeam(group_tid, null).setCallback(new RequestCallback<Team>() {
			@Override
			public void onSuccess(Team team) {
				// The group is marked as first joined before the guard is cleared.
				BlessingBagInquireUtils.getInstance().setIsFirstJoinGroup(group_tid,true);
				isJoiningGroup = false;
				LogUtils.logInfo("加群成功：");
				//跳到群聊界面
				if (isOpenSession) {
					//分场景（选择入群成功后需要跳转的页面）
					chooseEnterPages(group_tid);
				}
				//刷新我加入的群列表
				BroadcastUtils.sendLocalBroadcast(activity, "bc_refresh_MyYunXinGroupFrag_listData");
			}

			@Override
			public void onFailed(int code) {
				isJoiningGroup = false;
				LogUtils.logError("加群失败："+code);
				String errorStr = "加入失败，请重试";
				// NIM result codes map to messages for a full group, an application waiting for
				// approval and an existing membership; any other code keeps the generic retry
				// message.
				if (code == ResponseCode.RES_TEAM_ECOUNT_LIMIT){
					errorStr = "群聊加入人数已满，请联系平台客服";
				}else if(code == ResponseCode.RES_TEAM_APPLY_SUCCESS){
					errorStr = "你的入群申请已发出，请耐心等待";
				}else if(code == ResponseCode.RES_TEAM_ALREADY_IN){
					errorStr = "已经在群内";
				}
				if (showFailedTips) {
					ToastUtils.show(activity, errorStr);
				}
			}

			@Override
			public void onException(Throwable throwable) {
				isJoiningGroup = false;
				// The log call sits inside the check, so with tips off an exception is not even
				// logged.
				if (showFailedTips) {
					LogUtils.logError("加群出错：");
					ToastUtils.show(activity, "加入异常，请重试");
				}
			}
		});
	}

	/**
	 * 设置失败时的数据
	 */
	private void setFailureData(IMApplyBean imApplyBean){
		//0不显示提示 1显示提示框 2显示提示弹框
		String errormsg = imApplyBean.errormsg;
		// tips_type 2 opens a tip dialog titled with tips_title, 1 shows errormsg as a toast, and
		// 0 or any other value shows nothing.
		int tips_type = imApplyBean.tips_type;
		if (tips_type == 2){
			showPlayTogetherDialog(imApplyBean.tips_title, errormsg);
		}else if (tips_type == 1){
			ToastUtils.show(activity, errormsg);
		}
	}

	private void createLocalBroadcast(){
		final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		// The receiver is created once and reused if this method runs again.
		if (myBroadcastReceiver == null){
			myBroadcastReceiver=new MyBroadcastReceiver();
		}
		IntentFilter intentFilter=new IntentFilter();
		// On this action the receiver repeats the apply with the cached ids, the same as the apply
		// button.
		intentFilter.addAction("bc_IMJoinDialog_loginSucceed_enter_IM");
		localBroadcastManager.registerReceiver(myBroadcastReceiver, intentFilter);
		
		//注销广播
		setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
            }
        });
	}
	
	/**
	 * Non-static so it can read the cached ids and call applyGroup on this dialog.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("bc_IMJoinDialog_loginSucceed_enter_IM".equals(intent.getAction())){
				if (StringUtils.isAllNotEmpty(together_id,group_id)) {
					applyGroup(together_id, group_id, "");
				}
			}
		}
	}

	/**
	 * 设置数据
	 */
	public void setDialogData(IMGroupBean.IMGroupInfoBean infoBean, String together_id, String group_id){
		// Any exception, such as a null infoBean, is only logged; the ids are cached first so a
		// later apply still has them.
		try {
			/**缓存两个id**/
			this.together_id = together_id;
			this.group_id = group_id;

			// The icon is requested at teamIconSize by teamIconSize pixels.
			GlideImageLoader.loadUrl(activity, infoBean.group_image, teamIconIv,
					teamIconSize,teamIconSize);
			teamNameTv.setText(infoBean.group_name);
			teamOwnerTv.setText("群主："+infoBean.group_admin_nickname);
			// The member count is shown bold, enlarged and orange through an HTML string.
			teamNumberTv.setText(Html.fromHtml("人数：<b><big><font color='#ff9900'>"
					+infoBean.join_count+"</b></big></font>"));

			//其他参数
			setTeamIntroduceShow(infoBean.group_introduce);
			joinExplainTv.setText(infoBean.group_explain);
		}catch (Exception e){
			LogUtils.logError("设置弹出来的群组信息出错:"+LogUtils.exceptionToString(e));
		}
	}

	/**
	 * 弹出提示框
	 * @param title
	 */
	protected void showPlayTogetherDialog(final String title, final String text){
		try {
			// Creation is posted to the UI thread, so this method may be called from any thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final PlayTogetherDialog playTogetherDialog = new PlayTogetherDialog(activity, R.style.DialoguploadLoadLucency);
					// Only the single acknowledge button is shown, and its click closes the tip
					// dialog.
					playTogetherDialog.getTwoBtn_ll().setVisibility(View.GONE);
					playTogetherDialog.getiKnow_btn().setVisibility(View.VISIBLE);
					playTogetherDialog.getText_tv().setText(text);
					playTogetherDialog.getTitle_tv().setText(title);
					if (!playTogetherDialog.isShowing()) {
						playTogetherDialog.show();
					}
					playTogetherDialog.getiKnow_btn().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (playTogetherDialog.isShowing()) {
								playTogetherDialog.dismiss();
							}
						}
					});
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			LogUtils.logError("11弹出提示dialog出错："+LogUtils.exceptionToString(e));
		}
	}

	/**
	 * 直接加群，不需要判断跳转页面
	 */
	public void applyJoinGroupDirectly(boolean isBuy, String reason){
		// Does nothing unless isBuy is true and setDialogData has cached both ids.
		if (isBuy && StringUtils.isAllNotEmpty(together_id,group_id)){
			applyGroup(together_id, group_id, reason);
		}
	}

	/**
	 * 打开群聊界面
	 * @param isOpenSession
	 */
	public void setIsOpenSession(boolean isOpenSession){
		this.isOpenSession = isOpenSession;
	}

	/**
	 * 分场景（选择入群成功后需要跳转的页面）
	 */
	public void chooseEnterPages(String group_tid){
		// Consumes the stored score card id: it is copied to GroupGiftMessagesManager and then
		// cleared, so it applies to a single join.
		GroupGiftMessagesManager.scoreCardId = XIMUserManager.getInstance().getJoinGroupScoreCardId();
		XIMUserManager.getInstance().setJoinGroupScoreCardId("");

		//有积分卡id时直接进入群聊，否则先刷新远程群成员状态
		if (ArrayUtils.isAllNotEmpty(GroupGiftMessagesManager.scoreCardId)) {
			SessionHelper.startTeamSession(activity, group_tid);
		}else{
			refreshRemoteUserGroupData(group_tid, activity);
		}
	}

	/**
	 * 刷新远程的群成员状态，成功后跳转群聊详情
	 */
	public static void refreshRemoteUserGroupData(final String tid, final Activity activity){
		// The team info page opens only when the reply has errorno 0 and groupStatus 1; other
		// values, a missing key or malformed JSON show the system-busy toast instead.
		YunXinHttpUtil.getInstance().getRefreshGroupMemberResult(tid, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                JSONObject jsonObject = null;
                String systemBusyStr = NimUIKit.getContext().getString(R.string.x7_group_system_busy);
                try {
                    jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    int groupStatus = jsonObject.getInt("groupStatus");
                    if (errorno == 0 && groupStatus == 1) {
                        //跳转到群聊详情
                        NimUIKit.startTeamInfo(activity, tid);
                    } else {
                        ToastUtils.show(activity, systemBusyStr);
                        LogUtils.logError("修改更新用户加群状态失败，不可跳转群聊详情页");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
					LogUtils.logError(LogUtils.exceptionToString(e));
                    ToastUtils.show(activity, systemBusyStr);
                    LogUtils.logError("修改更新用户加群状态失败（异常），不可跳转群聊详情页");
                }
            }
        });
	}

}
