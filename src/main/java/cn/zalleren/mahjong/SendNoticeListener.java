/*
 * Dialog button handler that sends the text typed in the table page's inputField as a ChatCommand
 * with type 3 and zoneId -1 through HallApp.trySend, then shows a toast and logs a MobclickAgent
 * event; an empty input only shows a different toast.
 */
package cn.zalleren.mahjong;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.ui2.HallApp;

class SendNoticeListener
        implements android.content.DialogInterface.OnClickListener {

    SendNoticeListener(MahjongTablePage maintablescene) {
        owner = maintablescene;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        String msg = owner.inputField.getText().toString();
        if (msg.length() > 0) {
            ChatCommand message = new ChatCommand(3, msg);
            message.zoneId = -1;
            (HallApp.getInstance()).trySend(message);
            App.dispatcher.showToast("\u6B63\u5728\u53D1\u9001\u6D88\u606F\uFF01", 3);
            MobclickAgent.onEvent(App.context, "SendNoticInGame");
        } else {
            App.dispatcher.showToast("\u8BF7\u8F93\u5165\u8981\u8BF4\u7684\u8BDD\uFF01", 3);
        }
    }
    final MahjongTablePage owner;
}
