/*
 * Parses a JSON jump payload into JumpToSdkExtendsData and, when its jump type is 1, asks
 * BlessingBagManager to open the blessing bag for the payload's group tid and id, passing
 * "marquee" as the source; callers reach it through one lazily created shared instance.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.app.BlessingBagManager;
import com.weldania.smsdk.bean.JumpToSdkExtendsData;

/**
 * 跳转处理工具类
 * 负责处理各种跳转逻辑
 */
public class JumpHandler {
	private static JumpHandler instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static JumpHandler getInstance() {
		if (instance == null) {
			instance = new JumpHandler();
		}
		return instance;
	}
	
	/**
	 * 处理跳转
	 * @param activity Activity
	 * @param jsonString JSON数据
	 */
	public void handleJump(Activity activity, String jsonString) {
		try {
			if (StrUtilsSDK.IsKong(jsonString)) {
				return;
			}
			JumpToSdkExtendsData jumpSdkExtendsBean = JsonParser.fromJson(jsonString, JumpToSdkExtendsData.class);
			// A null parse result or any jump type other than 1 is ignored; parse errors land in
			// the catch and are only logged.
			if (jumpSdkExtendsBean != null && jumpSdkExtendsBean.getJumType() == 1) {
				BlessingBagManager.getInstance().openBlessingBagForGroup(activity, 
						jumpSdkExtendsBean.getGroupTid(), jumpSdkExtendsBean.getGroupId(), "marquee");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError(LogUtils.getStackTraceString(e));
		}
	}
}
