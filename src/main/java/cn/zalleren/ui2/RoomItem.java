/*
 * One row in the room list, built from a RoomNode kept in tag. It shows the name, online count,
 * entry gold range, base score as digit images and an optional flag. A click compares
 * GameContext.gold with the room's hp and mp limits, then either offers a quick buy, warns through
 * Toast or enters the room. The touch callbacks flag a drag once the finger moves more than 10 px,
 * and a drag suppresses the click.
 */
package cn.zalleren.ui2;

import android.graphics.Point;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 一个一行的房间。
 * 
 *
 */
class RoomItem extends Widget implements TouchListener, GestureListener {
	public static final int MODE_NORMAL = 0, MODE_ALONE = 1, MODE_FLAG = 2;
	
	TextLabel titleLabel;
	CheckButton background;
	TextLabel onlineCountLabel;
	TextLabel nameLabel;
	TextLabel onlineLabel;
	TextLabel minBetLabel;
	TextLabel betRangeLabel;
	TextLabel scoreLabel;
	TextLabel coinLabel;
	ImageWidget flagImage;
	
	ImageWidget digitImage;
	
	/**
	 * Records which branch the last click took (1 for too little gold, 2 for too much), so a later
	 * Toast confirm tap knows what to do.
	 */
	int joinResult;
	
	/**
	 * Set in onTouchMove when the finger moved more than 10px, and reset on the next touch down.
	 * While set, the click is ignored.
	 */
	private boolean dragging;
	private Point touchStart = new Point();
	
	public RoomItem(RoomNode room) {
		tag = room;
		String name = room.name;
		int online = room.mode;
		int defense = room.defense;
		// An mp of Integer.MAX_VALUE means there is no upper limit, so only hp is shown; otherwise
		// both ends appear, for example hp 10000 and mp 50000 give 1万-5万.
		String minBet = room.mp == Integer.MAX_VALUE ? "金币以上准入" : "金币准入";
		String betRange = room.mp == Integer.MAX_VALUE ? formatCoins(room.hp) :
			formatCoins(room.hp) + "-" + formatCoins(room.mp);
		
		background = new CheckButton("hall/item0.png", "hall/item1.png");
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		addChild(background);
		
		onlineCountLabel = new TextLabel(online + "", 0xffffff00, 18);
		onlineCountLabel.setX(90 - onlineCountLabel.getWidth());
		onlineCountLabel.setY(54);
		addChild(onlineCountLabel);
		
		nameLabel = new TextLabel(name, 0xffffffff, 28);
		nameLabel.setX(18);
		nameLabel.setY(10);
		addChild(nameLabel);
		
		// 在线用白色
		onlineLabel = new TextLabel("人在线", 0xffffffff, 18);
		onlineLabel.setX(93);
		onlineLabel.setY(54);
		addChild(onlineLabel);
		
		// 准入说明
		minBetLabel = new TextLabel(minBet, 0xffffffff, 18);
		minBetLabel.setX(this.getWidth() - minBetLabel.getWidth() - 18);
		minBetLabel.setY(54);
		addChild(minBetLabel);
		
		// 准入金币范围
		betRangeLabel = new TextLabel(betRange, 0xffffff00, 18);
		betRangeLabel.setX(minBetLabel.getX() - betRangeLabel.getWidth() - 2);
		betRangeLabel.setY(54);
		addChild(betRangeLabel);
		
		// 字样
		scoreLabel = new TextLabel("底分", 0xffffffff, 21);
		scoreLabel.setX(170);
		scoreLabel.setY(15);
		addChild(scoreLabel);
		
		// 数字
		String priceStr = defense + "";
		for (int i = 0; i < priceStr.length(); ++i) {
			digitImage = new ImageWidget("hall/" + priceStr.charAt(i) + ".png");
			digitImage.setWidth(digitImage.getWidth());
			digitImage.setHeight(digitImage.getHeight());
			
			int xOffset = 0;
			// Longer numbers are shifted left by a fixed offset; "100" gets offset 15 with digits
			// at 233, 249 and 265, while "50" has none and sits at 264 and 280.
			if (priceStr.length() == 3) {
				xOffset = 15;
			}
			else if (priceStr.length() == 4) {
				xOffset = 8;
			}
			
			digitImage.setX(296 - xOffset - (priceStr.length() - i) * 16);
			digitImage.setY(5);
			addChild(digitImage);
		}
		
		// 钱字
		coinLabel = new TextLabel("金币", 0xffffffff, 21);
		coinLabel.setX(302);
		coinLabel.setY(15);
		addChild(coinLabel);
		
		// 标记
		if ((room.extra & 0x200) == 512) {
			flagImage = new ImageWidget("hall/alonedefend.png");
			flagImage.setX(274);
			flagImage.setY(-4);
			addChild(flagImage);
		}
		else if ((room.extra & 0x100) != 256) {
			flagImage = new ImageWidget("hall/flagno6.png");
			flagImage.setX(274);
			flagImage.setY(-4);
			addChild(flagImage);
		}

		clickListener.addListener(this);
		
		handler.addListener(this);
	}
	
	public RoomNode getRoomInfo() {
		return (RoomNode)tag;
	}
	
	public String formatCoins(int amount) {
		// Only exact multiples of 10000 are shortened: 50000 becomes 5万, while 15000 and 5000 stay
		// as plain digits.
		if (amount >= 10000 && amount % 10000 == 0) {
			return (amount / 10000) + "万";
		}
		else {
			return amount + "";
		}
	}

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		boolean handled = false;
		// A click after a drag returns false; otherwise the event is reported as handled even when
		// no branch acts.
		if (!dragging) {
			if (widget == this) {
				RoomNode room = (RoomNode)tag;
				// The room's extra flags are saved under RoomSetting before the gold checks, so
				// they are stored even when the room is not entered.
				PrefsHelper.putInt("RoomSetting", room.extra);
				
				if (room != null) {
					MobclickAgent.onEvent(App.context, "RoomClick" + room.name);

					// With too little gold, the first goodsId that findGoods resolves opens the
					// quick-buy dialog; if none resolves, nothing is shown.
					if (GameContext.gold < room.hp) {
						// 充值
						joinResult = 1;
						AppLogger.logDebug(null, "nodeData.GoodsID.length=" + room.goodsIds.length);
						
						GoodsItem goods = null;
						for (int i = 0; i < room.goodsIds.length; ++i) {
							AppLogger.logDebug(null, "nodeData.GoodsID[" + i + "]=" + room.goodsIds[i]);
							goods = GameContext.findGoods(room.goodsIds[i]);
							if (goods != null) {
								break;
							}
						}
						
						AppLogger.logDebug(null, "GlobalData.goodsPaymentMap.size()=" + GameContext.paymentMap.size());
						
						if (goods != null) {
							HallApp.getInstance().showQuickBuy(room, false, null, null, false); 
							MobclickAgent.onEvent(App.context, "EnterSpeedBuyHighScore");
							
							if (GameContext.isFirstDay()) {
								MobclickAgent.onEvent(App.context, "NewRoomQuickBuy");
							}
							else {
								MobclickAgent.onEvent(App.context, "RoomQuickBuy");
							}
						}
					}
					else if (GameContext.gold > room.mp) {
						joinResult = 2;
						// 金币过多
						Toast.show("您的金币已经超出该房间上限，点" +
								"击确定后将自动进入合适的房间。", this);
					}
					else {
						enterRoom();
					}
				}
			}
			else if (widget == Toast.confirmButton) {
				// joinResult 1 opens the shop, and 2 runs the hall page's quickStart when that
				// page exists.
				switch (joinResult) {
				case 1:
					HallApp.getInstance().showShop();
					break;
				case 2:
					if (HallApp.getInstance().hallPage != null) {
						HallApp.getInstance().hallPage.quickStart();
					}
					break;
				}
			}
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public boolean onTouchDown(Widget widget, int x, int y) {
		dragging = false;
		touchStart.x = getX() + x;
		touchStart.y = getY() + y;
		
		return true;
	}
	
	void enterRoom() {
		// Shows the loading screen and records the node and its kind in GameContext, then asks to
		// enter the room with the user id narrowed to int and the node's code.
		RecordNode node = (RecordNode)tag;

		if (node != null) {
			LoadingScreen.show();
			
			GameContext.rootView = node;
			GameContext.protocolVersion = node.kind;
			HallApp.getInstance().trySend(new EnterRoomCommand((int)GameContext.userId,
					node.code));					
		}
	}
	
	void updateOnlineCount(int count) {
		// Right alignment at x = 90 is applied again because the new text can change the label's
		// width.
		onlineCountLabel.setText(count + "");
		onlineCountLabel.setX(90 - onlineCountLabel.getWidth());
		this.addChild(onlineCountLabel);
	}
	
	@Override
	public boolean onTouchMove(Widget widget, int x, int y) {
		Point touchEnd = new Point();
		touchEnd.x = getX() + x;
		touchEnd.y = getY() + y;

		// 移动距离超过10像素视为拖动
		if ((touchEnd.x - touchStart.x) * (touchEnd.x - touchStart.x) +
				(touchEnd.y - touchStart.y) * (touchEnd.y - touchStart.y) > 100) {
			dragging = true;
		}
		
		return true;
	}

	@Override
	public boolean onTouchUp(Widget widget, int x, int y) {
		return true;
	}
}
