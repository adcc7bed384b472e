// Stand-in for Upay SMS billing's callback (com.upay.pay.upay_sms.UpaySmsCallback).
package com.upay.pay.upay_sms;

import org.json.JSONObject;

public interface UpaySmsCallback {
	void onSuccess(JSONObject result);

	void onFail(JSONObject result);

	void onCancel(JSONObject result);
}
