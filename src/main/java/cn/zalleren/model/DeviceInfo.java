/*
 * Gathers device, network, SIM and app build identifiers into one record that is serialized
 * through the Packable contract. The constructor fills fields from the shared application context,
 * the manifest metadata, the telephony and Wi-Fi services and saved preferences. It then lets
 * GameContext.channelKey and GameContext.versionOverride replace the channel and version code, so
 * those must be set before construction to take effect. write and read use the same field order,
 * and read discards the entries that hold constants or statics on this side. The last-login fields
 * only feed toString.
 */
package cn.zalleren.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zalleren.AppLogger;
import cn.zalleren.b.prefs.PrefsHelper;

public class DeviceInfo implements Packable
{
	public final String osName = "android";
	public String osVersion;
	public String apiLevel;
	public String model;
	public String buildDate = "201305152359"; 
	
	public String versionCode = "19";
	public final String versionName = "2.1.1";
	public String channelId = "00000000";
	public String imei;
	public String simSerial;
	/**
	 * Static, so every construction and every read overwrites one shared value, and hasImsi
	 * reports whatever was stored last.
	 */
	public static String imsi;
	public String msisdn;
	public String deviceId;
	public String operator;
	
	public String wifiMac;
	public String wifiIp;

	public static String appId = "YOUR_APP_ID";
	public static String appKey = "YOUR_APP_KEY";
	public static String softName = "麻将";
	public static String packageName = "cn.sdqp.game.mahjong";
	
	
	/**
	 * True only when an IMSI has been stored and it has at least one character; null gives false.
	 */
	public static boolean hasImsi()
	{
		return imsi != null && imsi.length() != 0;
	}
	
	public String lastLoginType;
	public String lastLoginId;

	public String propsUpdateDate = "20060101";
	public String roomsUpdateDate = "20060101";
	
	public DeviceInfo()
	{
		model = android.os.Build.MODEL;

		/* 获取渠道Id */
		try
		{
			// If the manifest has no metadata block, appInfo.metaData is null and the resulting
			// exception lands in the catch, which keeps the default channel.
			ApplicationInfo appInfo = cn.zalleren.App.context.getPackageManager()
					.getApplicationInfo(cn.zalleren.App.context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object channelId = appInfo.metaData.get("CHANNEL_ID");
			if (channelId != null)
				this.channelId = channelId.toString();

			AppLogger.logDebug(null, "ChannelID=" + this.channelId);
		} catch (Exception e)
		{
			this.channelId = "00000000";
		}

		// Runs after the metadata lookup, so a non-null channelKey always wins over the manifest
		// value.
		if (GameContext.channelKey != null)
			this.channelId = GameContext.channelKey;
		
		if(GameContext.versionOverride != null)
			this.versionCode = GameContext.versionOverride;

		osVersion = Build.VERSION.RELEASE;
		apiLevel = Build.VERSION.SDK;
		deviceId = Settings.System.getString(cn.zalleren.App.context.getContentResolver(), "android_id");

		TelephonyManager tm = (TelephonyManager)cn.zalleren.App.context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		simSerial = tm.getSimSerialNumber();
		imsi = tm.getSubscriberId();
		msisdn = tm.getLine1Number();
		operator = tm.getNetworkOperatorName();

		WifiManager wifi = (WifiManager)cn.zalleren.App.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());

		if (info != null)
		{
			wifiMac = info.getMacAddress();
			// getIpAddress yields the address packed into an int, and it is sent as that int's
			// decimal text rather than in dotted form.
			wifiIp = Integer.toString(info.getIpAddress());
		}
		
		// The int preference is turned into text by concatenation; with nothing saved this yields
		// "0" and "GUESTID".
		lastLoginType = "" + PrefsHelper.getIntOrDefault("lastlogintype", 0);
		lastLoginId = PrefsHelper.getStringOrDefault("lastloginid", "GUESTID");
	}

	@Override
	public void write(PacketBuffer out)
	{
		// The order here is the wire format, and read must consume the same twenty strings in the
		// same order.
		out.writeString(model);
		out.writeString(osName);
		out.writeString(osVersion);
		out.writeString(apiLevel);
		out.writeString(deviceId);
		out.writeString(imei);
		out.writeString(simSerial);
		out.writeString(imsi);
		out.writeString(msisdn);
		out.writeString(operator);
		out.writeString(wifiMac);
		out.writeString(wifiIp);
		out.writeString(softName);
		out.writeString(packageName);
		out.writeString(versionCode);
		out.writeString(versionName);
		out.writeString(buildDate);
		out.writeString(channelId);
		out.writeString(propsUpdateDate);
		out.writeString(roomsUpdateDate);
	}

	@Override
	public void read(PacketBuffer in)
	{
		model = in.readString();
		in.readString(); // OS name
		osVersion = in.readString();
		apiLevel = in.readString();
		deviceId = in.readString();
		imei = in.readString();
		simSerial = in.readString();
		// Writes the static field, so reading any DeviceInfo changes hasImsi for the whole
		// process.
		imsi = in.readString();
		msisdn = in.readString();
		operator = in.readString();
		wifiMac = in.readString();
		wifiIp = in.readString();
		in.readString(); // soft name
		in.readString(); // package name
		// versionCode is read but dropped, so the local value, possibly taken from
		// versionOverride, is kept.
		in.readString(); // version code
		in.readString(); // version name
		buildDate = in.readString();
		channelId = in.readString();
		propsUpdateDate = in.readString();
		roomsUpdateDate = in.readString();
	}
	
	@Override
	public String toString()
	{
		return "Model=" + model + "," +
			"OS=" + osName + "," +
			"OSVersion=" + osVersion + "," + 
			"ApiLevel=" + apiLevel + "," +
			"DeviceID=" + deviceId + "," +
			"IMEI=" + imei + "," +
			"SIMID=" + simSerial + "," +
			"IMSI=" + imsi + "," +
			"MSISDN=" + msisdn + "," +
			"Operator=" + operator + "," +
			"WifiMac=" + wifiMac + "," +
			"WifiIP=" + wifiIp + "," +
			"SoftName=" + softName + "," +
			"PackageName=" + packageName + "," +
			"VersionCode=" + versionCode + "," +
			"VersionName=" + versionName + "," +
			"SoftBuild=" + buildDate + "," +
			"ChannelID=" + channelId + "," +
			"PropsUpdateDate=" + propsUpdateDate + "," +
			"RoomsUpdateDate=" + roomsUpdateDate + "," + 
			"LastLoginType=" + lastLoginType + "," +
			"LastLoginID=" + lastLoginId;
	}
}
