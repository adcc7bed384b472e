/*
 * Receives the outcome of a Upay SMS payment started by UpayPayTask and reports it through the
 * shared PaymentCommand. Each callback writes order.notice and then calls
 * HallApp.handlePaymentResult, so the order object itself carries the result. Every path also
 * clears GameContext.isLoaded. Success is reported as "success", matching AlipayPayThread, while
 * failures and cancels carry a readable message.
 */
package cn.zalleren.ui2;

import com.upay.pay.upay_sms.UpaySmsCallback;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.model.GameContext;

class UpayPayCallback implements UpaySmsCallback {
    /**
     * Filled from the callback JSON in onFail and onSuccess and only logged afterwards (code);
     * nothing else here reads them.
     */
    String tradeId;
    String amount;
    String payType;
    String code = null;
    String point = null;
    String extraInfo = null;
    final UpayPayTask task;
    private final PaymentCommand order;

    UpayPayCallback(UpayPayTask task, PaymentCommand order) {
        this.task = task;
        this.order = order;
    }

    /**
     * Cancel does not read the JSON; it reports a fixed notice and resets isLoaded after the
     * handler runs, unlike the other two callbacks.
     */
    public void onCancel(JSONObject jb) {
        order.notice = "取消交易！";
        HallApp.getInstance().handlePaymentResult(order);
        GameContext.isLoaded = false;
        AppLogger.logError("支付取消--->", "ok");
    }

    public void onFail(JSONObject jb) {
        GameContext.isLoaded = false;
        // getString throws on the first missing key, so the fields after it keep their earlier
        // values; the switch below does not depend on them.
        try {
            code = jb.getString("code");
            point = jb.getString("point");
            extraInfo = jb.getString("extraInfo");
            tradeId = jb.getString("tradeId");
            amount = jb.getString("amount");
            payType = jb.getString("payType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optInt yields 0 when code is absent or not numeric, which falls to the default branch;
        // known codes 100 to 111 become "code:message", e.g. 104 gives "104:未连接网络".
        int i = jb.optInt("code");
        switch (i) {
            case 100:
                order.notice = i + ":短信发送成功";
                break;
            case 101:
                order.notice = i + ":连接失败";
                break;
            case 102:
                order.notice = i + ":未获取有效计费通道";
                break;
            case 103:
                order.notice = i + ":未设置UpayKey";
                break;
            case 104:
                order.notice = i + ":未连接网络";
                break;
            case 105:
                order.notice = i + ":SIM卡状态有误";
                break;
            case 106:
                order.notice = i + ":短信未发出";
                break;
            case 107:
                order.notice = i + ":应用被关闭";
                break;
            case 108:
                order.notice = i + ":支付失败";
                break;
            case 109:
                order.notice = i + ":交易取消";
                break;
            case 110:
                order.notice = i + ":订单提交失败";
                break;
            case 111:
                order.notice = i + ":返回参数异常";
                break;
            default:
                order.notice = "未知错误";
        }
        HallApp.getInstance().handlePaymentResult(order);
        AppLogger.logDebug("支付失败--->", "code=" + code);
    }

    public void onSuccess(JSONObject jb) {
        GameContext.isLoaded = false;
        try {
            code = jb.getString("code");
            point = jb.getString("point");
            extraInfo = jb.getString("extraInfo");
            tradeId = jb.getString("tradeId");
            amount = jb.getString("amount");
            payType = jb.getString("payType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int i = jb.optInt("code");
        switch (i) {
            // Only code 100 counts as success; any other code, including a missing one read as 0,
            // is reported as an unknown error.
            case 100:
                order.notice = "success";
                break;
            default:
                order.notice = "未知错误";
        }
        HallApp.getInstance().handlePaymentResult(order);
        AppLogger.logError("支付成功--->", "code=" + code);
    }
}
