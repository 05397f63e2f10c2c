package com.weldania.smsdk.bean.facebook;

import java.io.Serializable;

/**
 * Facebook 登录后带到注册页的信息
 */
public class FacebookInfoBean implements Serializable {
}
