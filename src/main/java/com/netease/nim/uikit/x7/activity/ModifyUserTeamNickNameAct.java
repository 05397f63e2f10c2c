/*
 * Lets a team member edit their nickname inside a team. findViews reads the TeamMember and the old
 * nickname from the intent, treating the "not set" placeholder as empty. initData puts that name
 * into the field. On each edit afterTextChanged measures the text with handleText and cuts it back
 * to 16 weight units. It also updates the counter and enables the confirm button only for a
 * non-empty trimmed name that differs from the old one. Confirm validates the name and sends it
 * through YunXinHttpUtil. On errorno 0 it returns the new name to the caller with RESULT_OK.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.KeyboardUtil;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import org.json.JSONObject;

/**
 * 修改用户群昵称
 */

public class ModifyUserTeamNickNameAct extends IMBaseActivity implements TextWatcher
{
	private X7Title x7TopTitle;
	/**
	 * 输入内容的et
	 */
	private EditText nickName_et;
	private TextView hint_tv;
	private ImageView clearIv;
	private TextView nameNumTv;


	/**
	 * Deserialized from the "TeamMember_modifyNickName" extra. When it is null, a valid name is
	 * silently not sent.
	 */
	private TeamMember teamMember;
	/**
	 * Written by handleText and shown, capped at 16, in nameNumTv.
	 */
	private int maxLength;
	/**
	 * Prefix the field is cut back to when the text weighs more than 16. It is empty while the
	 * text fits.
	 */
	private String maxLengthName;


	/**
	 * Intent key for the caller's current nickname.
	 */
	public static final String KEY_OLD_NICK_NAME = "old_NickName";
	/**
	 * 原昵称：传入的昵称为空时保持原值，否则取传入的昵称
	 */
	private String oldName = "";

	private void findViews()
	{
		x7TopTitle = (X7Title) findViewById(R.id.act_ModifyUserTeamNickNameAct_topTitle);
		nickName_et = (EditText) findViewById(R.id.act_act_ModifyUserTeamNickNameAct_et);
		hint_tv = (TextView) findViewById(R.id.act_act_ModifyUserTeamNickNameAct_hint_tv);
		clearIv = (ImageView) findViewById(R.id.clear_iv);
		nameNumTv = (TextView) findViewById(R.id.name_num_tv);


		Intent intent = getIntent();
		if (intent != null)
		{
			this.teamMember = (TeamMember) intent.getSerializableExtra("TeamMember_modifyNickName");
			// An empty or absent extra keeps the "" default.
			oldName = ArrayUtils.isEmpty(intent.getStringExtra(KEY_OLD_NICK_NAME)) ? oldName : intent.getStringExtra(KEY_OLD_NICK_NAME);
			// The "not set" placeholder counts as no nickname. The field then starts empty, and
			// afterTextChanged compares edits against "".
			if (TextUtils.equals(oldName, AppContextHolder.getContext().getString(R.string.im_x7_AdvancedTeamInfoActivity_noSetting))){
				oldName = "";
			}

		}
	}

	private void setTopTitle()
	{

		x7TopTitle.getTitle_centerName_tv().setText(NimUIKit.getContext().getString(R.string.im_x7_ModifyUserTeamNickNameAct_modify));
		x7TopTitle.getRightTitle_tv().setText(NimUIKit.getContext().getString(R.string.ok));
		x7TopTitle.getRightTitle_tv().setTextColor(Color.parseColor("#333333"));
		x7TopTitle.getRightTitle_tv().setVisibility(View.VISIBLE);
		x7TopTitle.getRightTitle_tv().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				clickEnsure();
			}
		});
		x7TopTitle.getTitle_back_iv().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				KeyboardUtil.hideSoftInput(nickName_et);
				finish();
			}
		});
	}

	private void clickEnsure()
	{
		try
		{
			String noEmptyName = NimUIKit.getContext().getString(R.string.im_x7_ModifyUserTeamNickNameAct_hint);
			String noSpecialSymbol = NimUIKit.getContext().getString(R.string.im_x7_ModifyUserTeamNickNameAct_hint2);
			String name = nickName_et.getEditableText().toString().trim();
			if (StringUtils.isEmpty(name))
			{
				ToastUtils.show(this, noEmptyName);
				return;
			}
			// A non-empty name always weighs at least 1. Weights above 16 fall through with no
			// toast; afterTextChanged cuts the field to that limit.
			int textLength = handleText(name);
			if (textLength >= 1 && textLength <= 16){
				if (StringUtils.isValidText(name))
				{
					if (teamMember != null)
					{
						// With no TeamMember, nothing is sent and no message is shown.
						realCommit(name, teamMember);
					}
				} else
				{
					ToastUtils.show(this, noSpecialSymbol);
				}
			}
		} catch (Exception e)
		{
			LogUtils.logError("提交修改昵称出错：" + LogUtils.getErrorInfo(e));
		}
	}

	private void realCommit(final String name, TeamMember teamMember)
	{

		// The request is asynchronous, and the callbacks below show their toasts on this activity.
		YunXinHttpUtil.getInstance().modifyUserTeamNickName(this, teamMember, name, new ImRequestCallback()
		{
			@Override
			public void onSuccess(okhttp3.Call call, String responseString)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(responseString);
					LogUtils.logDebug("提交修改用户群昵称："+jsonObject.toString());
					// errorno 0 means success, and errormsg is shown as a toast in both branches.
					int therr_inAD = jsonObject.getInt("errorno");
					if (therr_inAD==0){
						ToastUtils.show(ModifyUserTeamNickNameAct.this, jsonObject.getString("errormsg"));
						//把修改成功的昵称返回
						Intent privilegeIntent = new Intent();
						// The caller reads the new nickname under this key from the result intent.
						privilegeIntent.putExtra("modify_succeed_teamNickName", name);
						setResult(RESULT_OK, privilegeIntent);
						back(ModifyUserTeamNickNameAct.this);
					}else {
						ToastUtils.show(ModifyUserTeamNickNameAct.this, jsonObject.getString("errormsg"));
					}

				} catch (Exception e)
				{
					LogUtils.logError("提交修改用户群昵称出错："+LogUtils.getErrorInfo(e));
				}
			}

			@Override
			public void onException(Exception exception, String status)
			{
				// The status string from the HTTP helper is shown to the user as given.
				ToastUtils.show(ModifyUserTeamNickNameAct.this, status);
			}
		});
	}

	@Override
	public void initView()
	{
		// The layout must be set before findViews looks up any view.
		setContentView(R.layout.x7_act_modify_team_nickname_ll);
		findViews();
		setTopTitle();
	}

	@Override
	public void initListener()
	{
		// Clearing the text fires afterTextChanged, which hides this icon and disables confirm.
		clearIv.setOnClickListener(v -> nickName_et.setText(""));
		nickName_et.addTextChangedListener(this);
	}

	@Override
	public void initData()
	{
		nickName_et.setText(oldName);
		nickName_et.requestFocus();
		KeyboardUtil.hideSoftInputDelayed();
		// Hint text comes from shared preferences, falling back to the bundled string resource.
		String modifyHint = X7Util.getX7SharedPreferences().getString("sp_ModifyUserTeamNickNameAct_modifyHint", NimUIKit.getContext().getString(R.string.im_x7_ModifyUserTeamNickNameAct_especiallyModifyHint));
		hint_tv.setText(modifyHint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		KeyboardUtil.hideSoftInput(nickName_et);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean getLucidStatusBarTag()
	{
		return true;
	}

	@Override
	public void MyReleaseBitmapILoadLister()
	{

	}

	@Override
	protected void releaseOnStop()
	{
		// Hands the views and the member to StringUtils.release when the screen stops.
		StringUtils.release(x7TopTitle, nickName_et, hint_tv, teamMember);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// handleText also refreshes maxLength and maxLengthName, which are used below.
		int groupMaxLength = handleText(editable.toString());
		clearIv.setVisibility(ArrayUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
		// setText re-enters this method with the shorter text, which weighs 16 or less, so it does
		// not loop. For example, 15 letters plus one Chinese character weigh 17, so the field
		// becomes the 15 letters and the re-entry measures 15.
		if (groupMaxLength > 16){
			nickName_et.setText(maxLengthName);
			nickName_et.setSelection(nickName_et.getText().length());//光标设置到最后
			ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_input_reached_up_limit));
		}
		// After the crossing character, maxLength can grow past 16, so the counter caps it here.
		nameNumTv.setText(String.valueOf(Math.min(maxLength, 16)));
		//内容已修改且非空时，确定按钮可点击
		if (!TextUtils.equals(oldName, nickName_et.getText().toString().trim()) && ArrayUtils.isNotEmpty(nickName_et.getText().toString().trim())){
			x7TopTitle.getRightTitle_tv().setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7base_text_green));
			x7TopTitle.getRightTitle_tv().setClickable(true);
			// A touch listener returning false lets clicks reach clickEnsure. The one returning
			// true in the other branch consumes every touch, so the button cannot fire.
			x7TopTitle.getRightTitle_tv().setOnTouchListener((v,e) -> false);
		}else {
			x7TopTitle.getRightTitle_tv().setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.x7base_gray_cc));
			x7TopTitle.getRightTitle_tv().setClickable(false);
			x7TopTitle.getRightTitle_tv().setOnTouchListener((v,e) -> true);
		}
	}

	/**
	 * Returns the weighted length and sets two fields as it goes. maxLengthName gets the prefix
	 * before the char that first pushes the weight past 16, never splitting a surrogate pair. maxLength gets the running weight at
	 * every other char. For 15 ASCII letters plus one Chinese character, the weight is 17,
	 * maxLengthName is the 15 letters and maxLength is 15.
	 */
	public int handleText(String str) {
		int groupMaxLength=0;
		maxLengthName = "";

		for (int i = 0; i < str.length(); i++) {

			// Counting is per UTF-16 unit: below 0x80 counts 1 and anything else counts 2, so a
			// surrogate pair such as an emoji counts 4.
			if (str.charAt(i) < 0x80) {
				//小于0x80，表示是单字节字符，这类字符包括Ascii码以及拉丁语系的文字
				groupMaxLength = groupMaxLength+1;
			}else {
				groupMaxLength = groupMaxLength+2;
			}
			// Only the first crossing sets maxLengthName. Later characters take the else branch,
			// so with 15 letters plus two Chinese characters maxLength ends at 19.
			if (groupMaxLength > 16 && ArrayUtils.isEmpty(maxLengthName)){
				// If the crossing unit is a low surrogate, the cut moves back before its high
				// surrogate so the pair stays whole.
				int end = (i > 0 && Character.isLowSurrogate(str.charAt(i)) && Character.isHighSurrogate(str.charAt(i - 1))) ? i - 1 : i;
				maxLengthName = str.substring(0, end);
			}else {
				maxLength = groupMaxLength;
			}
		}
		// For an empty string the loop never runs, so maxLength would otherwise keep its previous
		// value.
		if (ArrayUtils.isEmpty(str)){
			maxLength = 0;
		}

		return groupMaxLength;
	}

}
