package com.weldania.smsdk.bean;

//空代金券样式
public class BlankMoneyVoucherBean extends MoneyVoucherBean {
}
