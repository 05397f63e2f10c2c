/*
 * A screen with no UI that starts another app's activity from intent extras and then finishes
 * itself. With jump_type "x7_sdk_jump_to_market" it saves a return activity name in shared
 * preferences and launches the given market component, passing the jump data and this class's name
 * as the return target. Otherwise it launches the package and activity named in the extras. Inside
 * one fixed host package, it uses the activity name saved earlier instead.
 */
package com.weldania.smsdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weldania.smsdk.utils.AppUtils2;

public class SdkShareToOtherAppActivity extends Activity {

	/**
	 * Preferences key linking the two branches: written on the outbound jump, read on the return.
	 */
	public static final String SPECIAL_MARKET_JUMP_KEY = "specialMarketJump";
	String actName;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String jumpType = intent.getStringExtra("jump_type");
		if("x7_sdk_jump_to_market".equals(jumpType)){
			//跳转到应用市场
			String packageName = intent.getStringExtra("x7_market_package_name");
			// This local shadows the field and names the market activity to open.
			String actName = intent.getStringExtra("x7_market_act_name");
			String jumpDatas = intent.getStringExtra("x7sdkJumpDatas");
			String packageNameX7sy = intent.getStringExtra("x7sdkPackageName");
			this.actName = intent.getStringExtra("x7sdkActName");
			// Written with commit, which writes synchronously, so the value is stored before the
			// other app starts.
			AppUtils2.getSharedPreferences().edit().putString(SPECIAL_MARKET_JUMP_KEY,this.actName).commit();
			String actNameX7sy = SdkShareToOtherAppActivity.class.getName();

			Intent otherIntent = new Intent(Intent.ACTION_VIEW);
			otherIntent.addCategory(Intent.CATEGORY_DEFAULT);
			otherIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			otherIntent.setAction(Intent.ACTION_VIEW);

			ComponentName otherComponentName = new ComponentName(packageName,actName);
			// Starts the target in a new task, as the caller is another app.
			otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			otherIntent.setComponent(otherComponentName);
			Bundle bundle = new Bundle();
			bundle.putString("x7sdkJumpDatas",jumpDatas);
			bundle.putString("x7sdkPackageName",packageNameX7sy);
			bundle.putString("x7sdkActName",actNameX7sy);
			bundle.putString("x7_sdk_jump_to_market_new","true");
			otherIntent.putExtras(bundle);
			startActivity(otherIntent);
		}else{
			String packageName = intent.getStringExtra("x7sdkPackageName");
			actName = intent.getStringExtra("x7sdkActName");

			//当前应用为指定包名时，跳回之前保存的页面
			if("com.ckwyzf.x7sy".equals(AppUtils2.getPackageName())){
				packageName = "com.ckwyzf.x7sy";
				// Falls back to "" if no name was saved.
				actName = AppUtils2.getSharedPreferences().getString(SPECIAL_MARKET_JUMP_KEY,"");
			}
			ComponentName componentName = new ComponentName(packageName,actName);
			Intent intentX7 = new Intent();
			intentX7.setComponent(componentName);
			startActivity(intentX7);
		}
		// Both branches finish right away, so this activity never stays on the back stack.
		finish();
	}
}
