/*
 * Builds one list row for a RoomNode: a background image, the room name, a start-time line,
 * overlapping sign-up and quit buttons, and a reward list parsed from the node's title. The row
 * registers itself as click listener on the image, the name label and both buttons, and
 * dispatchTouch routes each tap by its source widget. onTouchDown and onTouchUp set the shared
 * moved flag that dispatchTouch checks, so both must run before the click is handled. Closed
 * matches also write their next start date into GameContext.matchDate, both at construction and in
 * refreshStartTime.
 */
package cn.zalleren.ui2;

import android.graphics.Point;

import cn.zalleren.AppLogger;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.RoomNode;
import cn.zalleren.net.protocol.roommsg.ScoreCommand;
import cn.zalleren.net.protocol.roommsg.TripleIntCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import java.util.Date;

/**
 * One row of the match list. Taps are acted on only if the touch did not turn into a drag, and the
 * constructor ends by registering the row as its own gesture listener.
 */
public class MatchItem extends Widget implements TouchListener, GestureListener {
	RoomNode matchInfo = null;
	ImageWidget itemImage;
	TextLabel numberLabel;
	TextLabel startTimeLabel;
	TextLabel timeLabel;
	CheckButton signupButton;
	CheckButton quitButton;
	/**
	 * Filled from matchInfo.title in the constructor; rewardCount always equals its length.
	 */
	Reward[] rewards;
	int rewardCount;
	Point dragStart = new Point();
	/**
	 * Reset to false on each touch down and set to true on touch up when the finger ended more
	 * than 10 pixels from where it started.
	 */
	private boolean moved;
	/**
	 * Index of the last type -1 entry in rewards, or 0 when there is none; sign-up sends that
	 * entry's type and count as the entry fee.
	 */
	int freeRewardIndex;

	public RoomNode getMatchInfo() {
		return matchInfo;
	}

	public MatchItem(RoomNode matchInfo) {
		this.matchInfo = matchInfo;
		itemImage = new ImageWidget("match/matchitem.png");
		itemImage.clickListener.addListener(this);
		addChild(itemImage);
		this.setWidth(itemImage.getWidth());
		this.setHeight(itemImage.getHeight());
		numberLabel = new TextLabel(matchInfo.name + "", 0xffffffff, 26);
		numberLabel.setWidth(450);
		numberLabel.setHeight(itemImage.getHeight());
		// With width 450 this puts the label at x = 116, so its box is centred on x 341.
		numberLabel.setX(341 - numberLabel.getWidth() / 2);
		numberLabel.setY(32);
		numberLabel.clickListener.addListener(this);
		this.addChild(numberLabel);
		StringBuilder timeText = new StringBuilder();
		// Closed matches show their next run as "M月D日 HH:MM", and the time label stays empty if
		// nextRun returns null. Other matches show the player count they start at, taken from
		// durability.
		if (matchInfo.isClosed()) {
			Date startTime = matchInfo.nextRun(GameContext.serverNow());
			if (startTime != null) {
				GameContext.matchDate = startTime;
				// Date months start at 0, so month index 2 prints as 3月; hours and minutes below
				// 10 get a leading zero, e.g. 9:05 becomes "09:05".
				timeText.append(startTime.getMonth() + 1 + "月");
				timeText.append(startTime.getDate() + "日 ");
				int hh = startTime.getHours();
				int mm = startTime.getMinutes();
				timeText.append((hh < 10 ? "0" : "") + hh + ":");
				timeText.append((mm < 10 ? "0" : "") + mm);
			}
		} else {
			timeText.append("满");
			timeText.append(matchInfo.durability + "");
			timeText.append("人即开");
		}
		startTimeLabel = new TextLabel("开赛时间：", 0xffffffff, 18);
		startTimeLabel.setX(20);
		startTimeLabel.setY(21);
		this.addChild(startTimeLabel);

		timeLabel = new TextLabel(timeText.toString(), 0xffffffff, 18);
		timeLabel.setX(20);
		timeLabel.setY(46);
		this.addChild(timeLabel);

		signupButton = new CheckButton("match/signup1.png",
				"match/signup2.png");
		// Both buttons sit at the same spot, and setJoined enables exactly one of them.
		signupButton.setX(568);
		signupButton.setY(20);
		signupButton.clickListener.addListener(this);
		this.addChild(signupButton);

		quitButton = new CheckButton("match/quitmatch1.png",
				"match/quitmatch2.png");
		quitButton.setX(568);
		quitButton.setY(20);
		quitButton.clickListener.addListener(this);
		this.addChild(quitButton);
		quitButton.setEnabled(false);
		// Open matches keep sign-up enabled; closed ones take their state from whether playerById
		// holds this match code.
		if (matchInfo.isClosed()) {
			setJoined(GameContext.playerById.containsKey(matchInfo.code));
		}

		// Title format is "type:count" entries joined by ';', e.g. "-1:0;1:3" gives a free entry
		// at index 0 and "3张" plus the type 1 chest name at index 1. A segment without ':' or with
		// non-numeric parts throws from the index access or parseInt.
		String[] rewardSegs = matchInfo.title.split(";");
		rewardCount = rewardSegs.length;
		rewards = new Reward[rewardCount];
		for (int i = 0; i < rewardCount; i++) {
			String[] rewardInfo = rewardSegs[i].split(":");
			rewards[i] = new Reward(this);
			rewards[i].type = Integer.parseInt(rewardInfo[0]);
			rewards[i].count = Integer.parseInt(rewardInfo[1]);
			if (rewards[i].type == -1) {
				// 自定义项，金币门票
				if (rewards[i].count == 0) {
					rewards[i].label = "免    费";
				} else {
					rewards[i].label = rewards[i].count + "个金币";
				}
				this.freeRewardIndex = i;
			} else {
				// Types other than 1, 2, 4, 6 and 7 keep only the count followed by "张".
				rewards[i].label = rewards[i].count + "张";
				if (rewards[i].type == 1) {
					rewards[i].label += "白铜宝箱";
				} else if (rewards[i].type == 2) {
					rewards[i].label += "黄铜宝箱";
				} else if (rewards[i].type == 4) {
					rewards[i].label += "白银宝箱";
				} else if (rewards[i].type == 6) {
					rewards[i].label += "黄金宝箱";
				} else if (rewards[i].type == 7) {
					rewards[i].label += "钂金宝箱";
				}
			}
		}
		handler.addListener(this);
	}

	@Override
	public boolean dispatchTouch(Widget source, int x, int y) {
		if (!moved) {
			if (source == numberLabel) {
				// 点击比赛参赛信息，进入比赛房间。
				RoomNode info = (RoomNode) tag;
				HallApp.getInstance().showMatchWait(info);
			} else if (source == signupButton) {
				// Only the time of day of the sellPrice and stockdates is used: both are moved
				// onto today's date before comparing with now.
				Date now = GameContext.serverNow();
				Date beginDate = RoomNode.decodeShortDate(matchInfo.sellPrice);
				Date endDate = RoomNode.decodeShortDate(matchInfo.stock);
				// 按当天的时分秒验证报名时间范围
				Date beginTime = new Date(now.getYear(), now.getMonth(), now.getDate(),
						beginDate.getHours(), beginDate.getMinutes(), beginDate.getSeconds());
				Date endTime = new Date(now.getYear(), now.getMonth(), now.getDate(),
						endDate.getHours(), endDate.getMinutes(), endDate.getSeconds());
				// E.g. with a window of 09:00 to 21:30, a now of 22:00 is after endTime, so the
				// toast shows "09:00~21:30" and no request is sent.
				if (now.before(beginTime) || now.after(endTime)) {
					String beginTimeStr = (beginDate.getHours() >= 10 ? "" + beginDate.getHours() : ("0" + beginDate.getHours()))
							+ ":"
							+ (beginDate.getMinutes() >= 10 ? beginDate.getMinutes() : "0"+ beginDate.getMinutes());
					String endTimeStr = (endDate.getHours() >= 10 ? "" + endDate.getHours() : "0" + endDate.getHours())
							+ ":"
							+ (endDate.getMinutes() >= 10 ? "" + endDate.getMinutes() : ("0" + endDate.getMinutes()));
					Toast.show("报名失败，当前不是比赛开放时间！" +
							"报名时间为" + beginTimeStr + "~" + endTimeStr,
							null, -1, false);
					return false;
				}
				// Entry needs gold of at least the fee count. The request carries the match code,
				// the fee type and the fee count.
				if (GameContext.gold >= rewards[freeRewardIndex].count) {
					AppLogger.logDebug(null, "发送比赛报名信息");
					HallApp.getInstance().showProgress("报名中，请稍后...", -1);
					TripleIntCommand request = new TripleIntCommand();
					request.second = rewards[freeRewardIndex].type;
					request.third = rewards[freeRewardIndex].count;
					request.first = getMatchInfo().code;
					HallApp.getInstance().trySend(request);
					AppLogger.logDebug(null, "发送比赛报名成功");
				} else {
					Toast.show("您的金币不足，赶快去商城充值吧！", MatchItem.this);
				}
			} else if (source == quitButton) {
				// Quitting sends a ScoreCommand with only the match code; the buttons are not
				// switched here.
				HallApp.getInstance().showProgress("退赛中，请稍后...", -1);
				ScoreCommand request = new ScoreCommand(getMatchInfo().code);
				HallApp.getInstance().trySend(request);
			} else if (source == Toast.confirmButton) {
				HallApp.getInstance().showShop();
			}
		}
		return false;
	}
    
	@Override
	public boolean onTouchDown(Widget source, int x, int y) {
		moved = false;
		// Stored in parent coordinates, as onTouchUp measures, so the row's own offset cancels
		// out.
		dragStart.x = getX() + x;
		dragStart.y = getY() + y;
		return true;
	}

	public void refreshStartTime() {
		Date now = GameContext.serverNow();
		// Uses the same formatting as the constructor; when nextRun returns null the previous text
		// is kept.
		Date startTime = matchInfo.nextRun(now);
		if (startTime != null) {
			GameContext.matchDate = startTime;
			StringBuilder timeText = new StringBuilder();
			timeText.append(startTime.getMonth() + 1 + "月");
			timeText.append(startTime.getDate() + "日 ");
			int hh = startTime.getHours();
			int mm = startTime.getMinutes();
			timeText.append((hh < 10 ? "0" : "") + hh + ":");
			timeText.append((mm < 10 ? "0" : "") + mm);
			timeLabel.setText(timeText.toString());
		}
	}

	@Override
	public boolean onTouchUp(Widget source, int x, int y) {
		Point position = new Point(getX() + x, getY() + y);
		int dx = position.x - dragStart.x, dy = position.y - dragStart.y;
		// Comparing squared distance avoids a square root: 100 is a radius of 10 pixels, so dx 8
		// and dy 7 give 113 and count as a drag.
		if (dx * dx + dy * dy > 100) {
			moved = true;
		}
		return true;
	}

	@Override
	public boolean onTouchMove(Widget source, int x, int y) {
		return true;
	}

	/**
	 * true disables sign-up and enables quit, false does the reverse.
	 */
	public void setJoined(boolean joining) {
		signupButton.setEnabled(!joining);
		quitButton.setEnabled(joining);
	}
}
