package com.weldania.x7market.component_base.bean.im;

/**
 * The body of a team message telling that the team's live state changed. Receivers only check
 * that it is there and then fetch the live info again.
 */
public class X7LiveMessageBean {
}
