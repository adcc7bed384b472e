// Stand-in for Upay SMS billing (com.upay.pay.upay_sms.UpaySms): no billing channel here, so it answers unpaid
// (code 102) unless a test sets paidAnswer.
package com.upay.pay.upay_sms;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class UpaySms {
	// Only tests set it.
	public static boolean paidAnswer;

	/**
	 * No SMS is sent here and onCancel is never called, unlike the real SMS billing.
	 */
	public void pay(Context context, HashMap<String, String> order, UpaySmsCallback callback) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", paidAnswer ? "100" : "102").put("point", order.get("point"))
					.put("extraInfo", order.get("extraInfo")).put("amount", order.get("point"))
					.put("tradeId", paidAnswer ? String.valueOf(System.currentTimeMillis()) : "")
					.put("payType", "sms");
		} catch (JSONException e) {
		}
		if (paidAnswer)
			callback.onSuccess(result);
		else
			callback.onFail(result);
	}
}
