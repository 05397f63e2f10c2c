/*
 * Gathers device facts (screen size, density, orientation, a phone identifier, the WebView user
 * agent and whether the device looks real) and caches most of them in the shared preferences from
 * AppContextHolder, so later calls skip the platform query. Each cached value has a sentinel
 * meaning "not known yet": 0 for sizes, "0" for the phone flag and "-1" for the identifier and
 * user agent. The activity-based size getters also store scale and density, which the deprecated
 * dpToPx reads. Until one of them has run, dpToPx uses a default scale of 3. isRealDevice is the
 * only public path into the private hardware checks.
 */
package com.weldania.base.x7http.uuid;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weldania.base.R;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.uuid.emulatordetect.EmulatorDetector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfo {

	static DeviceInfo instance;
	private static DisplayMetrics displayMetrics;
	private static final String IMEI_PREF_KEY = "x7_phone_imei";
	private static final String UA_PREF_KEY = "x7_phone_ua";

	private static String customInfo;

	/**
	 * Lazily creates the single shared instance; the second null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}

	public static int getPhoneWidth(Activity activity) {
		if (activity == null) {
			return -1;
		}
		SharedPreferences sp = AppContextHolder.getPreferences();
		// A stored 0 counts as "not cached", so a measured width of 0 is never saved and is
		// measured again on the next call.
		int phoneWidth = sp.getInt("sp_phone_width", 0);
		if (phoneWidth != 0) {
			return phoneWidth;
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		phoneWidth = dm.widthPixels;
		if (phoneWidth != 0) {
			sp.edit().putInt("sp_phone_width", phoneWidth).commit();
		}
		float sc = activity.getResources().getDisplayMetrics().density;
		// Saving the scale here is what lets the deprecated dpToPx work without a context.
		sp.edit().putFloat("sp_phone_scale", sc).commit();

		cacheDisplayDensity(activity);
		return phoneWidth;
	}

	/**
	 * 获取手机屏幕宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics dm = AppContextHolder.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取手机屏幕高度
	 */
	public static int getScreenHeight() {
		DisplayMetrics dm = AppContextHolder.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕高度
	 *
	 * @param activity
	 *            上下文
	 * @return 屏幕高度
	 */
	public static int getPhoneHeight(Activity activity) {
		if (activity == null) {
			return -1;
		}
		SharedPreferences sp = AppContextHolder.getPreferences();
		// Kept under its own key, separate from the width, so each dimension is cached and
		// measured on its own.
		int phoneHight = sp.getInt("sp_phone_hight", 0);
		if (phoneHight != 0) {
			return phoneHight;
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		phoneHight = dm.heightPixels;
		if (phoneHight != 0) {
			sp.edit().putInt("sp_phone_hight", phoneHight).commit();
		}
		float sc = activity.getResources().getDisplayMetrics().density;
		sp.edit().putFloat("sp_phone_scale", sc).commit();

		cacheDisplayDensity(activity);
		return phoneHight;
	}

	/**
	 * 获取当前屏幕的方向
	 */
	public static String getOrientation(Activity activity) {
		Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Anything other than landscape, including an undefined orientation, is reported as
		// portrait.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			return "landscape";
		} else {
			return "portrait";
		}

	}

	/**
	 * 缓存屏幕密度
	 */
	public static float cacheDisplayDensity(Activity activity) {
		// Reuses one static DisplayMetrics across calls; each call overwrites it from the
		// activity's display.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
		}
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		AppContextHolder.getPreferences().edit().putFloat("sp_phone_density", density).commit();

		return density;
	}

	/**
	 * 根据px值来设置其在不同尺寸及分辨率手机上的大小
	 */
	@Deprecated
	public static int dpToPx(float dp) {
		SharedPreferences sp = AppContextHolder.getPreferences();
		// Falls back to 3 when no size getter has stored a scale; for example, 10 dp gives 10 * 3
		// + 0.5 = 30.5, which truncates to 30.
		float sc = sp.getFloat("sp_phone_scale", 3);
		return (int) (dp * sc + 0.5f);
	}

	/**
	 * px 转换为 dp
	 */
	public static int pxToDp(Activity context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest; for example, 45 px at density 3 gives
		// 15.5, which truncates to 15.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 判断是否平板
	 */
	public static boolean isLargeScreen(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// Masks out the size bits, so both large and xlarge layouts count as large.
		return (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * 存储是否真机的sp
	 */
	public static String getMobilePhoneFlag(Activity activity) {
		String mobileFlag = "0";
		SharedPreferences sp = AppContextHolder.getPreferences();
		// "0" means unchecked, so emulator detection runs only once; after that the stored "1"
		// (real) or "-1" (emulator) is returned.
		mobileFlag = sp.getString("sp_real_mobilePhone_app", "0");
		if ("0".equals(mobileFlag)) {
			boolean isRealPhone = !EmulatorDetector.getInstance().detect(activity);
			if (isRealPhone) {
				mobileFlag = "1";
				sp.edit().putString("sp_real_mobilePhone_app", "1").commit();
			} else {
				mobileFlag = "-1";
				sp.edit().putString("sp_real_mobilePhone_app", "-1").commit();
			}
		}
		return mobileFlag;
	}

	private boolean hasBluetoothDevice(Activity context) {
		BluetoothAdapter mBluetoothAdapter =
				BluetoothAdapter.getDefaultAdapter();
		// With no adapter, this shows a toast as well as returning false, so callers of
		// isRealDevice may see UI output.
		if (mBluetoothAdapter == null) {
			ToastUtils.show(context, context.getString(R.string.x7base_PhoneInfo_bluetooth));
			return false;
		}
		String name = mBluetoothAdapter.getName();
		return !StringUtils.isEmpty(name);
	}

	private boolean hasSensorDevice(Activity context) {
		SensorManager mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_LIGHT);
		// Without a light sensor, the result falls back to emulator detection; if detection
		// throws, the device is given the benefit of the doubt and the method returns true.
		if (lightSensor == null) {
			boolean isEmulator;
			try {
				isEmulator = EmulatorDetector.getInstance().detect(context);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			return isEmulator ? false : true;
		} else {
			return lightSensor == null ? false : true;
		}
	}

	private boolean isNotX86Cpu(Activity context) {
		ProcessBuilder cmd;
		String cpuInfo = "";
		InputStream in = null;
		InputStreamReader ins = null;
		BufferedReader re = null;
		Process process = null;
		try {
			// Reads /proc/cpuinfo through cat and joins the lines without separators before
			// searching for the vendor strings.
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			cmd = new ProcessBuilder(args);
			process = cmd.start();
			StringBuffer sb = new StringBuffer();
			String readLine = "";
			in = process.getInputStream();
			ins = new InputStreamReader(in, "utf-8");
			re = new BufferedReader(ins);
			while ((readLine = re.readLine()) != null) {
				sb.append(readLine);
			}
			re.close();
			ins.close();
			cpuInfo = sb.toString().toLowerCase();
			if (cpuInfo != null) {
				// A match on "intel" or "amd" anywhere in the lowercased text counts as an x86
				// CPU, and the method returns false.
				if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
					return false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure to run or read the command counts as x86, which makes isRealDevice
			// return false.
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
			try {
				re.close();
				ins.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	public static String getImei() {
		String imei = AppContextHolder.getPreferences().getString(IMEI_PREF_KEY, "-1");
		// A value other than "-1" came from an earlier successful lookup and is returned without
		// any permission check.
		if (!"-1".equals(imei)) {
			return imei;
		}
		try {
			Context context = AppContextHolder.getContext();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(),
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Without READ_PHONE_STATE this returns the "-1" sentinel and nothing is stored,
				// so later calls try again.
				return imei;
			}
			// 如果是国内的手机，大部分都是双卡单待，防止获取不到
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				imei = tm.getDeviceId();
				if (StringUtils.isEmpty(imei)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// On M and later, slots 0 and 1 are tried in turn when the default call
						// gives nothing.
						imei = tm.getDeviceId(0);
						if (StringUtils.isEmpty(imei)) {
							imei = tm.getDeviceId(1);
						}
					}
				}
				if (!(StringUtils.isEmpty(imei) || "-1".equals(imei))) {
					AppContextHolder.getPreferences().edit().putString(IMEI_PREF_KEY, imei)
							.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(imei)) {
			imei = "-1";
		}
		return imei;
	}

	public static String getCustomInfo() {
		// Callers get an empty string instead of whatever empty value was set.
		return StringUtils.isEmpty(customInfo) ? "" : customInfo;

	}

	public static void setCustomInfo(String info) {
		customInfo = info;
	}

	public static String getUserAgent() {
		String ua = AppContextHolder.getPreferences().getString(UA_PREF_KEY, "-1");
		if (!"-1".equals(ua)) {
			return ua;
		}
		try {
			// From KitKat on, the static call avoids building a WebView; older versions create one
			// just to read its settings and then destroy it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ua = WebSettings.getDefaultUserAgent(AppContextHolder.getContext());
			} else {
				WebView webView = new WebView(AppContextHolder.getContext());
				ua = webView.getSettings().getUserAgentString();
				webView.destroy();
			}
			// Only a real value is cached, so a failed lookup is retried on the next call.
			if (StringUtils.isNotEmpty(ua) && !"-1".equals(ua)) {
				AppContextHolder.getPreferences().edit().putString(UA_PREF_KEY, ua)
						.apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isNotEmpty(ua)) {
			ua = "-1";
		}
		return ua;
	}

	/**
	 * dp 转换为 px
	 *
	 * @param dip
	 *            一个以 dip 为单位的距离值
	 * @return 一个以像素为单位的距离值
	 */
	public static int dpToPx(Context context, float dip) {
		// applyDimension multiplies by the display density, and 0.5 is added to round; for
		// example, 2.5 dip at density 2.0 gives 5.0 + 0.5, which truncates to 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public boolean isRealDevice(Activity activity) {
		try {
			// The checks run in order (CPU, Bluetooth, sensor) and stop at the first failure; an
			// exception from any of them also yields false.
			if (!isNotX86Cpu(activity)) {
				return false;
			}
			if (!hasBluetoothDevice(activity)) {
				return false;
			}
			if (!hasSensorDevice(activity)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
