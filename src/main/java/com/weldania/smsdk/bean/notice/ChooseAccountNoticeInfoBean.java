/*
 * Holds a push notice payload as one nested AccountPushBean, whose string fields carry the
 * content, image, jump and open-app settings.
 */
package com.weldania.smsdk.bean.notice;

public class ChooseAccountNoticeInfoBean {
    public AccountPushBean noticeInfo;
    
    public class AccountPushBean {
        public String extends_data;
        public String image_type;
        public String content;
        public String jump_type;
        public String open_app;
        public String image;
    }
}
