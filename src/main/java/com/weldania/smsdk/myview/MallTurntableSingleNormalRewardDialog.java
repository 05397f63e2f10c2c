/*
 * Dialog announcing a single normal turntable reward. The constructor inflates its layout, finds
 * the icon, name and number views, and sends acknowledge clicks to onClick, which dismisses the
 * dialog. setData, called once the views exist, fills them from a result bean.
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
 * 单张普通奖励对话框
 */
public class MallTurntableSingleNormalRewardDialog extends BaseShowAndDissMisDialog {

	private ImageView mSingleNormalRewardIconIv;

	private TextView mSingleNormalRewardNameTv;

	private StrokeTextView mSingleNormalRewardNumTv;

	private StrokeTextView mSingleNormalRewardKnown;


	public MallTurntableSingleNormalRewardDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		initView();
	}

	private void initView(){
		this.setContentView(R.layout.x7_mall_dialog_for_single_normal_reward);
		this.mSingleNormalRewardKnown = this.findViewById(R.id.turntable_normal_reward_know_tv);
		this.mSingleNormalRewardKnown.setOnClickListener(this);

		this.mSingleNormalRewardIconIv = this.findViewById(R.id.x7_normal_reward_dialog_icon_content_iv);
		this.mSingleNormalRewardNameTv = this.findViewById(R.id.x7_normal_reward_dialog_reward_name_tv);
		this.mSingleNormalRewardNumTv = this.findViewById(R.id.turntable_normal_reward_num_tv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// View does not override equals, so this is the same identity check as ==.
		if (v.equals(this.mSingleNormalRewardKnown)){
			this.dismiss();
		}
	}

	/**
	 * A null bean is ignored and the views keep whatever they showed before.
	 */
	public void setData(MallTurnTableResultBean info){
		if (info != null){
			// The icon comes from the propIcon URL through the shared Glide loader, with the base
			// dialog's activity as context.
			GlideImageLoader.loadUrl(super.activity, info.propIcon, this.mSingleNormalRewardIconIv);
			this.mSingleNormalRewardNameTv.setText(info.propName);
			this.mSingleNormalRewardNumTv.setText(info.propNum);
		}
	}
}
