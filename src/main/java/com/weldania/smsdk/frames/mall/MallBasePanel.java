/*
 * An abstract base for mall tabs that ties view building to data loading and to payment events.
 * onCreateView registers with EventBus, then calls createContentView, bindViews and loadData in
 * that order, so bindViews can rely on contentView and loadData on the bound views. An exception
 * in any step is logged, and whatever contentView holds, possibly null, is returned. entryRequest
 * and activityId must be set before the view is created, as MallActivity.bindPanel does. Pay
 * events for this panel's activityId are routed to onPaySuccess, and the panel unregisters from
 * EventBus on destroy.
 */
package com.weldania.smsdk.frames.mall;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.bean.mall.EventMallPayStatus;
import com.weldania.smsdk.bean.mall.MallEntryRequestBean;
import com.weldania.smsdk.framekit.panel.Panel;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function:商城基类布局
 * fileName:com.weldania.smsdk.frames.mall.MallBasePanel
 */
public abstract class MallBasePanel extends Panel {

    protected View contentView;
    protected String activityId;

    //商城请求参数bean
    protected MallEntryRequestBean entryRequest;

    public MallBasePanel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Checking first avoids a duplicate-registration error when the view is created again
            // for the same panel.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            contentView = createContentView();
            bindViews();
            loadData();
        } catch (Exception e) {
            LogUtils.log(LogUtils.toLogString(e));
            e.printStackTrace();
        }

        return contentView;
    }

    public abstract View createContentView();

    public abstract void bindViews();

    /**
     * A no-op by default, so a panel without remote data need not override it.
     */
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Valid only after createContentView has set contentView.
     */
    protected View findView(@IdRes int id) {
        return contentView.findViewById(id);
    }

    public void setEntryRequest(MallEntryRequestBean entryRequest) {
        this.entryRequest = entryRequest;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMallPayStatus payStatus) {
        // A panel with no activityId ignores every pay event.
        if (ArrayUtils.isAnyEmpty(activityId)) {
            LogUtils.log("this mall Tab activityId is null");
            return;
        }
        if (payStatus == null) {
            return;
        }
        // Calling equals on activityId tolerates a null payStatus.activityId. Events for other
        // activities or other statuses are ignored.
        if (activityId.equals(payStatus.activityId) && EventMallPayStatus.PAY_SUCCESS == payStatus.payStatus) {
            onPaySuccess();
        }
    }

    /**
     * Subclasses call super first and then reload or start tracking.
     */
    protected void onPaySuccess() {
        LogUtils.log("mallPaySuccess");
    }
}
