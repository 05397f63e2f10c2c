/*
 * Reads text, channel numbers and properties from the app's assets, and copies a bundled APK to
 * external storage before starting the system installer. readAssetText and readAssetAsString both
 * go through readStreamText. readAssetText substitutes "1" for a failure, an empty result or "0",
 * while readAssetAsString returns "" on failure. The two channel getters cache their result in
 * static fields but reload whenever the cache is "1", "0" or empty, so a result of "1" is
 * recomputed on every call.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.weldania.base.R;
import com.weldania.base.x7http.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class AssetHelper {

	/**
	 * Both caches start at "1", which the getters treat as unset, so the first call always loads.
	 */
	private static String toutiaoChannelId = "1";
	private static String channelId = "1";

	/**
	 * 读取assets目录下的文本，为空或为"0"时返回"1"
	 */
	public static String readAssetText(Context context, String fileName) {
		AssetManager assetManager = context.getAssets();
		InputStream ims;
		try {
			ims = assetManager.open(fileName);
			if (ims == null) {
				return "1";
			}
			String text = readStreamText(ims);
			if (StringUtils.isEmpty(text) || "0".equals(text)) {
				text = "1";
			}
			return text;
		} catch (Exception e) {
			return "1";
		}
	}

	public static String readStreamText(InputStream in) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = br.readLine()) != null) {
				// Lines are appended without separators, so a file with lines "12" and "3" yields
				// "123"; a read error returns what was gathered so far.
				sb.append(line);
			}
		} catch (Exception e) {
			return sb.toString();
		} finally {
			// Closing happens only if the reader was created; closing it also closes the wrapped
			// stream, and any close error is swallowed.
			if (null != br) {
				try {
					br.close();
					br = null;
					in.close();
					in = null;
				} catch (Exception e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 读取今日头条渠道号
	 *
	 * @return
	 */
	public static String getToutiaoChannelId() {
		if ("1".equals(toutiaoChannelId) || "0".equals(toutiaoChannelId)
				|| StringUtils.isEmpty(toutiaoChannelId)) {
			try {
				SharedPreferences prefs = AppContextHolder.getPreferences();
				// The nested arguments are evaluated before getString runs, so channel.txt is read
				// on every load even when toutiaoTgId is stored. The lookup order is toutiaoTgId,
				// then device_channel, then the asset.
				String value = prefs.getString(
						"toutiaoTgId",
						prefs.getString("device_channel",
								readAssetText(AppContextHolder.getContext(), "channel.txt")));
				// parseInt normalises the text, so "007" becomes "7". Text that is not a plain
				// integer, such as " 7" or "abc", throws, is logged, and leaves the cached value
				// unchanged.
				toutiaoChannelId = (Integer.parseInt(value) + "")
						.trim();
				if (StringUtils.isEmpty(toutiaoChannelId)
						|| "0".equals(toutiaoChannelId)) {
					toutiaoChannelId = "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return toutiaoChannelId;
	}

	/**
	 * 读取渠道号
	 * 
	 * @return
	 */
	public static String getChannelId() {
		if ("1".equals(channelId) || "0".equals(channelId)
				|| StringUtils.isEmpty(channelId)) {
			try {
				String value = readAssetText(AppContextHolder.getContext(), "channel.txt");
				channelId = (Integer.parseInt(value) + "").trim();
				if (StringUtils.isEmpty(channelId) || "0".equals(channelId)) {
					channelId = "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return channelId;
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
		byte[] bs = new byte[1024];
		int len = 0;
		while ((len = in.read(bs)) != -1) {
			out.write(bs, 0, len);
		}
	}

	/**
	 * 读取assets目录下的文件, 并安装apk文件
	 * 
	 * @param activity
	 * @param fileName
	 */
	public static void installApkFromAssets(final Activity activity,
			String fileName) {
		AssetManager assetManager = activity.getAssets();
		try {
			// The asset is opened and the target file created on the calling thread, so failures
			// there reach the outer catch and show x7base_erro8. Failures during the copy show
			// x7base_erro7 instead.
			final InputStream in = assetManager.open(fileName);
			// The target path is fixed, so each call overwrites the same file in external storage.
			final File file = new File(Environment.getExternalStorageDirectory(), "X7XJoffi.apk");
			final FileOutputStream out = new FileOutputStream(file);
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						copyStream(in, out);
						in.close();
						out.flush();
						out.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								try {
									intent.setDataAndType(
											Uri.parse("file://" + file.toString()),
											"application/vnd.android.package-archive");
									activity.startActivity(intent);
								} catch (Exception e) {
									// file:// 被拒绝时改用 FileProvider
									intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									intent.setDataAndType(
											FileProvider.getUriForFile(activity.getApplicationContext(),
													activity.getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), "X7XJoffi.apk")),
											"application/vnd.android.package-archive");

									activity.startActivity(intent);
								}

								ThreadManager.getMainPool().remove(this);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						try {
							in.close();
						} catch (IOException ignored) {
						}
						try {
							out.close();
						} catch (IOException ignored) {
						}
						ToastUtils.show(activity, AppContextHolder.getContext().getString(R.string.x7base_erro7) + e.toString());
					}
				}
			};
			ThreadManager.getMainPool().submit(task);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(activity, AppContextHolder.getContext().getString(R.string.x7base_erro8) + e.toString());
		}
	}

	public static String readAssetAsString(Context context, String fileName) {
		// Unlike readAssetText, a failure yields "", and an empty or "0" file is returned as is.
		String result = "";
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(fileName);
			result = readStreamText(is);
		} catch (Exception e) {
			LogUtils.logError("读取城市AssertResource 出错:" + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	public static Properties loadAssetProperties(Context context, String fileName) {
		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			properties.load(is);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("hao", LogUtils.stackTraceString(e));
			// Returns null rather than an empty Properties on any load failure, so callers must
			// check for null; the finally block still closes the stream.
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		return properties;
	}
}
