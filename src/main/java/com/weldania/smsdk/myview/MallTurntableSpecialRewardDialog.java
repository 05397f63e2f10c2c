/*
 * Dialog announcing a single special turntable reward, built like the normal-reward dialog but on
 * its own layout. initView finds the acknowledge, icon, number and name views, and tapping
 * acknowledge dismisses the dialog. setData fills the icon, name and number from a result bean.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.MallTurnTableResultBean;

/**
 * 单张特殊奖励对话框
 */
public class MallTurntableSpecialRewardDialog extends BaseShowAndDissMisDialog {

	private StrokeTextView mSpecialRewardKnownTv;

	private ImageView mSpecialRewardIconIv;

	private StrokeTextView mRewardNumTv;

	private TextView mSpecialRewardNameTv;



	public MallTurntableSpecialRewardDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		initView();
	}

	private void initView(){

		this.setContentView(R.layout.x7_mall_dialog_for_special_reward);

		this.mSpecialRewardKnownTv = this.findViewById(R.id.turntable_special_reward_know_tv);
		this.mSpecialRewardIconIv = this.findViewById(R.id.turntable_special_reward_icon_content_iv);
		this.mRewardNumTv = this.findViewById(R.id.turntable_special_reward_num_tv);
		this.mSpecialRewardNameTv = this.findViewById(R.id.turntable_special_reward_name_tv);

		this.mSpecialRewardKnownTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(this.mSpecialRewardKnownTv)){
			this.dismiss();
		}
	}

	/**
	 * Works only after construction, since the views are looked up in initView; a null bean
	 * changes nothing.
	 */
	public void setData(MallTurnTableResultBean info){
		if (info != null){
			// Loads propIcon as a URL through Glide, using the base dialog's activity.
			GlideImageLoader.loadUrl(super.activity, info.propIcon, this.mSpecialRewardIconIv);
			this.mSpecialRewardNameTv.setText(info.propName);
			this.mRewardNumTv.setText(info.propNum);
		}
	}
}
