package com.netease.nim.uikit.business.ait.selector.adapter;

/**
 * The UI kit's @ member picker list. The x7 picker shows its members with X7AitMemberAdapter.
 */
public class AitContactAdapter {
}
