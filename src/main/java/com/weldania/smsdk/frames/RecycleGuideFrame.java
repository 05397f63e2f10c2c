/*
 * Requests recycle-coupon details for the game saved under "game_id". When they arrive, it shows
 * up to six coupons in a grid whose shape depends on orientation and count, with an invite block
 * below. Both blocks start hidden and appear only after a response. The response's jump data is
 * kept in fields that the get-voucher button later passes to the sell-account dialog, while the
 * other buttons jump to the market app. Each button except back first reports a click code
 * together with the "is_prompt" extra.
 */
package com.weldania.smsdk.frames;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.RecycleVoucherAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.RecycleGetCouponBeans;
import com.weldania.smsdk.bean.jump.SdkJumpAppDataBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.http.SdkApiClient;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.utils.sensor.SensorTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Shows the vouchers that can be got by recycling game accounts, and the invite rewards.
 */

public class RecycleGuideFrame extends SidebarFrameActivity implements View.OnClickListener {

    private String token;
    private String jumpType;
    private String onlineState;
    private String smallAccountType;
    private String gameId;
    private String guid;
    /**
     * Stays "-1" until onInitComplete reads the "is_prompt" extra; only reportClick uses it.
     */
    private String isPrompt = "-1";

    /**
     * This is the size of the list before trimming, so it can exceed six. The span rules match
     * only 1, 3 and 5, and any other count gets one column per item.
     */
    private int couponCount;
    /**
     * Null until a successful response; onClick reads its jump_data.
     */
    private RecycleGetCouponBeans couponBeans;


    private RecycleVoucherAdapter voucherAdapter;
    private RelativeLayout voucherLayout;
    private RelativeLayout inviteVoucherLayout;
    private TextView backTv;
    private TextView explainTv;
    private TextView gameNameTv;
    private TextView getVoucherTv;
    private TextView moreVoucherTv;
    private TextView centerTitleTv;
    private TextView voucherSubtitleTv;
    private RecyclerView voucherRecycler;
    private ImageView firstVoucherIcon;
    private ImageView secondVoucherIcon;

    /**
     * Loads the recycle coupon details for the game saved under "game_id".
     */
    private void loadCouponDetail() {
        // The game id comes from the preferences returned by AppUtils2, while the token comes from
        // this frame's prefs under the key returned by sPLG().
        String savedGameId = AppUtils2.getSharedPreferences().getString("game_id", "");
        token = prefs.getString(UrlAndConstanUtils.sPLG(), "");
        SdkApiClient.getInstance().getCouponDetail(savedGameId, token, getActivity(), new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("SDK回收代金券引导详情: " + e);
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An "errorno" other than 0 is dropped without a log; a parse error or a
                    // missing field lands in the catch below.
                    int statusCode = jsonObject.getInt("errorno");
                    if (statusCode == 0) {
                        couponBeans =
                                JsonParser.fromJson(jsonObject.toString(), RecycleGetCouponBeans.class);
                        // Coupons are shown before the jump fields are read, so a response without
                        // jump_data still shows its list, and only the field copy fails into the
                        // catch.
                        showCoupons(couponBeans);

                        jumpType = couponBeans.jump_data.jump_type;
                        onlineState = couponBeans.jump_data.online_state;
                        smallAccountType = couponBeans.jump_data.smallaccount_type;
                        gameId = couponBeans.jump_data.gid;
                        guid = couponBeans.jump_data.guid;

                    }
                } catch (Exception e) {
                    LogUtils.log(LogUtils.getStackTrace(e));
                }
            }
        });
    }


    /**
     * With no coupons, only the invite block is shown and the coupon grid stays hidden.
     */
    private void showCoupons(RecycleGetCouponBeans response) {
        if (response.coupon_list == null || response.coupon_list.size() <= 0) {
            inviteVoucherLayout.setVisibility(View.VISIBLE);
            return;
        }
        couponCount = response.coupon_list.size();
        // Example: eight coupons are cut to the first six, while couponCount stays 8.
        if (couponCount >= 6) {
            // copy the first six before clearing, the sub list is only a view of the original
            List<RecycleGetCouponBeans.RecycleCouponBean> couponList = new ArrayList<>(response.coupon_list.subList(0, 6));
            response.coupon_list.clear();
            response.coupon_list.addAll(couponList);
        }

        voucherLayout.setVisibility(View.VISIBLE);
        inviteVoucherLayout.setVisibility(View.VISIBLE);
        int orientation = this.getResources2().getConfiguration().orientation;
        // Only landscape with three or five coupons uses the six-column grid; every other case
        // uses two columns.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE && (couponCount == 3 || couponCount == 5))) {
            setupSixColumnLayout();
        } else {
            setupVoucherGrid();
        }
        voucherAdapter = new RecycleVoucherAdapter(response.coupon_list, getActivity());
        response.coupon_list.clear();
        voucherRecycler.setAdapter(voucherAdapter);
        // The title is wrapped in quotes and a yellow font tag between two localized strings, then
        // rendered as HTML.
        if (StringUtils.isAllNotEmpty(response.show_title)) {
            gameNameTv.setText(Html.fromHtml(getString3(R.string.x7base_recycle_account) + "<font color='#fff000'>“" + response.show_title + "”</font>" + getString3(R.string.x7_get_recycle_voucher_text)));
        }
    }

    /**
     * Examples in two columns: three coupons give two half-width items, then one full-width item.
     * Five coupons give two rows of two and a full-width last item. A single coupon spans both
     * columns.
     */
    private void setupVoucherGrid() {
        //创建2列的表格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        voucherRecycler.setLayoutManager(gridLayoutManager);
        voucherRecycler.setPadding(AppContextHolder.dpToPx(36), 0, AppContextHolder.dpToPx(36), 0);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //根据position返回要显示为多少列，参数position为第几个列表item，从0开始
                return (couponCount == 3 && position == 2) || (couponCount == 5 && position == 4) ? 2 //如果是一行显示3个，第3个item就填充两列
                        : (couponCount == 1 && position == 0) ? 2 : 1;
            }
        });
    }

    /**
     * Each item takes two of the six columns, so three coupons fill one row. With five coupons,
     * the first three fill a row and the last two take three columns each.
     */
    private void setupSixColumnLayout() {
        //创建6列的表格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        voucherRecycler.setLayoutManager(gridLayoutManager);
        voucherRecycler.setPadding(AppContextHolder.dpToPx(10), 0, AppContextHolder.dpToPx(10), 0);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //根据position返回要显示为多少列，参数position为第几个列表item，从0开始
                return (couponCount == 5 && (position == 3 || position == 4)) ? 3 : 2;
            }
        });
    }

    /**
     * 上报数据
     */
    private void reportClick(String type) {
        // The click codes sent are "2" for get voucher, "4" for more vouchers and "3" for the
        // invite block. Only success is handled in the callback, and an exception thrown while
        // sending is logged.
        try {
            SdkApiRequest.getInstance().reportCouponStatistics(getActivity(), "1", type, isPrompt, new RequestHelper(), new HttpCallback() {
                @Override
                public void onSuccess(Call call, String response) {

                }
            });
        } catch (Exception e) {
            LogUtils.log(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_recycle_guide_sdk;
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        backTv = (TextView) findViewById2(R.id.recycle_voucher_back);
        centerTitleTv = (TextView) findViewById2(R.id.recycle_voucher_center_title);
        moreVoucherTv = (TextView) findViewById2(R.id.more_voucher_tv);
        centerTitleTv.setText("");

        voucherLayout = (RelativeLayout) findViewById2(R.id.recycle_voucher_rl);
        gameNameTv = (TextView) findViewById2(R.id.recycle_game_name_tv);
        voucherRecycler = (RecyclerView) findViewById2(R.id.recycle_game_voucher_recyclerView);
        explainTv = (TextView) findViewById2(R.id.recycle_game_voucher_explain_tv);
        getVoucherTv = (TextView) findViewById2(R.id.recycle_voucher_get_tv);

        inviteVoucherLayout = (RelativeLayout) findViewById2(R.id.invite_voucher_rl);
        firstVoucherIcon = (ImageView) findViewById2(R.id.invite_first_voucher_iv);
        secondVoucherIcon = (ImageView) findViewById2(R.id.invite_second_voucher_iv);
        // Both blocks stay hidden until showCoupons runs.
        voucherLayout.setVisibility(View.GONE);
        inviteVoucherLayout.setVisibility(View.GONE);
        // The first drawable of each pair is used when isSessionValid returns false, and the
        // second when it returns true.
        firstVoucherIcon.setImageResource(!AppManager.getInstance().isSessionValid()
                ? R.drawable.x7_invite_first_voucher_icon : R.drawable.x7_international_invite_first_voucher_icon);
        secondVoucherIcon.setImageResource(!AppManager.getInstance().isSessionValid()
                ? R.drawable.x7_invite_second_voucher_icon : R.drawable.x7_international_invite_second_voucher_icon);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        backTv.setOnClickListener(this);
        getVoucherTv.setOnClickListener(this);
        moreVoucherTv.setOnClickListener(this);
        inviteVoucherLayout.setOnClickListener(this);

    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
        // isPrompt is read after the request starts; it is only used by reportClick on a later
        // click.
        loadCouponDetail();
        isPrompt = (String) getArguments().getExtra("is_prompt");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backTv) {
            finishFrame();
        } else if (v == getVoucherTv) {
            reportClick("2");
            // The second-to-last argument is true only when the session is valid and the jump data
            // marks game_is_foreign as "1"; the other arguments come from the stored jump fields.
            if (AppManager.getInstance().isSessionValid() && "1".equals(couponBeans.jump_data.game_is_foreign)) {
                MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 0, gameId, guid, smallAccountType, null, jumpType, onlineState, true, false);
            } else {
                MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 0, gameId, guid, smallAccountType, null, jumpType, onlineState, false, false);
            }
        } else if (v == moreVoucherTv) {
            reportClick("4");
            boolean isJumped = MarketJumpHelper.getInstance().findInstalledMarket( getActivity() );
            // When no installed market app is found, the prompt label is set before
            // startMarketJump is called; the same result is also passed to SensorTracker.
            if( !isJumped )
                MarketJumpHelper.getInstance().pendingInstallPrompt = "SDK领取更多";
            MarketJumpHelper.getInstance().startMarketJump(getActivity(), "jumpToMainActivity");
            SensorTracker.reportCouponClick( "0", "SDK领取更多",  isJumped );
        } else if (v == inviteVoucherLayout) {
            reportClick("3");
            SdkJumpAppDataBean dataBean = new SdkJumpAppDataBean();
            // The bean is serialized with Gson and passed as the jump data, unlike the plain
            // target name used by the more-vouchers button.
            dataBean.jump_type = "19";//跳转类型
            dataBean.jump_info = "GetMoneyTicket";
            String data = new Gson().toJson(dataBean);
            boolean isJumped = MarketJumpHelper.getInstance().findInstalledMarket( getActivity() );
            if( !isJumped )
                MarketJumpHelper.getInstance().pendingInstallPrompt = "SDK领取邀请奖励";
            MarketJumpHelper.getInstance().startMarketJump(getActivity(), data);
            SensorTracker.reportCouponClick( "0", "SDK领取邀请奖励",  isJumped );
        }
    }
}
