/*
 * Builds the detail screen for one match from a RoomNode. The constructor turns the node's reward
 * and entry-fee strings into text, stores the entry options in optionIds and optionCosts, and for
 * closed matches shows the sign-up count and a start countdown. onTimer refreshes that countdown
 * once a second. dispatchTouch handles the back, sign-up and quit buttons: sign-up first checks
 * today's opening window and the player's gold, then sends a TripleIntCommand, and quit sends a
 * ScoreCommand. onSignResult turns a sign-up or quit result into toasts, an updated count and
 * button state, or a move to the match detail screen.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.net.protocol.roommsg.ScoreCommand;
import cn.zalleren.net.protocol.roommsg.TripleIntCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import java.util.Date;

public class MatchPage extends ColorPanel
implements TouchListener {
	ImageWidget back, frame;
	ImageWidget nameBack, awardFrame, flowFrame, countBack;
	CheckButton signUpButton, quitButton, backButton;
	TextLabel titleLabel, prizeTitle, detailTitle, feeLabel, fullLabel;
	ScrollableList prizeList, feeList;
	/**
	 * Parallel arrays filled from match.title, one slot per entry option in title order;
	 * dispatchTouch only ever uses slot 0.
	 */
	int[] optionIds, optionCosts;
	int optionCount;
	ImageWidget freeImage;
	RoomNode match = null;
	Date startDate;
	/**
	 * lastTick stays 0 unless the constructor set up a countdown, and onTimer relies on that to
	 * skip ticks when startDate and countdownLabel were never assigned.
	 */
	long hours, minutes, seconds, lastTick, remainSeconds, matchTime;
	TextLabel countdownLabel;

	public MatchPage(RoomNode match) {
		this.match = match;
		back = new ImageWidget("match/back.png");
		this.setWidth(back.getWidth());
		this.setHeight(back.getHeight());
		this.addChild(back);
		
		frame = new ImageWidget("match/matchframe.png");
		frame.setY(64); frame.setX(6);
		addChild(frame);
		
		// title
		nameBack = new ImageWidget("match/nameback.png");
		nameBack.setX(400 - nameBack.getWidth() / 2);
		nameBack.setY(5);
		addChild(nameBack);
		
		
		awardFrame = new ImageWidget("match/awardframe.png");
		awardFrame.setX(41); awardFrame.setY(93);
		addChild(awardFrame);
		
		
		flowFrame = new ImageWidget("match/matchflow.png");
		flowFrame.setX(41); flowFrame.setY(303);
		addChild(flowFrame);
		
		
		// count back
		countBack = new ImageWidget("match/countback.png");
		countBack.setX(454); countBack.setY(161);
		addChild(countBack);
		
		
		// signup button
		signUpButton = new CheckButton("match/framesignup1.png", "match/framesignup2.png");
		signUpButton.setX(489);
		signUpButton.setY(353);
		signUpButton.clickListener.addListener(this);
		addChild(signUpButton);
		
		quitButton = new CheckButton("match/framequitmatch1.png", "match/framequitmatch2.png");
		quitButton.setX(489);
		quitButton.setY(353);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);
		quitButton.setEnabled(false);
		
		backButton = new CheckButton(App.textureFromAsset("hall/quit0.png"), App.textureFromAsset("hall/quit1.png"), "返回", Color.WHITE, 22);
		backButton.setX(8);
		backButton.setY(6);
		backButton.clickListener.addListener(this);
		addChild(backButton);
		
		titleLabel = new TextLabel(match.name + "", Color.WHITE, 26);
		titleLabel.setX(400 - titleLabel.getWidth() / 2);
		titleLabel.setY(28);
		addChild(titleLabel);
		
		// match.detail holds ';'-separated ranks of the form rank,id:count+id:count, where id -1
		// means gold. For example "1,-1:500+3:2;2,-1:100" gives "第1名:500金币、2个<name of prop 3>" and
		// then "第2名:100金币" on the next line.
		String awardLabel = "";
		// Any split or parse failure is swallowed, so the prize list shows whatever lines were
		// built before the bad entry.
		try {
			String[] parts = match.detail.split(";");
			for(int i = 0; i < parts.length; i++) {
				if(i != 0)
					awardLabel += "\n";
				String[] insts = parts[i].split(",");
				awardLabel += "第" + insts[0] + "名:";
				
				String[] opts = insts[1].split("\\+");
				for(int j = 0; j < opts.length; j++) {
					String[] optionParts = opts[j].split(":");
					int optionId = Integer.parseInt(optionParts[0]);
					int count = Integer.parseInt(optionParts[1]);
					
					if(optionId == -1) {
						awardLabel += (j == 0 ? "" : "、") + count + "金币";
					} else {
						// With no prop table loaded, prop rewards are left out of the line.
						// Otherwise each table entry whose propId matches adds its own text.
						if(GameContext.propById != null) {
							for(Integer pid : GameContext.propById.keySet()) {
								PropInfo propInfo = GameContext.propById.get(pid);
								if(propInfo.propId != optionId)
									continue;
								
								awardLabel += (j == 0 ? "" : "、") + count + "个" + propInfo.propName;
							}
						}
					}
					
				}
			}
		} catch(Exception ex) {}
		
		prizeList = new ScrollableList(310, 150);
		prizeList.setX(55); prizeList.setY(130);
		prizeList.addTextLines(10, awardLabel, Color.WHITE, 20);
		addChild(prizeList);
		
		
		prizeTitle = new TextLabel("奖励方案", Color.WHITE, 26);
		prizeTitle.setX(awardFrame.getX() + (awardFrame.getWidth() - prizeTitle.getWidth()) / 2);
		prizeTitle.setY(awardFrame.getY() + 8);
		addChild(prizeTitle);
		
		feeList = new ScrollableList(315, 90);
		feeList.setX(55); feeList.setY(345);
		feeList.addWrappedText(5, match.remark, Color.WHITE, 20, 310);
		addChild(feeList);
		
		
		detailTitle = new TextLabel("比赛详情", Color.WHITE, 26);
		detailTitle.setX(flowFrame.getX() + (flowFrame.getWidth() - detailTitle.getWidth()) / 2);
		detailTitle.setY(flowFrame.getY() + 8);
		addChild(detailTitle);
		
		// match.title holds ';'-separated id:count pairs; "-1:0;5:1" gives optionIds [-1,5],
		// optionCosts [0,1] and the text "免费或1张<name of prop 5>". Unlike the reward parsing this
		// is not guarded, so a malformed title makes the constructor throw.
		String[] entryPlan = match.title.split(";");
		StringBuilder feeTitle = new StringBuilder();
		optionCount = entryPlan.length;
		optionIds = new int[optionCount]; optionCosts = new int[optionCount];
		for(int i = 0; i < entryPlan.length; i++) {
			String[] entries = entryPlan[i].split(":");
			int optionId = Integer.parseInt(entries[0]);
			int costCount = Integer.parseInt(entries[1]);
			optionIds[i] = optionId;
			optionCosts[i] = costCount;
			
			if(i != 0) {
				feeTitle.append("或");
			}
			
			if(optionId == -1) {
				if(costCount == 0) {
					feeTitle.append("免费");
				} else {
					feeTitle.append(costCount + "金币报名费");
				}
			} else {
				for(Integer pid : GameContext.cache.keySet()) {
					PropInfo propInfo = GameContext.propById.get(pid);
					if(propInfo.propId != optionId)
						continue;
					
					feeTitle.append(costCount + "张" + propInfo.propName);
				}
			}
		}
		
		freeImage = new ImageWidget("match/free.png");
		freeImage.setY(277); freeImage.setX(465);
		addChild(freeImage);
		
		feeLabel = new TextLabel(feeTitle.toString(), Color.WHITE, 25);
		// Centres the fee text in a 218-pixel-wide strip starting at x 467, over the free.png
		// badge.
		feeLabel.setX((218 - feeLabel.getWidth()) / 2 + 467);
		feeLabel.setY(287);
		this.addChild(feeLabel);
		
		fullLabel = new TextLabel("满" + match.weight + "人开赛", Color.WHITE, 30);
		fullLabel.setX((240 - fullLabel.getWidth()) / 2 + 455);
		fullLabel.setY(175);
		this.addChild(fullLabel);
		
		// For closed matches the "满N人开赛" label is reused to show the current sign-up count
		// (match.mode), which refreshSignCount later rewrites. The buttons follow whether
		// match.code is a key in GameContext.playerById.
		if(match.isClosed()) {
			setSignUpState(GameContext.playerById.containsKey(match.code));
			countBack.setEnabled(false);
			fullLabel.setText("已报名人数：" + match.mode);
			fullLabel.setY(185);
			fullLabel.setX(415);
			
			// When nextRun gives no date, no countdown label is created and lastTick stays 0, so
			// onTimer does nothing.
			startDate = match.nextRun(GameContext.serverNow());
			if(startDate != null) {
				lastTick = new Date().getTime();
				// Splits the seconds left into h:m:s with zero padding below 10; for example 3725
				// seconds gives 1, 2 and 5, shown as "01:02:05".
				remainSeconds = (startDate.getTime() - GameContext.serverNow().getTime()) / 1000;
				hours = remainSeconds / 3600;
				minutes = (remainSeconds - hours * 3600) / 60;
				seconds = remainSeconds - hours * 3600 - minutes * 60;
				
				String countdown = "开赛倒计时：" + (hours >= 10 ? hours : "0" + hours) + ":"
							+ (minutes >= 10 ? minutes : "0" + minutes) + ":"
							+ (seconds >= 10 ? seconds : "0" + seconds);
				countdownLabel = new TextLabel(countdown, Color.WHITE, 30);
				countdownLabel.setY(135);
				countdownLabel.setX(fullLabel.getX());
				addChild(countdownLabel);
			}
		}
	}////////////////////////	构造函数	/////////////////////
	
	/**
	 * Only acts when id matches this page's match; action 0 is sign-up and any other value is
	 * quit. The two handled states differ: state 4 moves to the match detail screen after a
	 * successful sign-up, while state 5 stays on this page, adjusts the local count by one and
	 * swaps the sign-up and quit buttons.
	 */
	void onSignResult(int id, byte action, boolean succ) {
		if(match.code == id) {
			AppLogger.logDebug(null, "已经找到对应比赛场数据,RoomType=" + match.state);
			if(match.state == 4) {
				if(action == 0) {
					// 报名
					if(succ) {
						String[] entryPlan = match.title.split(";");
						String feeTitle = "";
						// The deducted-fee suffix is only built when the match has a single entry
						// option; with several options the toast has no fee text.
						if(entryPlan.length == 1) {
							String[] entries = entryPlan[0].split(":");
							int optionId = Integer.parseInt(entries[0]);
							int costCount = Integer.parseInt(entries[1]);
							
							if(optionId == -1 && costCount != 0) {
								feeTitle = "，已扣除" + costCount + "金币";
							} else {
								for(Integer pid : GameContext.cache.keySet()) {
									PropInfo propInfo = GameContext.propById.get(pid);
									if(propInfo.propId != optionId)
										continue;
									
									feeTitle = "，已扣除" + costCount + "张" + propInfo.propName;
								}
							}
						}
						App.dispatcher.showToast("报名成功，满" + match.weight + "人开赛" + feeTitle, 3);
						AppLogger.logDebug(null, "人满赛报名成功");
						// 进入报名等待界面
						HallApp.getInstance().showMatchDetail(match);
					} else {
						AppLogger.logDebug(null, "人满赛报名失败");
						AppLogger.logDebug(null, "没有找到对应比赛场数据");
						Toast.show("报名失败，请稍候重试", null, -1, false);
					}
				} else {
					if(succ) {
						AppLogger.logDebug(null, "人满赛报名失败");
						App.dispatcher.showToast("退赛成功，报名费已返还", 3);
					} else {
						AppLogger.logDebug(null, "人满赛报名失败");
						App.dispatcher.showToast("退赛失败，请稍候重试", 3);
					}
				}
			} else if(match.state == 5) {
				if(action == 0) {
					// 报名
					if(succ) {
						// Keeps the local count in step with the server result, without a reload,
						// so the label updates straight away.
						++match.mode;
						refreshSignCount();
						
						String[] entryPlan = match.title.split(";");
						String feeTitle = "";
						if(entryPlan.length == 1) {
							String[] entries = entryPlan[0].split(":");
							int optionId = Integer.parseInt(entries[0]);
							int costCount = Integer.parseInt(entries[1]);
							
							if(optionId == -1 && costCount != 0) {
								feeTitle = "，已扣除" + costCount + "金币";
							} else {
								for(Integer pid : GameContext.cache.keySet()) {
									PropInfo propInfo = GameContext.propById.get(pid);
									if(propInfo.propId != optionId)
										continue;
									
									feeTitle = "，已扣除" + costCount + "张" + propInfo.propName;
								}
							}
						}
						App.dispatcher.showToast("报名成功" + feeTitle + "，比赛将准时开赛，请注意参赛", 3);
						setSignUpState(true);
					} else {
						App.dispatcher.showToast("报名失败，请稍候重试", 3);
					}
				} else {
					if(succ) {
						--match.mode;
						refreshSignCount();
						
						App.dispatcher.showToast("退赛成功，报名费已返还", 3);
						setSignUpState(false);
					} else {
						App.dispatcher.showToast("退赛失败，请稍候重试", 3);
					}
				}
			}
		} else {
			AppLogger.logDebug(null, "没有找到对应比赛场数据");
		}
	}
	
	
	@Override
	public void onTimer(long elapse) {
		// elapse is compared with a value taken from Date.getTime, so it is treated as a
		// wall-clock millisecond time. The remaining time is recomputed from the server clock each
		// second rather than counted down, so missed ticks do not build up error.
		if (lastTick != 0 && elapse - lastTick >= 1000) {
			lastTick = elapse;
			remainSeconds = (startDate.getTime() - GameContext.serverNow()
					.getTime()) / 1000;
			// Once the start time has passed, the label switches to a fixed "starting soon"
			// message instead of showing negative values.
			if (remainSeconds < 0) {
				countdownLabel.setText("比赛即将开始！");
			} else {
				hours = remainSeconds / 3600;
				minutes = (remainSeconds - hours * 3600) / 60;
				seconds = remainSeconds - hours * 3600 - minutes * 60;

				String countdown = "开赛倒计时："
						+ (hours >= 10 ? hours : "0" + hours)
						+ ":"
						+ (minutes >= 10 ? minutes : "0" + minutes)
						+ ":"
						+ (seconds >= 10 ? seconds : "0" + seconds);
				countdownLabel.setText(countdown);
			}
		}
	}

	
	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		if(w == backButton) {
			HallApp.getInstance().showHall();
		} else if(w == signUpButton) {
			Date now = GameContext.serverNow();
			// sellPrice and stock encode the daily opening and closing times; only their time of
			// day is used, laid onto today's server date.
			Date matchStart = RoomNode.decodeShortDate(match.sellPrice);
			Date matchEnd = RoomNode.decodeShortDate(match.stock);
			// The deprecated Date(year, month, day, ...) constructor takes getYear's
			// offset-from-1900 value, so passing now.getYear() straight back gives today's year.
			Date matchStartF = new Date(now.getYear(), now.getMonth(), now.getDate(), matchStart.getHours(), matchStart.getMinutes(), matchStart.getSeconds());
			Date matchEndF = new Date(now.getYear(), now.getMonth(), now.getDate(), matchEnd.getHours(), matchEnd.getMinutes(), matchEnd.getSeconds());
			// Outside the window the toast lists the opening hours as HH:MM~HH:MM, for example
			// 09:05~21:30, and no request is sent.
			if(now.before(matchStartF) || now.after(matchEndF)) {
				String msg = "报名失败，当前不是比赛开放时间！"
						+"报名时间为"
						+ (matchStart.getHours() >= 10 ? matchStart.getHours() : "0" + matchStart.getHours()) + ":"
								+ (matchStart.getMinutes() >= 10 ? matchStart.getMinutes() : "0" + matchStart.getMinutes()) + "~"
								+ (matchEnd.getHours() >= 10 ? matchEnd.getHours() : "0" + matchEnd.getHours()) + ":"
								+ (matchEnd.getMinutes() >= 10 ? matchEnd.getMinutes() : "0" + matchEnd.getMinutes());
				Toast.show(msg, null, -1, false);
				return true;
			}
			
			// Only the first entry option is checked and sent, and its cost is compared with gold
			// whatever its option id is.
			if(GameContext.gold >= optionCosts[0]) {
				HallApp.getInstance().showProgress("报名中，请稍后...", -1);
				TripleIntCommand command = new TripleIntCommand();
				command.second = optionIds[0]; command.third = optionCosts[0];
				command.first = match.code;
				HallApp.getInstance().trySend(command);
			} else {
				// Passing this as the listener means the toast's button press comes back into this
				// method, where the Toast.confirmButton branch opens the shop.
				Toast.show("您的金币不足，赶快去商城充值吧！", this);
			}
		} else if(w == quitButton) {
			// Quitting sends no progress indicator and does no local checks; the page changes only
			// when a result comes back through onSignResult.
			ScoreCommand sg = new ScoreCommand(match.code);
			HallApp.getInstance().trySend(sg);
		} else if(w == Toast.confirmButton) {
			HallApp.getInstance().showShop();
		}
		return true;
	}
	
	public void refreshSignCount() {
		// fullLabel is assigned in the constructor, so the null check only matters if this is
		// called while construction is still running.
		if(fullLabel != null)
			fullLabel.setText("已报名人数：" + match.mode);
	}

	@Override
	public void onRelease(int key) {
		switch(key) {
		case KeyEvent.KEYCODE_BACK:
			HallApp.getInstance().showHall();
			break;
		}
	}
	
	/**
	 * Both buttons sit at the same position; exactly one of them is enabled at a time.
	 */
	public void setSignUpState(boolean signed) {
		signUpButton.setEnabled(!signed);
		quitButton.setEnabled(signed);
	}
}
