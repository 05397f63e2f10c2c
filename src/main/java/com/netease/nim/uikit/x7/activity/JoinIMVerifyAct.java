/*
 * Screen where the user types a verification message to ask to join an IM team. The team id and
 * the input hint arrive as intent extras in initData. The title bar's right button sends the
 * trimmed message through TeamService.applyJoinTeam. The callback turns each result code into a
 * toast and decides whether the screen closes or stays open for a retry. initData writes into
 * applyMessage_et, so it relies on initView having found that view.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.KeyboardUtil;

public class JoinIMVerifyAct extends X7SDKBaseAct
{
	X7Title x7Title;
	EditText applyMessage_et;

	/**
	 * Team id to apply to, taken only from the "IM_group_tid" extra; it stays null when that extra
	 * is empty.
	 */
	private String group_tid;

	@Override
	public void MyReleaseBitmapILoadLister()
	{

	}

	private void setTopTitle()
	{

		// Without the title view no listeners are attached, so there is no way to submit.
		if (x7Title != null)
		{
			x7Title.getTitle_back_iv().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Hide the keyboard before finishing so the soft input does not stay on
					// screen.
					KeyboardUtil.hideSoftInput(applyMessage_et);
					finish();
				}
			});
			x7Title.getTitle_centerName_tv().setText("入群验证");
			x7Title.getRightTitle_tv().setText("提交");
			x7Title.getRightTitle_tv().setTextColor(Color.parseColor("#12cdb0"));
			x7Title.getRightTitle_tv().setVisibility(View.VISIBLE);
			x7Title.getRightTitle_tv().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					commitApplyMessage();
				}
			});
		}
	}

	private void commitApplyMessage()
	{
		// Trimming makes a whitespace-only message count as empty, so it is rejected with a toast
		// below.
		String message = applyMessage_et.getEditableText().toString().trim();
		if (StringUtils.isNotEmpty(message))
		{
			//申请加群
			NIMClient.getService(TeamService.class).applyJoinTeam(group_tid, message).setCallback(new RequestCallback<Team>()
			{
				@Override
				public void onSuccess(Team team)
				{
					LogUtils.logInfo("加群成功：");
					ToastUtils.show(JoinIMVerifyAct.this, "你的入群申请已发出，请耐心等待");
					finish();//销毁自身

				}

				@Override
				public void onFailed(int code)
				{
					LogUtils.logError("加群失败：" + code);
					String errorStr = "加入失败，请重试";
					// The full-team, apply-pending and already-member codes each show their own
					// toast and close the screen. Apply-pending is handled here even though it
					// arrives through onFailed. Any other code keeps the screen open for another
					// try.
					if (code == ResponseCode.RES_TEAM_ECOUNT_LIMIT)
					{
						ToastUtils.show(JoinIMVerifyAct.this, "群聊加入人数已满，请联系平台客服");
						finish();//销毁自身
					} else if (code == ResponseCode.RES_TEAM_APPLY_SUCCESS)
					{
						ToastUtils.show(JoinIMVerifyAct.this, "你的入群申请已发出，请耐心等待");
						finish();//销毁自身
					} else if (code == ResponseCode.RES_TEAM_ALREADY_IN)
					{
						ToastUtils.show(JoinIMVerifyAct.this, "已经在群内");
						finish();//销毁自身
					} else
					{
						ToastUtils.show(JoinIMVerifyAct.this, errorStr);
					}

				}

				@Override
				public void onException(Throwable throwable)
				{
					// Unlike the known codes above, an exception never closes the screen.
					LogUtils.logError("加群出错：" + LogUtils.getErrorInfo(throwable));
					ToastUtils.show(JoinIMVerifyAct.this, "加入异常，请重试");
				}
			});


		} else
		{
			ToastUtils.show(this, "请输入验证信息");
		}
	}

	@Override
	public int setOwnContentView()
	{
		return R.layout.act_join_im_verify_ll_x7;
	}

	@Override
	public void initView()
	{
		x7Title = (X7Title) findViewById(R.id.act_joinIMVerify_title);
		setTopTitleMargin(x7Title);
		applyMessage_et = (EditText) findViewById(R.id.act_joinIMVerify_applyMessage_et);
		// Registers this screen as the current activity in the shared holder.
		AppContextHolder.getInstance().setCurrentActivity(this);
		setTopTitle();
		KeyboardUtil.hideSoftInputDelayed();
	}

	@Override
	public void initListener()
	{

	}

	@Override
	public void initData()
	{
		Intent intent = getIntent();

		if (intent != null)
		{
			String groupTid = intent.getStringExtra("IM_group_tid");
			String applyHintText = intent.getStringExtra("IM_applyHintText");
			if (StringUtils.isNotEmpty(groupTid))
			{
				this.group_tid = groupTid;
			} else
			{
				// A missing team id leaves the screen through back. Execution still continues, so
				// the hint below is still applied.
				back(this);
			}

			// The hint is null when the "IM_applyHintText" extra is absent.
			applyMessage_et.setHint(applyHintText);
		}

	}


	@Override
	public boolean getLucidStatusBarTag()
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that reach the activity itself, outside any child view, dismiss the keyboard.
		KeyboardUtil.hideSoftInput(applyMessage_et);
		return super.onTouchEvent(event);
	}
}
