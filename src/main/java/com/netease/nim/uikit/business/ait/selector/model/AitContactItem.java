package com.netease.nim.uikit.business.ait.selector.model;

/**
 * A row of the @ member picker of the UI kit. The x7 picker lists X7TeamMemberBean rows instead.
 */
public class AitContactItem {
}
