/*
 * Runs an Alipay payment on its own thread, turns the returned string into an AlipayResult, shows
 * its status as a toast and hands the order back to HallApp.handlePaymentResult with its notice
 * set.
 */
package cn.zalleren.ui2;

import com.alipay.sdk.app.c_2;

import cn.zalleren.App;
import cn.zalleren.alipay.AlipayResult;
import cn.zalleren.b.b.gamemsg.PaymentCommand;

class AlipayPayThread extends Thread {
    final HallApp manager;
    private final String payInfo;
    private final PaymentCommand order;

    AlipayPayThread(HallApp manager, String payInfo, PaymentCommand order) {
        this.manager = manager;
        this.payInfo = payInfo;
        this.order = order;
    }

    public void run() {
        c_2 alipay = new c_2(App.context); //调用支付接口
        String result = alipay.a(payInfo);
        AlipayResult alipayResult = new AlipayResult(result, order.extraC);
        App.dispatcher.showToast(alipayResult.getResultStatus(), 3);
        // Only this exact status becomes "success", the same value the Upay success path uses; any
        // other status text is passed on unchanged.
        if (alipayResult.getResultStatus().equals("支付成功")) {
            order.notice = "success";
        } else {
            order.notice = alipayResult.getResultStatus();
        }
        HallApp.getInstance().handlePaymentResult(order);
    }
}
