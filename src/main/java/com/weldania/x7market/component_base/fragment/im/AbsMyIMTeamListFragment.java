/*
 * Requires IM team-list fragments to take a listener for new-message counts; all other behavior
 * comes from IMBaseFragment.
 */
package com.weldania.x7market.component_base.fragment.im;

import com.weldania.x7market.component_base.myinterface.im.MessageAmountListener;

public abstract class AbsMyIMTeamListFragment extends IMBaseFragment{
    public abstract void setIMNewMessageAmountListener(MessageAmountListener messageAmountListener);
}
