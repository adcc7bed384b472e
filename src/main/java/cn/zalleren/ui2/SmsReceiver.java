/*
 * Receives the result broadcast of a sent SMS. If HallApp has a pending payment, it marks it
 * success or failed by the result code, passes it to handlePaymentResult and then clears it.
 */
package cn.zalleren.ui2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.zalleren.AppLogger;

class SmsReceiver extends BroadcastReceiver {
	private final HallApp hallApp;

	SmsReceiver(HallApp hallApp) {
		this.hallApp = hallApp;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	   
    	//该类实现接受短信发送的结果
		if (this.hallApp.pendingPayment != null) {
            if (getResultCode() == Activity.RESULT_OK) {
            	AppLogger.logDebug(null, "短信发送成功");
                this.hallApp.pendingPayment.notice = "success";
            } else {
            	AppLogger.logDebug(null, "短信发送失败");
                this.hallApp.pendingPayment.notice = "failed";
            }
            this.hallApp.handlePaymentResult(this.hallApp.pendingPayment);
            // Because the payment is cleared here, a repeated broadcast finds nothing and is
            // ignored.
            this.hallApp.pendingPayment = null;
        }
    }
}
