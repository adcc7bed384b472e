/*
 * Static network, connectivity and sound helpers. fetchBytes is the core HTTP path: it opens an
 * HttpURLConnection, directly or through a fixed HTTP proxy, POSTs a body when one is given, and
 * returns the whole response as bytes. The shorter fetchBytes and fetchString overloads fill in
 * defaults and delegate to it, and fetchBytesAsync runs it on a new thread through FetchTask. The
 * other fetch methods each build their own request to fixed targets and return the text they
 * gathered. The MediaPlayer helpers play, pause and stop sounds loaded from the app's assets
 * through App.instance.
 */
package cn.zalleren.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.zalleren.AppLogger;
import cn.zalleren.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetHelper {
	public static final String localeTag = "zh-cn"; // 语言类型

	/**
	 * Starts playback at once. If setup throws, the error is logged and the same partly set up
	 * player is still returned, so null comes back only when openFd yields null.
	 */
	public static MediaPlayer playAsset(String fullsnd, boolean loop) {
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor fd = App.instance.getAssets().openFd(fullsnd);
			if (fd == null)
				return null;
			// The offset and length are needed because an asset descriptor points into the package
			// file; without them the player would read from the start of that file.
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());
			mp.setLooping(loop);
			// prepare blocks until the player is ready and must come before start.
			mp.prepare();
			mp.start();
			AppLogger.logDebug(null, "成功开始" + (loop ? "循环播放" : "播放") + fullsnd);
		} catch (Exception e) {
			AppLogger.logDebug(null, "声音文件播放失败:" + fullsnd);
			AppLogger.logException(e);
		}
		return mp;
	}

	/**
	 * 判断网络是否可用
	 */
	public static Boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo;
		ConnectivityManager connectivity = (ConnectivityManager) (context
				.getApplicationContext()).getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {

			return false;

		} else {
			networkInfo = connectivity.getActiveNetworkInfo();

			// Counts as available only when an active network exists and reports itself available;
			// with no connectivity service or no active network the result is false.
			if (networkInfo != null && networkInfo.isAvailable()) {

				return true;

			}
		}

		return false;
	}

	/**
	 * 获取默认语言环境的国家代码
	 * 
	 * @return 小写的国家代码,如中国是cn
	 */
	public static String getCountryCode() {

		// toLowerCase uses the default locale here; the result is empty if the locale has no
		// country.
		return (Locale.getDefault().getCountry().toLowerCase());
	}

	/**
	 * 通过网络URL取得文本(经由10.0.0.172代理,按GBK解码)
	 */

	public static String fetchText(String url) {
		String ur = url;
		Log.d(null, "ur =" + ur);
		Log.d(null, "urlString =" + url);
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			// Always routed through the fixed HTTP proxy, with a 10 s connect timeout and a 5 s
			// read timeout.
			URL uurl = new URL(ur);
			HttpURLConnection connection = (HttpURLConnection) uurl
					.openConnection(
							new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress("10.0.0.172", 80)));
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(5000);

			connection.setRequestMethod("GET");

			is = connection.getInputStream();
			// The response is decoded as GBK, whatever charset the server declares.
			isr = new InputStreamReader(is, "GBK");

			br = new BufferedReader(isr);
			String temp;
			// readLine drops line breaks and the lines are appended with no separator, so a
			// multi-line body comes back as one line.
			while ((temp = br.readLine()) != null) {
				Log.d(null, "temp =" + temp);
				sb.append(temp);
			}
			is.close();

			connection.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(null, "sb.toString() =" + sb.toString());
		// On an I/O failure, the text read so far is returned, possibly empty, rather than null.
		return sb.toString();

	}

	public static void stopPlayer(MediaPlayer mp) {

		// The player cannot be used again after release; a new one has to come from playAsset.
		mp.stop();
		mp.release();

	}

	/**
	 * 异步读取url指向的二进制数据
	 * 
	 * @param url
	 * @param useProxy
	 *            是否走代理
	 * @param data
	 *            发送的数据,不为null时使用POST
	 * @param listener
	 *            回调
	 * @return 总是true
	 */
	public static boolean fetchBytesAsync(String url, boolean useProxy,
			byte[] data, DataCallback listener) {
		// Starts one new thread per call, with no pool; the callback runs on that worker thread,
		// so any UI work in it must be posted to the main thread.
		new Thread(new FetchTask(url, useProxy, data, listener)).start();
		return true;
	}

	/**
	 * 从url读取字节数据,data不为null时使用POST发送
	 * 
	 * @param url
	 * @param useProxy
	 *            是否使用proxy
	 * @param data
	 *            发送的数据
	 * @return 读取的数据,失败时为null
	 */
	public static byte[] fetchBytes(String url, boolean useProxy, byte[] data) {
		try {
			URL ur = new URL(url);
			HttpURLConnection http = null;
			// The proxy route uses the same fixed proxy as fetchText.
			if (useProxy) {
				http = (HttpURLConnection) ur
						.openConnection(new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress("10.0.0.172", 80)));
			} else {
				http = (HttpURLConnection) ur.openConnection();
			}

			http.setConnectTimeout(10000);
			http.setReadTimeout(10000);

			// The body is written and the stream closed before getInputStream sends the request;
			// when data is null, the default GET is used.
			if (data != null) {
				http.setRequestMethod("POST");
				http.setDoOutput(true);

				OutputStream os = http.getOutputStream();
				os.write(data);
				os.close();
			}

			DataInputStream dis = new DataInputStream(
					http.getInputStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until the end of the stream, holding the whole body in memory.
			while ((n = dis.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			byte[] by = bos.toByteArray();
			dis.close();
			http.disconnect();
			return by;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including an HTTP error status that makes getInputStream throw, ends here
		// with null.
		return null;
	}

	/**
	 * 从url读取字符串
	 * 
	 * @param url
	 * @param useProxy
	 *            是否使用proxy
	 * @param data
	 *            附加的POST数据
	 * @return 读取的字符串,失败时为null
	 */
	public static String fetchString(String url, boolean useProxy, byte[] data) {
		// Decodes with the platform default charset. A failed fetch gives null, as fetchBytes does.
		byte[] bytes = fetchBytes(url, useProxy, data);
		return bytes == null ? null : new String(bytes);
	}

	public static void pausePlayer(MediaPlayer mp) {
		// Pauses without releasing, so startPlayer can resume the same player.
		mp.pause();

	}

	static public boolean isCmwapNetwork() { // 判断是否为 cmwap 网络

		boolean isCmwap = false;
		// Reads App.context instead of taking a context, so App.context must be set before this is
		// called.
		ConnectivityManager mConnectivity = (ConnectivityManager) App.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = mConnectivity.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isAvailable()) {
			// True only when the active network's type name is "mobile" and its extra info is
			// exactly "cmwap"; calling equals on the literal tolerates null extra info.
			if (networkInfo.getTypeName().equals("mobile")
					&& "cmwap".equals(networkInfo.getExtraInfo())) {
				isCmwap = true;
			}
		}
		return isCmwap;

	}

	/**
	 * 从url读取二进制数据,不使用proxy
	 */
	public static byte[] fetchBytes(String url) {
		// Direct connection, sent as GET.
		return fetchBytes(url, false, null);
	}

	public static byte[] fetchBytes(String url, boolean useProxy) {
		return fetchBytes(url, useProxy, null);
	}

	public static String queryExpress() {

		StringBuffer sb = new StringBuffer();
		try {
			// The connection goes to the fixed address in the URL, and the host name is passed in
			// the X-Online-Host header.
			URL url = new URL("http://10.0.0.172/ems.php");
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection
					.setRequestProperty("X-Online-Host", "www.kd185.com");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			StringBuffer params = new StringBuffer();// 存放请求体参数

			// Fixed form values joined as name=value&name=value, then encoded with the platform
			// default charset.
			params.append("wen").append("=").append("MS2201828").append("&");
			params.append("btnSearch").append("=").append("EMS快递查询");
			byte[] bypes = params.toString().getBytes();
			connection.getOutputStream().write(bypes);
			InputStream inStream = connection.getInputStream();
			// The response is decoded with the platform default charset.
			InputStreamReader isr = new InputStreamReader(inStream);
			BufferedReader br = new BufferedReader(isr);

			String s;
			while ((s = br.readLine()) != null) {

				sb.append(s);
			}
			inStream.close();
			connection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns whatever was read before any failure, possibly an empty string.
		return sb.toString();
	}

	/**
	 * Direct connection, GET, decoded with the platform default charset.
	 */
	public static String fetchString(String url) {

		return fetchString(url, false);
	}

	public static String fetchString(String url, boolean useProxy) {

		return fetchString(url, useProxy, null);
	}

	public static void startPlayer(MediaPlayer mp) {

		mp.start();
	}

	/**
	 * Uses Apache HttpClient: the target host and the relative path are given separately, and
	 * DEFAULT_PROXY sends the request through the fixed proxy.
	 */
	public static String fetchSuggestion() {

		StringBuffer sb = new StringBuffer();
		try {
			// 连接代理服务器
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			// 连接URL主机
			HttpHost target = new HttpHost("suggestion.baidu.com", 80, "http");
			// 创建一个GET请求，用于获取搜索建议
			HttpGet get = new HttpGet("/su?wd=a");
			// 创建HttpClient对象
			HttpClient hc = new DefaultHttpClient();

			// 客户端使用代理访问
			hc.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
			// 使用Host和Request来执行它的任何HTTP请求
			HttpResponse response = hc.execute(target, get);
			// A non-200 status yields fixed error text instead of the body; an I/O exception
			// leaves the result as an empty string.
			if (response.getStatusLine().getStatusCode() == 200)

				sb.append(EntityUtils.toString(response.getEntity()));

			else
				sb.append("请求错误!");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * POST counterpart of fetchSuggestion: UrlEncodedFormEntity URL-encodes the fixed form fields
	 * into the body, which is sent along the same proxy route.
	 */
	public static String postExpressQuery() {

		StringBuffer sb = new StringBuffer();
		try {
			// 连接代理服务器
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");

			// 连接URL主机
			HttpHost target = new HttpHost("www.kd185.com", 80, "http");
			HttpPost post = new HttpPost("/ems.php");

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("wen","MS2201828"));
			params.add(new BasicNameValuePair("btnSearch","EMS快递查询"));
			post.setEntity(new UrlEncodedFormEntity(params));

			// 创建HttpClient对象
			HttpClient hc = new DefaultHttpClient();

			// 客户端使用代理访问
			hc.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
			// 使用Host和Request来执行它的任何HTTP请求
			HttpResponse response = hc.execute(target, post);
			// Same result rule as fetchSuggestion: the body on 200, fixed error text otherwise,
			// and an empty string on any exception.
			if (response.getStatusLine().getStatusCode() == 200)

				sb.append(EntityUtils.toString(response.getEntity()));

			else
				sb.append("请求错误!");

		} catch (UnsupportedEncodingException e) {
			// Building the UrlEncodedFormEntity can throw this exception.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
