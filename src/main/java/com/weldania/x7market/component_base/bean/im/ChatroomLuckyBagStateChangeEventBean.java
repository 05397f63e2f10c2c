/*
 * An event payload that carries one state string and the ids of the lucky bags it applies to.
 */
package com.weldania.x7market.component_base.bean.im;

import java.util.List;

public class ChatroomLuckyBagStateChangeEventBean {
    private String state;
    private List<String> luckyBagIds;

    /**
     * Despite the StateFlag naming, these accessors read and write the state field directly, with
     * no conversion.
     */
    public String getStateFlag() {
        return state;
    }

    public void setStateFlag(String state) {
        this.state = state;
    }

    public List<String> getLuckyBagIds() {
        return luckyBagIds;
    }

    public void setLuckyBagIds(List<String> luckyBagIds) {
        this.luckyBagIds = luckyBagIds;
    }
}
