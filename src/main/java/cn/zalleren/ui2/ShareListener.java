/*
 * Reports the outcome of a share started from ShareScene with toasts and analytics events. On
 * status 200 it also looks in GameContext.taskById for a task whose action is "share" and whose
 * config.progress is at most 100, and sends one ChangeInfoMessage for the first one found. Any
 * other status only shows a failure toast.
 */
package cn.zalleren.ui2;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.ChangeInfoMessage;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.TaskEntry;

class ShareListener implements SnsPostListener {
	final ShareScene owner;
	
	ShareListener(ShareScene owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStart() {
		App.dispatcher.showToast("分享开始", 1);
	}
	
	@Override
	public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
		if(status == 200){
			MobclickAgent.onEvent(App.context, "ShareSucceed");
			App.dispatcher.showToast("分享成功", 1);

			if (GameContext.taskById != null) {
				for (Object key : GameContext.taskById.keySet()) {
					Integer tableId = (Integer) key;
					TaskEntry table = GameContext.taskById.get(tableId.intValue());
					// Entries whose config.progress is above 100 are skipped.
					if (table.config.progress > 100)
						continue;

					if (table.config.action.equals("share")) {
						int lastIndex = table.config.target.lastIndexOf(".");
						String label = table.config.target.substring(lastIndex + 1);
						ChangeInfoMessage msg = new ChangeInfoMessage();
						// The message carries the user id as type, the task's type as count, its
						// action as label and its count as amount.
						msg.type = (int) GameContext.userId;
						msg.count = table.type;
						msg.label = table.config.action;
						msg.amount = table.count;
						HallApp.getInstance().trySend(msg);
						// Stops at the first matching task, so one share sends at most one
						// message.
						break;
					}
				}
			}

			MobclickAgent.onEvent(App.context, "ShareSuccess");
		}else{
			App.dispatcher.showToast("分享失败", 1);
		}
	}
	
}
