/*
 * Market proxy for the IM demo whose game-detail jump does nothing: it makes no CC call and shows
 * no toast.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;

/**
 * IM DEMO 里面调用的市场 CC 代理
 */
public class IMDemoMarketCCProxy extends MarketCCProxy {

    @Override
    public void jumpToGameDetailActivity(Activity activity, String gameId, String gameType, String from, String joinTeamEntrance) {

    }

}
