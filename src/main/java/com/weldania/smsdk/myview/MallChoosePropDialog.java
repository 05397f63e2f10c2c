/*
 * Shows a grid of props in a dialog and makes the user select exactly a given number of them
 * before confirming. setChoosePropData builds one item view per prop and records the target count,
 * and each item's click handler toggles the prop through setCheckProp. setCheckProp keeps three
 * things in step: the item's check icon, the prop's checked flag and the running count. It also
 * mirrors the selection into the static StageBean.notBuyCheckedPropList, which outlives the
 * dialog. The confirm button notifies the listener and dismisses only when the running count
 * equals the target.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.mall.StageBean;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.AppUtils2;

import java.util.Iterator;
import java.util.List;

public class MallChoosePropDialog extends BaseShowAndDissMisDialog implements View.OnClickListener{
    /**
     * mCurrentCheckCount is the number of props currently checked. mTotalCheckCount is the exact
     * number the user must reach before confirming.
     */
    private int mCurrentCheckCount, mTotalCheckCount;
    private TextView mMallChoosePropSureTv, mMallChoosePropCountTv;
    private GridLayout mMallChoosePropRootGl;
    private ChoosePropSuccessListener mChoosePropSuccessListener;

    protected Activity activity;
    public MallChoosePropDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        initView();
    }

    /**
     * Called once from the constructor, so the layout and confirm button listener exist before
     * setChoosePropData touches the count label or the grid.
     */
    private void initView() {
        setContentView(R.layout.x7_mall_choose_prop_dialog);
        mMallChoosePropCountTv = findViewById(R.id.x7_mall_choose_prop_count_tv);
        mMallChoosePropRootGl = findViewById(R.id.x7_mall_choose_prop_root_gl);
        mMallChoosePropSureTv = findViewById(R.id.x7_mall_choose_prop_get_tv);
        mMallChoosePropSureTv.setOnClickListener(this);
    }

    /**
     * Updates the icon, the flag and the counter before touching the shared list. A duplicate
     * check therefore still raises the count even though the early return skips the add.
     */
    private void setCheckProp(StageBean.FixedBean prop, ImageView propCheckStatus, boolean check){
        propCheckStatus.setImageResource(check ? R.drawable.x7_mall_choose_prop : R.drawable.x7_mall_not_choose_prop);//图标
        prop.checked = check;
        mCurrentCheckCount += check ? 1 : -1;//记录已选道具数量
        //选中加到集合里
        if(check){
            // Two entries are duplicates only when both stagePropId and stageId match, so the same
            // prop under another stage is added separately.
            for (StageBean.FixedBean p : StageBean.notBuyCheckedPropList) {//如果之前已经添加过一次了,就不再添加
                if(p.stagePropId.equals(prop.stagePropId)) {
                    if (p.stageId.equals(prop.stageId))
                        return;
                }
            }
            StageBean.notBuyCheckedPropList.add(prop);//选择集合
        }else {
            // Unchecking removes every entry matching on both stagePropId and stageId.
            for (Iterator<StageBean.FixedBean> iter = StageBean.notBuyCheckedPropList.iterator(); iter.hasNext();) {
                StageBean.FixedBean checkedProp = iter.next();
                if(checkedProp.stagePropId.equals(prop.stagePropId) && checkedProp.stageId.equals(prop.stageId))
                    iter.remove();
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the confirm button is handled here; item clicks use their own lambdas.
            if(v != mMallChoosePropSureTv) return;
            // With a target of 3, confirming at 2 shows the toast and leaves the dialog open. At 3
            // the listener runs first, then the dialog closes.
            if(mCurrentCheckCount == mTotalCheckCount){
                if(mChoosePropSuccessListener != null)
                    mChoosePropSuccessListener.onChoosePropSuccessListener();
                dismiss();
            }else {
                ToastUtils.show(AppUtils2.getString(R.string.x7_mall_custom_gift_choose_count_zero));
            }
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }

    }

    public void setChoosePropData(List<StageBean.FixedBean> propList, int totalCount) {
        // A target below 1 returns before anything is reset, so the previous grid and counts stay
        // as they were.
        if(totalCount<1) return;
        try{
            mTotalCheckCount = totalCount;
            // Reset because the same dialog can be refilled. The loop below rebuilds the count
            // from the props that arrive already checked.
            mCurrentCheckCount = 0;
            mMallChoosePropCountTv.setText(String.format(AppUtils2.getString(R.string.x7_mall_custom_gift_choose_count), totalCount));
            mMallChoosePropRootGl.removeAllViews();
            int size = propList.size();
            for (int i = 0; i < size; i++) {
                StageBean.FixedBean prop = propList.get(i);
                View view = View.inflate(AppContextHolder.getContext(), R.layout.x7_mall_custom_gift_prop_item_layout, null);
                ImageView propImage = view.findViewById(R.id.x7_mall_custom_gift_prop_item_add_iv);//道具图标
                TextView propNumberTv = view.findViewById(R.id.x7_mall_custom_gift_prop_number_tv);//数量
                ImageView explainIv = view.findViewById(R.id.x7_mall_custom_gift_prop_item_explain_iv);//说明
                TextView describeTv = view.findViewById(R.id.x7_mall_custom_gift_prop_item_describe_tv);//道具名字
                GlideImageLoader.loadUrl(activity,prop.propIcon, propImage);
                describeTv.setText(prop.propName);
                describeTv.setVisibility(StringUtils.isNotEmpty(prop.propName) ? View.VISIBLE : View.GONE);
                // When propNum is empty the label is left in its layout state. A value of "1" is
                // set but hidden.
                if(StringUtils.isNotEmpty(prop.propNum)){
                    propNumberTv.setText(prop.propNum);
                    propNumberTv.setVisibility("1".equals(prop.propNum) ? View.GONE : View.VISIBLE);
                }
                // The explain icon, and so its detail dialog, is reachable only for propType "2".
                explainIv.setVisibility("2".equals(prop.propType)? View.VISIBLE : View.GONE);
                explainIv.setOnClickListener(v -> {
                    //点击显示内容
                    DialogUtil2.getInstance().showMallOneButtonDialog(activity,prop.propIcon,prop.propName,prop.propDesc);
                });
                ImageView propCheckStatus = view.findViewById(R.id.x7_mall_custom_gift_choose_prop_iv);
                propCheckStatus.setVisibility(View.VISIBLE);
                propCheckStatus.setImageResource(prop.checked ? R.drawable.x7_mall_choose_prop : R.drawable.x7_mall_not_choose_prop);
                // Pre-checked props count toward the target but are not added to the shared list
                // here.
                mCurrentCheckCount += prop.checked ? 1 : 0;
                view.setOnClickListener(v -> {
                    if(prop.checked){
                        setCheckProp(prop, propCheckStatus,false);
                    }else {
                        // Checking stops at the target. With a target of 3 and 3 checked, 3+1>3
                        // shows the toast. Unchecking is always allowed and lowers the count to
                        // make room.
                        if (mCurrentCheckCount+1 > totalCount) {
                            ToastUtils.show(AppUtils2.getString(R.string.x7_mall_custom_gift_choose_count_enough));
                            return;
                        }
                        setCheckProp(prop, propCheckStatus,true);
                    }
                });
                mMallChoosePropRootGl.addView(view);
            }
        }catch (Exception e){
            LogUtils.e(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener. A null listener makes confirm just dismiss the dialog.
     */
    public void setChooseTicketTypeListener(ChoosePropSuccessListener propSuccessListener){
        this.mChoosePropSuccessListener = propSuccessListener;
    }

    public interface ChoosePropSuccessListener{
        void onChoosePropSuccessListener();
    }
}
