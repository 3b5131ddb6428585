/*
 * Static helpers that read the active network and telephony state, with no shared state apart from
 * GetNetIp, which writes the public IP and city into GlobalState from a background thread. The
 * connectivity checks differ in strictness. checkNet needs a connected active network, isConnected
 * also limits mobile data to non-roaming UMTS, checkNetWork only needs an available network, and
 * the Wi-Fi and mobile checks look at the network type alone. Of the telephony getters, only
 * getProvidersName catches exceptions.
 */
package cn.dortemex.technician.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络信息获取
 * */
public class NetworkUtils {

	/**
	 * 检测networ是否可用
	 */
	public static boolean checkNet(Context context) {

		// Any exception, including one from a null context, falls through to false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {

				NetworkInfo info = connectivity.getActiveNetworkInfo();

				if (info != null && info.isConnected()) {

					// Returns true only when there is an active network, isConnected() is true and
					// its state is CONNECTED.
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean isConnected(Context context) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);

		TelephonyManager teleMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// When the background data setting is off, the result is false no matter how the device is
		// connected.
		if ((networkInfo != null) && connMgr.getBackgroundDataSetting()) {

			int netType = networkInfo.getType();

			int subType = networkInfo.getSubtype();

			// Wi-Fi returns its connected flag. A mobile network on LTE, or on UMTS while roaming,
			// returns false even when it is connected.
			if (netType == ConnectivityManager.TYPE_WIFI) {
				return networkInfo.isConnected();
			} else if ((netType == ConnectivityManager.TYPE_MOBILE)
					&& (subType == TelephonyManager.NETWORK_TYPE_UMTS)
					&& (!teleMgr.isNetworkRoaming())) {
				return networkInfo.isConnected();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWork(Context c) {

		if (c != null) {

			ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(c.CONNECTIVITY_SERVICE);

			// "no" marks that no available network was found.
			String mNetWorkState = "no";

			try {

				NetworkInfo info = connectivity.getActiveNetworkInfo();

				if (info != null && info.isAvailable()) {

					mNetWorkState = info.getExtraInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Wi-Fi whose getExtraInfo is null gives true, and so does any extra-info string other
			// than "no". False comes only when the marker survives, meaning no available network
			// or extra info equal to "no".
			if (mNetWorkState == null || !mNetWorkState.equals("no")) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * 判断是否开启wifi网络
	 */
	public static boolean isOpenWifi(Context c) {

		// Checks only the type of the active network, not whether it is connected. A null context
		// throws.
		boolean network = false;

		ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(c.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {

			network = true;
		}

		return network;
	}

	/**
	 * 是否开启了移动网络
	 */
	public static boolean isMobileDataNet(Context c) {

		// Like isOpenWifi, this looks at the active network's type alone.
		boolean mobNetStatus = false;

		ConnectivityManager connectivity = (ConnectivityManager) c
				.getSystemService(c.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			mobNetStatus = true;
		}

		return mobNetStatus;
	}

	/**
	 * 当前手机的IEMI号
	 */
	public static String getDeviceImei(Context mContext) {

		// A null context gives "". Otherwise the device id is returned as is and may be null.
		if(mContext!=null){
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}else{
			return "";
		}
	}

	public static String getProvidersName(Context context) {

		// This default survives only when an exception is thrown, for example a SecurityException
		// without phone-state permission. A null IMSI and unmatched prefixes return "unkwon",
		// spelled that way.
		String ProvidersName = "无权限获取";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();
			System.out.println("imid = " + IMSI);
			if (IMSI == null)
				return "unkwon";
			// Prefixes are tested with startsWith in this order, and each carrier label covers the
			// prefixes listed beside it.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "移动";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ProvidersName = "联通";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
					|| IMSI.startsWith("46011")) {
				ProvidersName = "电信";
			} else {
				return "unkwon";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}

	/**
	 * 当前手机的SIM序列号
	 */
	public static String getSIM(Context mContext) {

		String simSerialNumber = null;
		if(mContext!=null){
			TelephonyManager tm = (TelephonyManager) mContext
			.getSystemService(Context.TELEPHONY_SERVICE);
			simSerialNumber = tm.getSimSerialNumber();
		}
		
		// A missing serial or a null context both give "". Otherwise the serial is trimmed.
		return simSerialNumber == null ? "" : simSerialNumber.trim();
	}

	/**
	 * 获取当前手机的android系统版本
	 */
	public static String getDeviceOs(Context mContext) {

		// The context only gates the result; the version string comes from Build.
		return mContext != null ? android.os.Build.VERSION.RELEASE : "";
	}

	// 获取ip地址
	public static String getIPAddress() {

		String ipaddress = "0.0.0.0";

		try {

			Enumeration<?> en = java.net.NetworkInterface.getNetworkInterfaces();

			while (en.hasMoreElements()) {

				NetworkInterface nif = (NetworkInterface) en.nextElement();

				Enumeration<?> inet = nif.getInetAddresses();

				while (inet.hasMoreElements()) {

					InetAddress ip = (InetAddress) inet.nextElement();

					if (!ip.isLoopbackAddress()) {

						ipaddress = ip.getHostAddress();

						return ipaddress;
					}
				}
			}

		} catch (SocketException ex) {
		}

		return ipaddress;
	}


	/**
	 * 网络设置提示弹窗
	 * 
	 * @param context
	 * @param msg
	 */
	public static void setNetworkMethod(final Context context, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("网络设置提示").setMessage(msg);

		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = null;

				// SDK levels above 10 open the generic settings action. Older levels target the
				// settings component explicitly with a VIEW action.
				if (Build.VERSION.SDK_INT > 10) {

					intent = new Intent("android.settings.SETTINGS");

				} else {

					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.Settings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}

				context.startActivity(intent);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		builder.create().show();
	}

	/**
	 * 用来获取当前网络类型2G，3G，4G,wifi
	 */
	public static String getNetInfo(Context c) {

		ConnectivityManager connectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// Only an available active network is classified. Mobile subtypes are grouped by
		// generation, Wi-Fi returns "wifi", and every other case returns "unknow".
		if (networkInfo != null && networkInfo.isAvailable()) {

			int subtype = networkInfo.getSubtype();

			int networkType = networkInfo.getType();

			if (networkType == ConnectivityManager.TYPE_MOBILE) {

				switch (subtype) {

				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by
				// 11
					return "2G";

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by
				// 12
				case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by
				// 14
				case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by
					// 15
					return "3G";

				case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by
					// 13
					return "4G";

				// Mobile subtypes not listed above, including any newer ones, also return
				// "unknow".
				default:
					return "unknow";
				}

			} else if (networkType == ConnectivityManager.TYPE_WIFI) {

				return "wifi";
			}
		}

		return "unknow";
	}

	/**
	 * Maps a TelephonyManager network subtype to a display name without grouping by generation.
	 * Unmatched values give "UNKNOWN".
	 */
	public static String getNetworkTypeName(int type) {
		
		String strNetworkType = "";
		
		switch (type) {
		
		case TelephonyManager.NETWORK_TYPE_GPRS:
		
			strNetworkType = "GPRS";
			break;
			
		case TelephonyManager.NETWORK_TYPE_EDGE:
		
			strNetworkType = "EDGE";
			break;
			
		case TelephonyManager.NETWORK_TYPE_UMTS:
		
			strNetworkType = "UMTS";
			break;
			
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		
			strNetworkType = "HSDPA";
			break;
			
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		
			strNetworkType = "HSUPA";
			break;
			
		case TelephonyManager.NETWORK_TYPE_HSPA:
		
			strNetworkType = "HSPA";
			break;
			
		case TelephonyManager.NETWORK_TYPE_CDMA:
		
			strNetworkType = "CDMA";
			break;
			
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		
			strNetworkType = "CDMA - EvDo rev. 0";
			break;
			
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		
			strNetworkType = "CDMA - EvDo rev. A";
			break;
			
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		
			strNetworkType = "CDMA - EvDo rev. B";
			break;
			
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		
			strNetworkType = "CDMA - 1xRTT";
			break;
			
		case TelephonyManager.NETWORK_TYPE_LTE:
		
			strNetworkType = "LTE";
			break;
			
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		
			strNetworkType = "CDMA - eHRPD";
			break;
			
		case TelephonyManager.NETWORK_TYPE_IDEN:
		
			strNetworkType = "iDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		
			strNetworkType = "HSPA+";
			break;
			
		default:
		
		strNetworkType = "UNKNOWN";
		break;
		
		}
		
		return strNetworkType;
	
	}

	/**

	 * 获取网络ip

	 */

	public static void GetNetIp() {
		new Thread(){
			public void run() {
				GlobalState.getGlobalHttpUtils().send(
						HttpRequest.HttpMethod.GET, "http://pv.sohu.com/cityjson?ie=utf-8", null,new RequestCallBack<Object>(){
							
							@Override
							public void onSuccess(ResponseInfo<Object> arg0) {
								Logger.logInfo("外网ip   "+arg0.result);
								if(arg0.result !=null){
									 try {
										// The response body is a script assignment. Removing its
										// leading assignment text leaves a JSON object whose cip
										// and cname fields become GlobalState.ip and ipCity;
										// optString gives "" for a missing key.
										String ips = arg0.result.toString().replace("var returnCitySN = ", "");
										JSONObject jsonObject = new JSONObject(ips);
										if (jsonObject != null) {
											GlobalState.ip = jsonObject.optString("cip");
											GlobalState.ipCity=jsonObject.optString("cname");
											
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							
							// A failed request changes nothing, so GlobalState keeps whatever IP
							// and city it held before.
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								
							}
						});
				
			};
		}.start();


	}


}
