/*
 * Builds the parameter map for a Upay SMS payment from the prop selected by manager.paymentId and
 * from the order, then starts the payment with an UpayPayCallback that reports the result for the
 * same order.
 */
package cn.zalleren.ui2;

import com.upay.pay.upay_sms.UpaySms;

import java.util.HashMap;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;

class UpayPayTask  implements Runnable {
    final HallApp manager;
    private final PaymentCommand order;

    UpayPayTask(HallApp manager, PaymentCommand order) {
        this.manager = manager;
        this.order = order;
    }

    public void run() {
        try{
            PropInfo purchase = GameContext.propById.get(manager.paymentId);
            HashMap<String , String> map = new HashMap<String, String>();
            // With no matching prop only a debug log is written, so no callback runs and
            // handlePaymentResult is never called for this order.
            if (purchase == null)
                AppLogger.logDebug("Payment_UPay", "没取到物品");
            else
            {
                map.put("productName", purchase.propName);
                // Integer division drops the remainder, e.g. maxLevel 650 gives point "6", and the
                // description below also shows 6.
                map.put("point", Integer.toString(order.maxLevel / 100));
                map.put("extraInfo", order.tagA);
                map.put("description", "您将购买" + purchase.propName + "，" + purchase.propDesc + "，金额" + order.maxLevel / 100 + "元。点击确定后可购买，如有任何疑问，请致电客服：4000000000.");
                map.put("alipayTag", "1");
                UpaySms u = new UpaySms();
                u.pay(App.context, map, new UpayPayCallback(this, order));
            }
        }catch(Exception e){
            AppLogger.logException(e);
        }
    }
}
