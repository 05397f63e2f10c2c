package com.weldania.x7market.component_base.bean.im;

/**
 * A custom tip sent in a live chat room: its type ("4" = lucky bag state change) and its data.
 */
public class X7LiveCustomMessageBean {

    private String type;

    private Data data;

    public String getType() {
        return type;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private ChatroomLuckyBagStateChangeEventBean chatroomLuckyBagStateChangeEvent;

        public ChatroomLuckyBagStateChangeEventBean getChatroomLuckyBagStateChangeEvent() {
            return chatroomLuckyBagStateChangeEvent;
        }
    }
}
