/*
 * Static helpers used across the client: toasts and progress or alert dialogs, soft keyboard
 * control, network and GPS checks, and the reply-parsing steps that HttpRequestThread relies on.
 * Reply handling runs in order: getByte drains the stream, parseJson reads the "result" code, then
 * parseJsonMulti, parseJsonMultiForGK or parseJsonMultiForGKEnglish turns the "data" array into a
 * list of string maps. The parsers throw JSONException when the structure is wrong, so a caller
 * can map every parse failure to one error code.
 */
package com.ixvevio.recruitstudentsclient.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixvevio.recruitstudentsclient.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	public static final String TAG = "Tools";
	
	/**
	 * Any exception while building or showing the toast is printed, not thrown.
	 */
	static public void showToast(Context mContext, String str) {
		try {
			Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog must already be constructed. It is cancelable, so the back key dismisses it.
	 */
	static public void showDialog(Context mContext,ProgressDialog dialog){
		dialog.setMessage("加载中...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	static public void showDialog(Context mContext,ProgressDialog dialog,String title) {
		dialog.setMessage(title);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Unlike the two-argument showToast, this version doesn't catch exceptions; the toast is
	 * placed at the given gravity with zero offsets.
	 */
	static public void showToast(Context mContext, String str, int gravity) {

		Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Returns true only when the active network is mobile or Wi-Fi. A null ConnectivityManager or
	 * no active network gives false. The loop over all networks only logs the connected indices
	 * and doesn't affect the result.
	 */
	static public boolean isNetworkAvailable(Context mContext) {

		boolean network = false;
		ConnectivityManager conn = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			// 获取网络连接管理的对象
			NetworkInfo[] info = conn.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.d(TAG, "isNetworkAvailable -  I " + i);
					}
				}
			}
			NetworkInfo info1 = conn.getActiveNetworkInfo();
			if (info1 != null) {
				// 如果当前的网络连接成功并且网络连接可用
				Log.d(TAG, "isNetworkAvailable - 是否有网络： "
						+ info1.isAvailable());
				// Any other active type, such as Ethernet, matches neither branch, so network
				// stays false.
				if (info1 != null
						&& info1.getType() == ConnectivityManager.TYPE_MOBILE) {
					Log.d(TAG, "isNetworkAvailable - 有3G网络");
					network = true;
				} else {
					Log.d(TAG, "isNetworkAvailable - 没有3G网络");
					if (info1 != null
							&& info1.getType() == ConnectivityManager.TYPE_WIFI) {
						Log.d(TAG, "isNetworkAvailable - 有wifi连接");
						network = true;
					} else {
						Log.d(TAG, "isNetworkAvailable - 没有wifi连接");
					}
				}
			} else {
				Log.d(TAG, "isNetworkAvailable - 完成没有网络！");
				network = false;
			}
		}
		return network;
	}

	public static void toggleSoftInput(Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard: it hides it when shown and shows it when hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/* 打开、关闭软件盘 */
	public static boolean isSoftInputOpen(Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive reports whether any view is active for the input method, which is not the same
		// as the keyboard being visible.
		return imm.isActive();
	}

	public static void openSoftInput(Context mContext, View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void closeSoftInput(final Activity mContext) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting
			// NullPointerException is caught below.
			imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static float getDensity(Context mContext) {
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		return metric.density;
	}

	/* 判断GPS是否开启 */
	public static boolean isOpenGPS(Context mContext) {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/* 打开GPS */
	public static void openGPS(Context mContext) {
		Intent intent = new Intent();
		intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		// This flag lets a Context that isn't an Activity start the settings screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 找不到定位设置界面时打开通用设置
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				mContext.startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	// 显示警告窗口
	public static AlertDialog.Builder showAlertDialog(Context mContext, String title,
			String message) {
		// Returns the builder without showing it, so the caller can add buttons and call show().
		// setCancelable(false) means only a button can close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMessage(message).setNegativeButton("取消", null);
		builder.setCancelable(false);
		return builder;
	}

	/**
	 * 网络请求字节数据获取
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] getByte(final InputStream inStream) throws IOException {
		// Reads in 2048-byte chunks until read returns -1. The stream is left open for the caller
		// to close.
		byte[] buffer = new byte[2048];
		try {
			ByteArrayOutputStream byteOutPut = new ByteArrayOutputStream();
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				byteOutPut.write(buffer, 0, len);
			}
			return byteOutPut.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so that HttpRequestThread reports a service error instead of parsing
			// partial data.
			throw e;
		}
	}

	/**
	 * JSon数据只获取result的值
	 * @param strResult
	 * @return
	 * @throws JSONException
	 */
	public static String parseJson(String strResult) throws JSONException {
		// 获取JSONObject
		JSONObject jsonObject = new JSONObject(strResult);
		// 获取key:result的值
		String resultString = jsonObject.getString("result");
		// getString throws JSONException when "result" is missing. A numeric result is coerced to
		// text, for example 101 becomes "101", so the string compares still match.
		System.out.println("result:="+resultString);
		return resultString;
	}

	/**
	 * 
	 * @param strResult
	 * @param strs
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<HashMap<String, String>> parseJsonMulti(
			String strResult, String[] strs) throws JSONException {
		// 获取JSONObject
		JSONObject jsonObject = new JSONObject(strResult);
		// 获取key:data的值
		JSONArray jsonObjs = jsonObject.getJSONArray("data");
		// Builds one map per element of "data", keyed by the names in strs, and URL-decodes only
		// the "title" field. A missing field is caught per key, so that map just lacks the key. A
		// missing "data" array throws.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// 遍历data里面的内容
		for (int i = 0; i < jsonObjs.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
			HashMap<String, String> map = new HashMap<String, String>();
			for (int j = 0; j < strs.length; j++) {
				try {
					if (strs[j].equals("title")) {
						map.put(strs[j],
								getDecodeString(jsonObj.getString(strs[j])));
					} else {
						map.put(strs[j], jsonObj.getString(strs[j]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * 返回gkxx数据
	 * @param strResult
	 * @param key
	 * @param value
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<HashMap<String, String>> parseJsonMultiForGK(
			String strResult, String key, String value) throws JSONException {
		// 获取JSONObject
		JSONObject jsonObject = new JSONObject(strResult);
		// 获取key:data的值
		JSONArray jsonObjs = jsonObject.getJSONArray("data");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// 遍历data里面的内容
		try {
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// Element 0 supplies only kh and name. Each later element becomes a one-entry map
				// from its key field's value to its value field's value. Example: with key "kmmc"
				// and value "cj", {"kmmc":"A","cj":"90"} becomes {"A":"90"}.
				if (i == 0) {
					map.put("kh", jsonObj.getString("kh"));
					map.put("name", jsonObj.getString("name"));
					list.add(map);
				} else {
					map.put(jsonObj.getString(key), jsonObj.getString(value));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
		return list;
	}

	public static ArrayList<HashMap<String, String>> parseJsonMultiForGKEnglish(
			String strResult) throws JSONException {
		// 获取JSONObject
		JSONObject jsonObject = new JSONObject(strResult);
		// 获取key:data的值
		JSONArray jsonObjs = jsonObject.getJSONArray("data");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// 遍历data里面的内容，只取第一条
		try {
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// Only element 0 is read, and cj is stored under the key "成绩". The result has at
				// most one map, and an empty data array gives an empty list.
				if (i == 0) {
					map.put("kh", jsonObj.getString("kh"));
					map.put("name", jsonObj.getString("name"));
					map.put("成绩", jsonObj.getString("cj"));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
		return list;
	}

	/**
	 * 返回当前查询日期的代码串
	 * 
	 * @param date
	 * @return
	 */
	public static String getQueryTypeForTime(Date date) {
		// Returns "" for null. Otherwise it tests month m (1 to 12) and day d from the latest
		// window backward, so the first match wins. Trace m=10, d=14: the three earlier tests
		// fail, so the result is "1:3:10". For m=3, d=5 the result is "0:4:1". m=1, d=1 falls to
		// the else branch and gives "2:5:12", the same as late in the year.
		String typeString = "";
		if (date == null) {
			typeString = "";
		} else {
			int d = date.getDate();
			int m = date.getMonth() + 1;
			// 从年末往前按日期区间取代码
			if (m > 12 || (m == 12 && d >= 19)) {
				typeString = "2:5:12";
			} else if (m > 11 || (m == 11 && d >= 29)) {
				typeString = "1:5:11";
			} else if (m > 10 || (m == 10 && d >= 15)) {
				typeString = "0:5:10";
			} else if (m > 10 || (m == 10 && d >= 14)) {
				typeString = "1:3:10";
			} else if (m > 10 || (m == 10 && d >= 10)) {
				typeString = "0:3:10";
			} else if (m > 9 || (m == 9 && d >= 4)) {
				typeString = "2:1:9";
			} else if (m > 8 || (m == 8 && d >= 23)) {
				typeString = "2:2:8";
			} else if (m > 6 || (m == 6 && d >= 25)) {
				typeString = "1:1:6";
			} else if (m > 4 || (m == 4 && d >= 22)) {
				typeString = "1:2:4";
			} else if (m > 1 || (m == 1 && d >= 2)) {
				typeString = "0:4:1";
			} else {
				typeString = "2:5:12";
			}
		}
		return typeString;
	}

	public static ProgressDialog showLoginDialog(Context mContext) {
		ProgressDialog mLoginDialog = new ProgressDialog(mContext);
		mLoginDialog.setIndeterminate(true);
		mLoginDialog.setCancelable(true);
		mLoginDialog.show();
		// Set after show() so that the custom layout replaces the content the dialog installs when
		// first shown; set before show(), it would be overwritten.
		mLoginDialog.setContentView(R.layout.my_progressbar_view_layout);
		return mLoginDialog;
	}

	public static String getDecodeString(String data) {
		// The one-argument decode uses the platform default charset and turns '+' into a space.
		return URLDecoder.decode(data);
	}

	public static String parseDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = "";
		try {
			Date da = sdf.parse(date);
			// Drops zero padding, so month 03 becomes 3 and day 07 becomes 7. A parse failure
			// returns "".
			dateString = (da.getYear() + 1900) + "-" + (da.getMonth() + 1)
					+ "-" + (da.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * PackageManager 提供了很多关于应用包的查询功能，下面这个功能就是获取当前应用的版本信息
	 */
	public static String getVersionName(Context context) {
		// A null context or a package that isn't found gives "".
		String versionName = "";
		if (context == null) {
			return versionName;
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {

				versionName = pi.versionName;

				// The app label is only printed; it isn't returned.
				String appName = pi.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				System.out.println("appName-->>>>" + appName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
