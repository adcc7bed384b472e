/*
 * Gives static access to device details. Build values are read once, when the class is
 * initialized. The telephony identifiers and the Android ID are fetched on each call through
 * App.activity, which must be set before any method here runs.
 */
package cn.zalleren.ui;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zalleren.App;

/**
 * 获取硬件信息
 *
 */
public class DeviceInfo 
{
	/**
	 * Android SDK版本号
	 */
	public static String SDK_VERSION = android.os.Build.VERSION.SDK;
	/**
	 * 机器型号
	 */
	public static String MODEL = android.os.Build.MODEL;
	/**
	 * Android版本
	 */
	public static String RELEASE = android.os.Build.VERSION.RELEASE;
	
	/**
	 * 获取设备ID
	 * @return 设备ID
	 */
	public static String getDeviceId()
	{
        // Each telephony getter looks up the TelephonyManager anew and returns its value as is,
        // with no caching or null handling.
        TelephonyManager tm = (TelephonyManager)App.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
	}

	/**
	 * 获取IMSI号
	 * @return IMSI号
	 */
	public static String getSubscriberId()
	{
        TelephonyManager tm = (TelephonyManager)App.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
	}

	/**
	 * 获取本机手机号（可能为空）
	 * @return 本机手机号
	 */
	public static String getLine1Number()
	{
        TelephonyManager tm = (TelephonyManager)App.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
	}

	/**
	 * 获取SIM卡号
	 * @return SIM卡号
	 */
	public static String getSimSerialNumber()
	{
        TelephonyManager tm = (TelephonyManager)App.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
	}	
	
	/**
	 * 获取Android ID号
	 * @return Android ID号
	 */
	public static String getAndroidId()
	{
	    // Reads the ANDROID_ID key through the activity's content resolver on every call.
	    return Settings.System.getString(App.activity.getContentResolver(), 
	    		Settings.Secure.ANDROID_ID);
	}
}
