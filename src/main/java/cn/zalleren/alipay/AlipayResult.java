/*
 * Splits the raw answer into its three braced values once, in the constructor. getResultStatus
 * then turns those values into the text shown to the player.
 */
package cn.zalleren.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads Alipay's answer "resultStatus={9000};memo={...};result={...}" for one order. Paid means status
 * 9000 with a result naming this order's out_trade_no.
 */
public class AlipayResult {
	private static final Map<String, String> statusTexts = new HashMap<String, String>();
	static {
		statusTexts.put("8000", "正在处理中");
		statusTexts.put("4000", "订单支付失败");
		statusTexts.put("6001", "用户中途取消");
		statusTexts.put("6002", "网络连接出错");
	}

	public final String resultStatus;
	public final String memo;
	public final String result;
	private final String orderId;

	public AlipayResult(String raw, String orderId) {
		this.orderId = orderId;
		resultStatus = value(raw, "resultStatus");
		memo = value(raw, "memo");
		result = value(raw, "result");
	}

	private static String value(String raw, String key) {
		// Searching for "result={" does not match "resultStatus={", because the character after
		// "result" there is 'S'.
		int start = raw == null ? -1 : raw.indexOf(key + "={");
		if (start < 0)
			return "";
		// For "resultStatus={9000}", start lands after the 14 characters of "resultStatus={", and
		// the first '}' after it ends the value "9000".
		start += key.length() + 2;
		// The result part may itself hold braces, so it runs to the last one.
		int end = key.equals("result") ? raw.lastIndexOf('}') : raw.indexOf('}', start);
		// A null raw, a missing key or a missing closing brace gives "". With an empty memo as
		// well, getResultStatus then shows "支付失败".
		return end < start ? "" : raw.substring(start, end);
	}

	/**
	 * The text shown for the answer: "支付成功" when paid, else the status text or Alipay's memo.
	 */
	public String getResultStatus() {
		if (resultStatus.equals("9000"))
			return result.contains("out_trade_no=\"" + orderId + "\"") ? "支付成功" : "订单号不符";
		String text = statusTexts.get(resultStatus);
		return text != null ? text : (memo.length() > 0 ? memo : "支付失败");
	}
}
