/*
 * Receives the offer wall's replies to MainGameActivity.exchangePoints: it clears the activity's
 * pending flag, records the remaining balance in GameContext.loadCount and, after a successful
 * consume, tells the player and sends the granted count to the server.
 */
package cn.zalleren;

import cn.dm.android.data.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;
import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui2.ShopScreen;

class OfferWallPointListener implements CheckPointListener {
    final MainGameActivity activity;

    OfferWallPointListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Point point) {
        activity.pointRequestPending = false;
        // Balance is earned minus consumed, e.g. 120 earned and 50 consumed leaves 70.
        GameContext.loadCount = point.point - point.consumed;
        switch (point.status) {
            case consume_success:
                // A grant is sent only for a consume started with a count above 0, and
                // pendingPoints is reset either way.
                if (activity.pendingPoints > 0) {
                    App.dispatcher.showToast("兑换成功！订单确认后将发放道具",
                            3);
                    if (App.dispatcher.getCurrentScreen() instanceof ShopScreen) {
                        ((ShopScreen) App.dispatcher.getCurrentScreen())
                                .updateGoods();
                    }
                    final NameInfo msg = new NameInfo();
                    msg.code = activity.pendingPoints;
                    msg.subCode = 1;
                    HallApp.getInstance().trySend(msg);
                }
                activity.pendingPoints = 0;
                break;
            // Lacking points only shows a toast; pendingPoints keeps its value.
            case lack_point:
                App.dispatcher.showToast("很抱歉！您的积分墙金币不足！",
                        3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ErrorInfo errorinfo) {
        activity.pointRequestPending = false;
    }
}
