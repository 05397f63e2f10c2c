/*
 * Fills a dialog's list of lucky-bag countdowns, one row per bag with owner avatar, name, amount
 * and a live seconds counter. onRefresh swaps the list on the main thread; each bind builds a
 * fresh counter TextView and starts a CountDownTimer aimed at the bag's deadline. When any row's
 * timer runs out it dismisses the owning dialog.
 */
package com.netease.nim.uikit.x7.adapter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.CountDownLuckyBagsBean;
import com.netease.nim.uikit.x7.dialog.X7ImBlessingBagCountDownDetailDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取红包倒计时详情适配器
 */
public class X7BlessingBagCountDownDetailAdapter extends RecyclerView.Adapter<X7BlessingBagCountDownDetailAdapter.CountDownDetailViewHolder>{
    /**
     * Starts empty and is replaced by reference in onRefresh.
     */
    private List<CountDownLuckyBagsBean> countDownLuckyBags;
    /**
     * Every row's timer dismisses this dialog when it finishes.
     */
    private X7ImBlessingBagCountDownDetailDialog downDetailDialog;

    public X7BlessingBagCountDownDetailAdapter(X7ImBlessingBagCountDownDetailDialog downDetailDialog) {
        this.downDetailDialog = downDetailDialog;
        // The field has no initializer, so this always creates an empty list and the count stays 0
        // until onRefresh runs.
        if (countDownLuckyBags == null)countDownLuckyBags = new ArrayList<>();
    }

    public void onRefresh(List<CountDownLuckyBagsBean> luckyBags){
        try {
            // The swap is posted, so it happens on the main thread after this call returns, and
            // callers may run on any thread.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    countDownLuckyBags = luckyBags;
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public CountDownDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_im_blessing_bag_count_down_detail_item,parent,false);
        return new CountDownDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountDownDetailViewHolder holder, int position) {
        try {
            CountDownLuckyBagsBean countDownLuckyBag;
            // getItemCount equals the list size, so position stays below it and the modulo leaves
            // it unchanged, e.g. 1 % 3 = 1.
            if (countDownLuckyBags.size() >= 2){
                countDownLuckyBag = countDownLuckyBags.get(position % countDownLuckyBags.size());
            }else {
                countDownLuckyBag = countDownLuckyBags.get(position);
            }
            Glide.with(AppContextHolder.getContext()).load(countDownLuckyBag.getLuckyBagOwnerAvatar()).into(holder.luckyBagOwnerAvatarIv);
            holder.luckyBagOwnerNameTv.setText(countDownLuckyBag.getLuckyBagOwnerName());
            holder.luckyBagCountTv.setText(String.format(AppContextHolder.getString(R.string.x7_im_get_blessing_bag_number),countDownLuckyBag.getLuckyBagAmount()));
            // A new counter view is made per bind; clearing the container first leaves it holding
            // exactly one.
            TextView countDownTv = new TextView(holder.countDownLl.getContext());
            countDownTv.setTextColor(Color.parseColor("#ff9900"));
            // Counter text is 26dp in landscape and 35dp otherwise.
            float dpSize = (AppContextHolder.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 26f : 35f;
            countDownTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
            // The timer is started from a posted task, so its first tick comes after this bind
            // finishes.
            setBlessingBagCountDown(countDownTv, countDownLuckyBag);
            holder.countDownLl.removeAllViews();
            holder.countDownLl.addView(countDownTv);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        return countDownLuckyBags.size();
    }

    /**
     * Caches the row's views; only countDownLl, the avatar, name and count views are used in
     * binding.
     */
    static class CountDownDetailViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout blessingBagCountDownTopLl;
        private LinearLayout countDownLl;
        private ImageView luckyBagOwnerAvatarIv;
        private TextView luckyBagOwnerNameTv;
        private TextView luckyBagCountTv;
        private TextView countdownTv;
        public CountDownDetailViewHolder(View itemView) {
            super(itemView);
            blessingBagCountDownTopLl = itemView.findViewById(R.id.blessingBagCountDownTopLl);
            countDownLl = itemView.findViewById(R.id.countdownLl);
            luckyBagOwnerAvatarIv = itemView.findViewById(R.id.luckyBagOwnerAvatarIv);
            luckyBagOwnerNameTv = itemView.findViewById(R.id.luckyBagOwnerNameTv);
            luckyBagCountTv = itemView.findViewById(R.id.luckyBagCountTv);
            countdownTv = itemView.findViewById(R.id.countdownTv);
        }
    }

    public void setBlessingBagCountDown(TextView countDownTv, CountDownLuckyBagsBean bagsBean) {
        // Creating the timer inside a main-thread task ties its callbacks to the main looper, so
        // onTick may touch the view.
        AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // getCountdown is in seconds from the bag's currentTime stamp, so the timer
                    // runs to that deadline and a row bound again shows the time left, ticking once
                    // per second. Remaining time is truncated to whole seconds, so 2500 ms shows
                    // "2s".
                    CountDownTimer countDownTimer = new CountDownTimer((bagsBean.getCurrentTime()+bagsBean.getCountdown())*1000-System.currentTimeMillis(),1000) {
                        public void onTick(long millisUntilFinished) {
                            String time = String.valueOf((int)millisUntilFinished/1000);
                            countDownTv.setText(time + "s");
                        }

                        public void onFinish() {
                            // If the deadline has already passed the duration is zero or negative,
                            // and CountDownTimer.start calls onFinish at once, closing the dialog.
                            downDetailDialog.dismiss();
                        }
                    };
                    countDownTimer.start();
                }
            });
    }

}
