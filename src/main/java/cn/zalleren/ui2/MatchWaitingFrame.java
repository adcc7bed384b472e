/*
 * Shows a translucent waiting panel between match rounds: an animated badge, the player's score
 * and rank when a table page exists, how many tables are still playing, and share, quick-buy and
 * rank buttons. show builds a new frame, keeps it in the static instance and pushes it as a scene;
 * hide pops the scene, and setRemainingTables rewrites the texts while it is shown. Taps from its
 * buttons and from the quick-buy confirmation toast all arrive in dispatchTouch, where
 * Toast.dialogId ties the confirm tap to the quick-buy dialog.
 */
package cn.zalleren.ui2;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.net.protocol.roommsg.SeatIndexCommand;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.AnimatedImage;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextBlock;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/*******************************************************************************
 * 玩家等待是否晋级判断
 ******************************************************************************/
public class MatchWaitingFrame extends ColorPanel implements TouchListener {
	private static final String TAG = "MatchNextWaitingFrame";
	/**
	 * Set by show to the newest frame and not cleared by hide, so every hide call after the first
	 * show pops a scene.
	 */
	public static MatchWaitingFrame instance;
	ImageWidget background;
	AnimatedImage matchAnimation;
	TextLabel scoreLabel;
	TextLabel rankLabel;
	TextLabel waitingLabel;
	/**
	 * -1 selects the "tables being arranged" text in the constructor; any other value is shown as
	 * the number of unfinished tables.
	 */
	int remainingTables;
	CheckButton shareButton;
	private ImageWidget backdrop;
	private ImageWidget leftButtonBack;
	private ImageWidget rightButtonBack;
	TextBlock shareText;
	private TextBlock coinsLabel;
	private CheckButton quickBuyButton;
	int rank;
	CheckButton rankButton;

	public MatchWaitingFrame(int remainingTables, boolean canViewRank) {
		super(0x9f000000);
		this.remainingTables = remainingTables;

		background = new ImageWidget("match/waitingback.png");
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		// x 400 and y 240 are the centre that the background, animation and waiting label are laid
		// out around; the other widgets are placed relative to background.
		background.setX(400 - background.getWidth() / 2);
		background.setY(240 - background.getHeight() / 2);
		this.addChild(background);

		String[] frameNames = new String[2];
		// Two animation frames, match/match0.png and match/match1.png, advanced by onTimer.
		for (int i = 0; i < frameNames.length; i++) {
			frameNames[i] = "match/match" + i + ".png";
		}
		matchAnimation = new AnimatedImage(frameNames);
		matchAnimation.setX(400 - matchAnimation.getWidth() / 2);
		matchAnimation.setY(background.getY() + 70);
		this.addChild(matchAnimation);

		// Score and rank labels exist only when tablePage is set and the block runs without an
		// exception; otherwise they may stay null, which setRemainingTables checks for rankLabel.
		// The rank is shown over currentRoomInfo.reserved.
		if (HallApp.getInstance().tablePage != null)
			try {
				scoreLabel = new TextLabel("当前积分："
						+ HallApp.getInstance().tablePage.getMatchScore(), 0xffffffff, 20);
				scoreLabel.setX(background.getX() + 40);
				scoreLabel.setY(background.getY() + 35);
				this.addChild(scoreLabel);
				rankLabel = new TextLabel("当前排名："
						+ HallApp.getInstance().tablePage.getMatchRank() + "/"
						+ GameContext.currentRoomInfo.reserved, 0xffffffff, 20);
				rankLabel.setX(background.getX() + 236);
				rankLabel.setY(background.getY() + 35);
				this.addChild(rankLabel);
				rank = HallApp.getInstance().tablePage.getMatchRank();
			} catch (Exception e) {
			}

		String wlText = (this.remainingTables == -1) ? "系统智能配桌中，请稍等．．．"
				: ("还有" + this.remainingTables + "桌未完成，请稍等．．．");
		waitingLabel = new TextLabel(wlText, 0xff23c9ff, 20);
		waitingLabel.setX(400 - waitingLabel.getWidth() / 2);
		waitingLabel.setY(background.getY() + 252);
		this.addChild(waitingLabel);

		leftButtonBack = new ImageWidget("match/buttonback.png");
		leftButtonBack.setX(background.getX() + 25);
		leftButtonBack.setY(background.getY() + 288);
		this.addChild(leftButtonBack);

		shareButton = new CheckButton(App.textureFromAsset("match/share_0.png"),
				App.textureFromAsset("match/share_1.png"),
				null);
		shareButton.setX(background.getX() + 29);
		shareButton.setY(background.getY() + 293);
		shareButton.clickListener.addListener(this);
		this.addChild(shareButton);

		shareText = new TextBlock(160, 42, 5, "分享可获立即获得金币和小喇叭奖励",
				0xff23c9ff, 16);
		shareText.setX(background.getX() + 157);
		shareText.setY(background.getY() + 303);
		this.addChild(shareText);

		rightButtonBack = new ImageWidget("match/buttonback.png");
		rightButtonBack.setX(background.getX() + 341);
		rightButtonBack.setY(background.getY() + 288);
		this.addChild(rightButtonBack);

		String coinsText = "你当前的金币数为"
				+ Long.toString(GameContext.gold);
		coinsLabel = new TextBlock(160, 42, 5, coinsText, 0xff23c9ff, 16);
		coinsLabel.setX(background.getX() + 474);
		coinsLabel.setY(background.getY() + 303);
		this.addChild(coinsLabel);

		quickBuyButton = new CheckButton(App.textureFromAsset("match/quickbuy_0.png"),
				App.textureFromAsset("match/quickbuy_1.png"), null);
		quickBuyButton.setX(background.getX() + 345);
		quickBuyButton.setY(background.getY() + 292);
		quickBuyButton.clickListener.addListener(this);
		this.addChild(quickBuyButton);

		// Both states use the same image; canViewRank decides whether the button can be tapped.
		rankButton = new CheckButton("match/rankbutton.png",
				"match/rankbutton.png");
		rankButton.setX(background.getX() + 542);
		rankButton.setY(background.getY() + 22);
		rankButton.clickListener.addListener(this);
		this.addChild(rankButton);
		rankButton.setEnabled(canViewRank);
	}

	public static void show(int remainingTables, boolean canViewRank) {
		instance = new MatchWaitingFrame(remainingTables, canViewRank);
		App.dispatcher.pushScene(instance);
	}

	public static void hide() {
		if (instance != null) {
			App.dispatcher.popScene();
		}
	}

	@Override
	public void onTimer(long timeToElapse) {
		// Advances the badge animation by the elapsed time on each timer tick.
		if (matchAnimation != null) {
			matchAnimation.update(timeToElapse);
		}
	}

	@Override
	public boolean dispatchTouch(Widget source, int x, int y) {
		// Shared loop counter; only one branch runs per tap, so each goods search starts at 0.
		int index = 0;
		if (source == shareButton) {
			ShareScene.shareToWeixinCircle("我在手机山东麻将" + GameContext.getCurrentTable().name
					+ "中与咱老乡对战正酣，想一起来挑战的兄弟姐妹点下面的图片链接下载游戏吧，我在游戏中叫“"
					+ GameContext.nickname + "”！");
		} else if (source == rankButton) {
			// Asks for the ranking: clears bannedUsers, sends a SeatIndexCommand with first = 1
			// and shows a progress indicator.
			GameContext.bannedUsers.clear();
			SeatIndexCommand request = new SeatIndexCommand();
			request.first = 1;
			HallApp.getInstance().trySend(request);
			HallApp.getInstance().showProgress("数据获取中。。。", -1);
		} else {
			if (source == quickBuyButton) {
				AppLogger.logDebug(TAG, "点击快速购买商品");
				RoomNode match = GameContext.getCurrentTable();
				GoodsItem goods = null;
				// 取房间对应的第一个可用商品
				for (; index < match.goodsIds.length; index++) {
					goods = GameContext.findGoods(match.goodsIds[index]);
					if (goods != null) {
						break;
					}
				}
				// With no matching goods the tap is dropped after logging, and no dialog is shown.
				if (goods == null) {
					AppLogger.logDebug(null, "房间item数据中没有对应的商品数据，导致引导进商城");
					return true;
				}
				Toast.show(goods.description + "。金额" + goods.getPriceText()
						+ "元，点击确定后可购买，如有任何疑问，请致电客服：4000000000.", this, -1, true);
				// Marks the open toast as the quick-buy dialog; the confirm branch below acts only
				// when dialogId is 1.
				Toast.dialogId = 1;
				// First-day players are counted under a separate analytics event, both here and on
				// confirm.
				if (GameContext.isFirstDay()) {
					MobclickAgent.onEvent(App.context, "NewGameQuickBuy");
					return true;
				}
				MobclickAgent.onEvent(App.context, "GameQuickBuy");
				return true;
			}
			// The goods are searched again rather than kept from the first tap, so confirm buys
			// whatever entry is found first at that moment.
			if (source == Toast.confirmButton && Toast.dialogId == 1) {
				RoomNode match = GameContext.getCurrentTable();
				GoodsItem goods = null;
				for (; index < match.goodsIds.length; index++) {
					goods = GameContext.findGoods(match.goodsIds[index]);
					if (goods != null) {
						break;
					}
				}
				if (goods != null) {
					ItemInfo itemInfo = GameContext.paymentMap.get(String.valueOf(goods.goodsId));
					// The purchase request carries the goods id, its amount and a fixed short
					// value of 1.
					ShortIntMessage request = new ShortIntMessage(goods.goodsId, goods.amount, (short) 1);
					HallApp.getInstance().trySend(request);
					if (GameContext.isFirstDay()) {
						MobclickAgent.onEvent(App.context, "NewGameQuickBuyOk");
						return true;
					}
					MobclickAgent.onEvent(App.context, "GameQuickBuyOk");
					return true;
				}
				AppLogger.logDebug(null, "房间item数据中没有对应的商品数据，导致错误");
				return true;
			}
		}
		// Every tap is reported as handled, whichever branch ran.
		return true;
	}

	/**
	 * Always writes the count wording; the text for -1 is set only by the constructor. The rank
	 * label is refreshed too when both it and tablePage exist.
	 */
	public void setRemainingTables(int remainingTables) {
		this.remainingTables = remainingTables;
		if (HallApp.getInstance().tablePage != null && rankLabel!=null) {
			rankLabel.setText("当前排名："
					+ HallApp.getInstance().tablePage.getMatchRank() + "/"
					+ GameContext.currentRoomInfo.reserved);
		}
		waitingLabel.setText("还有" + this.remainingTables + "桌未完成，请稍等．．．");
	}
}
