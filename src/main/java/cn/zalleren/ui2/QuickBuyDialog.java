/*
 * Builds the quick purchase dialog for one goods item, which is either passed in or taken from a
 * room's goods list. The constructor writes the price and reward text and picks payMode from
 * GameContext.resourcePath, the goods price, and whether an Alipay package is installed. payMode
 * decides whether one confirm button or separate Alipay and phone-fee buttons are shown.
 * dispatchTouch sends a ShortIntMessage purchase request for the chosen way to pay, pops the scene
 * and logs analytics events that depend on inGame, atCheckout and fromRoom. Closing, by button or
 * back key, may first leave the room and always calls HallApp.showQuickBuyFlow.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.PressableView;
import cn.zalleren.ui.TextBlock;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class QuickBuyDialog extends ColorPanel implements TouchListener {

	public PressableView okButton;

	/**
	 * Only some of these buttons exist at once: okButton for payMode 0 or 1, alipayButton and
	 * sessionFeeButton for payMode 2. closeButton is always created.
	 */
	public PressableView closeButton, alipayButton, sessionFeeButton;
	public ImageWidget background;
	TextBlock descriptionText;
	int bubbleCount;
	public ImageWidget priceTitle, titleBar;
	public TextLabel roomInfo;
	public TextBlock messageBox;

	public GoodsItem goods = null;
	int payMode = 0;// 0 普通，1 已安装支付宝且价格超过阈值，2 已安装支付宝且可选话费支付

	public boolean inGame, atCheckout, fromRoom;

	RoomNode room = null;

	int flag = 0;

	public QuickBuyDialog(GoodsItem goods, RoomNode room, boolean isInSession, boolean fromRoom,boolean atCheckout) {
		super(0x9f000000);
		// An explicit goods item wins and leaves room null. Otherwise the first id in
		// room.goodsIds that GameContext.findGoods resolves is used, and the room is kept for the
		// gold-shortage text and the close flow.
		if (goods != null) {
			this.goods = goods;
		} else if (room != null) {
			for (int i = 0; i < room.goodsIds.length; i++) {
				this.goods = GameContext.findGoods(room.goodsIds[i]);
				if (this.goods != null) {
					break;
				}
			}
			this.room = room;
		}
		
		if (this.goods == null) {
			AppLogger.logDebug(null, "Err-NewQuickBuyDialog 没有接受到goods或room");
		}

		inGame = isInSession;
		this.atCheckout = atCheckout;
		this.fromRoom = fromRoom;
		background = new ImageWidget("msgbox/quicklybuy.png");
		background.setX(148);
		background.setY(77);
		addChild(background);

		StringBuilder sb = new StringBuilder();

		String desc;
		PropInfo t = GameContext.propById.get(this.goods.typeId);

		// The gold-shortage sentence is added only when the goods came from a room; it names the
		// room's hp as the minimum gold and says "继续" in game or "进入" otherwise.
		if (fromRoom) {
			if (this.room != null) {
				sb.append("　您的金币数量为").append(GameContext.gold).append("，")
						.append("此房间至少要").append(room.hp).append("才能")
						.append(inGame ? "继续" : "进入").append("游戏。");
			}
		}

		// GameContext.gameVersion is read as a whole number and used as the price threshold, in
		// fen, for payMode 1.
		int p = Integer.valueOf(GameContext.gameVersion);
		int reward = 0;
		// For stock 2 the extra reward is ipAddresses[0] times the price in fen. Otherwise it is
		// ipAddresses[0] times sortOrder divided by 100 after the multiply. With "10" and
		// sortOrder 5000 that gives 500.
		if (t.stock == 2) {
			reward = Integer.valueOf(GameContext.ipAddresses[0]) * this.goods.priceFen;

		} else {
			reward = (Integer.valueOf(GameContext.ipAddresses[0]) * t.sortOrder / 100);
		}

		// When resourcePath is "0", payMode stays 0 and no Alipay reward is offered. Only the
		// non-stock-2 text here keeps the room sentence, since adding a StringBuilder to a String
		// uses its current contents.
		if (GameContext.resourcePath.equals("0")) {
			payMode = 0;
			if (t.stock == 2) {
				desc = "购买可以获得" + t.propName + "。价格为"
						+ formatPrice(this.goods.priceFen) + "。点击确定后购买，如有疑问，请致电客服：0000-00000000";

			} else {
				desc = sb.append("购买后将立即获得").append(t.sortOrder).append("金币")
						+ "，同时再额外赠送您" + t.flags + "金币。" + "资费"
						+ this.goods.getPriceText()
						+ "元，点击确定后可购买，如有任何疑问，请致电客服：0000-00000000.";
			}

		} else {
			if (t.stock == 2) {
				desc = sb.append("购买可以获得").append(t.propName).append("。")
						.toString();

			} else {
				desc = sb.append(" 购买后将立即获得").append(t.sortOrder).append("金币")
						.append(",同时再额外赠送您").append(t.flags).append("金币。").toString();
			}

			// Above the threshold with Alipay installed gives payMode 1, still one confirm button;
			// at or below it gives payMode 2 with two buttons. Without Alipay both cases fall back
			// to 0.
			if (this.goods.priceFen > p) {
				if (isAlipayInstalled()) {
					payMode = 1;
					desc = sb.append("支付宝购买额外奖励 ").append(reward).append("金币。")
							.append("资费").append(this.goods.getPriceText())
							.append("元，点击确定后可购买，如有任何疑问，请致电客服：0000-00000000.")
							.toString();
				} else {
					payMode = 0;
					desc = sb.append("资费").append(this.goods.getPriceText())
							.append("元，点击确定后可购买，如有任何疑问，请致电客服：0000-00000000.")
							.toString();
				}

			} else {
				if (isAlipayInstalled()) {
					payMode = 2;
					desc = sb.append("支付宝购买额外奖励 ").append(reward).append("金币。")
							.append("资费").append(this.goods.getPriceText())
							.append("元，点击确定后可购买，如有任何疑问，请致电客服：0000-00000000.")
							.toString();
				} else {
					payMode = 0;
					desc = sb.append("资费").append(this.goods.getPriceText())
							.append("元，点击确定后可购买，如有任何疑问，请致电客服：0000-00000000.")
							.toString();
				}

			}
		}

		int width = 445;
		int height = 110;
		descriptionText = new TextBlock(width, height, 1,desc, 0xffffffff, 20);
		descriptionText.setX(180);
		descriptionText.setY(192);
		addChild(descriptionText);

		if (payMode == 0 || payMode == 1) {
			okButton = new CheckButton(App
					.textureFromAsset("msgbox/qbutton0.png"), App
					.textureFromAsset("msgbox/qbutton1.png"), "确定", 0xffffffff, 22);
		okButton.setX(334);
			okButton.setY(340);
			okButton.clickListener.addListener(this);
			addChild(okButton);
		} else {
			alipayButton = new CheckButton(App
					.textureFromAsset("msgbox/qbutton0.png"), App
					.textureFromAsset("msgbox/qbutton1.png"), "支付宝支付", 0xffffffff, 22);
			alipayButton.setX(438);
			alipayButton.setY(340);
			alipayButton.clickListener.addListener(this);
			addChild(alipayButton);

			sessionFeeButton = new CheckButton(
					App.textureFromAsset("msgbox/qbutton0.png"), App
							.textureFromAsset("msgbox/qbutton1.png"), "话费支付",
					0xffffffff, 22);
			sessionFeeButton.setX(213);
			sessionFeeButton.setY(340);
			sessionFeeButton.clickListener.addListener(this);
			addChild(sessionFeeButton);
		}

		closeButton = new CheckButton("setting/close.png",
				"setting/close1.png");
		// The close button is placed relative to the frame, 50 left of its right edge and 15 above
		// its top.
		closeButton.setX(background.getRight() - 50);
		closeButton.setY(background.getY() - 15);
		closeButton.clickListener.addListener(this);
		addChild(closeButton);

	}

	/**
	 * Splits fen into yuan and a two-digit fraction: 1234 becomes "¥12.34" and 5 becomes "¥0.05".
	 */
	private String formatPrice(int priceFen) {
		int jifen = priceFen % 100;
		return "¥" + priceFen / 100 + "." + jifen / 10 + jifen % 10;
	}

	@Override
	public boolean dispatchTouch(Widget source, int x, int y) {
		if (source == closeButton) {
			// Only when in game at checkout does closing send an EnterRoomCommand with y -1 and
			// the user id, then switch to the hall. In every case the dialog is popped before
			// showQuickBuyFlow is called.
			if(inGame&&atCheckout){
				EnterRoomCommand pointMsg = new EnterRoomCommand();
				pointMsg.y = -1;
				pointMsg.x = (int) GameContext.userId;
				HallApp.getInstance().trySend(pointMsg);
				HallApp.getInstance().showHall();
			}
			App.dispatcher.popScene();
			HallApp.getInstance().showQuickBuyFlow(room, inGame,atCheckout);
			if (fromRoom)
				MobclickAgent.onEvent(App.context,
						"ClickRoomQuickBuyClose");
			if (!inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"HallQuickBuyClose");
			}

		} else if (source == okButton) {
			// Each purchase branch disables the dialog first, then asks for a quantity of 1 of
			// this goods id and type.
			setEnabled(false);
			ShortIntMessage msg = new ShortIntMessage(goods.goodsId, goods.typeId,
					(short) 1);
			// Sets top to 0x7f only for payMode 1, matching the Alipay button; a payMode 0 confirm
			// and the phone-fee button leave it at its default.
			if (payMode == 1) {
				HallApp.getInstance();
				msg.top = 0x7f;
			}
			HallApp.getInstance().trySend(msg);
			App.dispatcher.popScene();

			// The confirm path logs "RoomQuickBuyOk" events, while both two-button paths log "Buy"
			// plus the goods type id. Each also logs context events from the inGame, atCheckout
			// and fromRoom flags.
			if (GameContext.isFirstDay()) {
				MobclickAgent.onEvent(App.context,
						"NewRoomQuickBuyOk");
			} else {
				MobclickAgent.onEvent(App.context,
						"RoomQuickBuyOk");
			}
			if (fromRoom)
				MobclickAgent.onEvent(App.context,
						"ClickRoomQuickBuyOK");
			if (!inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"HallQuickBuyOK");
			}
			if (inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"QuickBuyInGameOK");
			}
			if(inGame&&atCheckout&&fromRoom){
				MobclickAgent.onEvent(App.context,
						"CheckOutQuickBuyOK");
			}
		} else if (source == alipayButton) {
			setEnabled(false);
			ShortIntMessage msg = new ShortIntMessage(goods.goodsId, goods.typeId,
					(short) 1);
			HallApp.getInstance();
			msg.top = 0x7f;
			HallApp.getInstance().trySend(msg);
			App.dispatcher.popScene();

			if (GameContext.isFirstDay()) {
				MobclickAgent.onEvent(App.context, "NewBuy"
						+ goods.typeId);
			} else {
				MobclickAgent.onEvent(App.context, "Buy"
						+ goods.typeId);
			}
			if (fromRoom)
				MobclickAgent.onEvent(App.context,
						"ClickRoomQuickBuyOK");
			if (!inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"HallQuickBuyOK");
			}
			if (inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"QuickBuyInGameOK");
			}
			if(inGame&&atCheckout&&fromRoom){
				MobclickAgent.onEvent(App.context,
						"CheckOutQuickBuyOK");
			}

		} else if (source == this.sessionFeeButton) {
			setEnabled(false);
			ShortIntMessage msg = new ShortIntMessage(goods.goodsId, goods.typeId,
					(short) 1);
			HallApp.getInstance().trySend(msg);
			App.dispatcher.popScene();

			if (GameContext.isFirstDay()) {
				MobclickAgent.onEvent(App.context, "NewBuy"
						+ goods.typeId);
			} else {
				MobclickAgent.onEvent(App.context, "Buy"
						+ goods.typeId);
			}
			if (fromRoom)
				MobclickAgent.onEvent(App.context,
						"ClickRoomQuickBuyOK");
			if (!inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"HallQuickBuyOK");
			}
			if (inGame&&!atCheckout&&!fromRoom) {
				MobclickAgent.onEvent(App.context,
						"QuickBuyInGameOK");
			}
			if(inGame&&atCheckout&&fromRoom){
				MobclickAgent.onEvent(App.context,
						"CheckOutQuickBuyOK");
			}
		}

		// Returns true for every source, including touches that match no button.
		return true;
	}

	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes through the close path, so it does the same room exit, follow-up flow and
			// analytics as tapping close.
			this.dispatchTouch(closeButton, 0, 0);
			break;
		}
	}

	/**
	 * Counts Alipay as installed if either of its two package names is present on the device.
	 */
	public boolean isAlipayInstalled() {
		return HallApp.getInstance().isPackageInstalled(
				"com.eg.android.AlipayGphone")
				|| HallApp.getInstance().isPackageInstalled(
						"com.alipay.pushservice");

	}

}
