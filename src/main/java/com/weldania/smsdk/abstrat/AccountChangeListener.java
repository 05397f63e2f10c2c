/*
 * Callback for deleting one saved account and for handing over the whole account list.
 */
package com.weldania.smsdk.abstrat;

import com.weldania.smsdk.bean.UserLoginInfoBean;

import java.util.List;

public interface AccountChangeListener {
    //账号删除
    void deleteAccount(UserLoginInfoBean curUserLoginInfoB);
    //设置账号列表
    void setAccountList(List<UserLoginInfoBean> accountList);
}
