/*
 * A bottom dialog that shows one coupon with a receive button. Callers fill the texts through the
 * getters and set the coupon type id before the button is tapped, because the click sends that id.
 * A tap starts a limit request and passes its response into a receive request, and each outcome is
 * shown as a toast on the UI thread. The dialog dismisses itself right after starting the first
 * request, without waiting for either reply. show() re-applies the animation and sets a
 * wrap-content height each time it is called.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class X7CouponDialog extends BaseBottomDialog {

    private TextView title_tv;
    private TextView coupon_price_tv;
    private TextView coupon_desc_tv;
    private TextView coupon_priceLadder_tv;
    private TextView coupon_effectTimes_tv;
    private TextView receive_tv;
    private View mRoot;
    private ScrollView scrollView;
    private ConstraintLayout constraintLayout;

    /**
     * Sent with both requests. It stays null until setConpon_type_id is called.
     */
    private String conpon_type_id;

    /**
     * Assigned only by the two-argument constructor, after initView. That is early enough, because
     * the click handler reads it only when the button is tapped.
     */
    private Activity activity;

    public X7CouponDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public X7CouponDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        activity = (Activity) context;
    }

    private void initView(){
        setContentView(R.layout.x7_dialog_coupon_cl);
        initWindow();
        mRoot = findViewById(R.id.coupon_root);
        title_tv = (TextView) findViewById(R.id.dialog_x7coupon_title_tv);
        scrollView = (ScrollView) findViewById(R.id.dialog_x7coupon_scrollView);
        constraintLayout = (ConstraintLayout) findViewById(R.id.dialog_x7coupon_rootView_cl);
        coupon_price_tv = (TextView) findViewById(R.id.item_coupon_price_tv);
        coupon_desc_tv = (TextView) findViewById(R.id.item_coupon_desc_tv);
        coupon_priceLadder_tv = (TextView) findViewById(R.id.item_coupon_priceLadder_tv);
        coupon_effectTimes_tv = (TextView) findViewById(R.id.item_coupon_effectTimes_tv);
        receive_tv = (TextView) findViewById(R.id.dialog_x7coupon_receive_tv);

        // The receive request runs only if the limit request succeeds, and the limit request's
        // response string is passed unchanged as its fourth argument.
        receive_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //领取IM代金券
                YunXinHttpUtil.getInstance().x7WelfareLimit("12", "2", conpon_type_id, activity, new ImRequestCallback() {
                    @Override
                    public void onSuccess(Call call, final String response) {
                        //领取IM代金券
                        YunXinHttpUtil.getInstance().receiveIMCouponData("12", "0", conpon_type_id, response, activity, new ImRequestCallback() {
                            @Override
                            public void onSuccess(Call call, String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int errorno = json.getInt("errorno");
                                    // An errorno of 0 shows the fixed success string. Any other
                                    // value shows the server's errormsg text.
                                    if (errorno == 0) {
                                        AppContextHolder.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showOnMainThread(activity, AppContextHolder.getString(R.string.receive_coupon_success), Toast.LENGTH_LONG);
                                            }
                                        });
                                    } else {
                                        // getString throws JSONException when errormsg is absent,
                                        // and so does getInt when errorno is absent. In both cases
                                        // the error is only logged and no toast appears.
                                        final String msg = json.getString("errormsg");
                                        AppContextHolder.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showOnMainThread(activity, msg, Toast.LENGTH_LONG);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e("请求群聊代金券信息：" + LogUtils.getExceptionMessage(e));
                                }
                            }

                            @Override
                            public void onException(Exception e, final String msg) {
                                if (StringUtils.isNotEmpty(msg)) {
                                    LogUtils.e(msg);
                                }
                                // A network failure comes with an empty msg; the generic hint is
                                // shown then.
                                AppContextHolder.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showOnMainThread(activity, StringUtils.isNotEmpty(msg) ? msg : AppContextHolder.getString(R.string.x7_get_gift_fail_hint), Toast.LENGTH_LONG);
                                    }
                                });
                            }
                        });




                    }

                    // A failed limit check never reaches the receive request; the message is
                    // logged and a toast is shown (the generic hint when the message is empty).
                    @Override
                    public void onException(Exception e, final String msg) {
                        if (StringUtils.isNotEmpty(msg)) {
                            LogUtils.e(msg);
                        }
                        AppContextHolder.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showOnMainThread(activity, StringUtils.isNotEmpty(msg) ? msg : AppContextHolder.getString(R.string.x7_get_gift_fail_hint), Toast.LENGTH_LONG);
                            }
                        });
                    }
                });

                // Runs as soon as the request chain has started, so the dialog closes before any
                // reply arrives. The later toasts use activity rather than this dialog.
                X7CouponDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces the base window setup. The window takes the full width, is pinned to the bottom
     * centre and uses the pay dialog animation. Its height is set in show().
     */
    @Override
    public void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.Base_payDiaAnim);	//修改动画
        window.setAttributes(layoutParams);
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    public TextView getCoupon_price_tv() {
        return coupon_price_tv;
    }

    public TextView getCoupon_desc_tv() {
        return coupon_desc_tv;
    }

    public TextView getCoupon_priceLadder_tv() {
        return coupon_priceLadder_tv;
    }

    public TextView getCoupon_effectTimes_tv() {
        return coupon_effectTimes_tv;
    }

    public String getConpon_type_id() {
        return conpon_type_id;
    }

    public void setConpon_type_id(String conpon_type_id) {
        this.conpon_type_id = conpon_type_id;
    }

    /**
     * Before the base show, this re-applies the animation and sets the height in the window's
     * attribute object to wrap content. If there is no window, it skips straight to the base show.
     */
    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Base_payDiaAnim);    //修改动画
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        super.show();
    }
}
