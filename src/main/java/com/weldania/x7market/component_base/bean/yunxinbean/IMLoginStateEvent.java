/*
 * Event object with no logic; noGroupInfoState starts at "1", so an event sent without setting it
 * leaves the tips shown.
 */
package com.weldania.x7market.component_base.bean.yunxinbean;

public class IMLoginStateEvent {
    public String noGroupInfoState = "1";//加载群聊列表显示有无我的群聊提示信息状态，0代表成功隐藏tips，1代表失败显示tips
    public String stateStr;//IMLoginStateEvent实例化配置stateStr并发送EventBus整个云信模块中第一次调用云信接口时使用，
    //作用为通过StatusCode.LOSING、StatusCode.UNLOGIN、StatusCode.NET_BROKEN、StatusCode.NOLOGINAPP、StatusCode.NOLOGINMSG五种状态使首页消息列表开启无网络状态显示
}
