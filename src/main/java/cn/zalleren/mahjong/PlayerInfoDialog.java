/*
 * Shows a pop-up card with one seat's player details on the table page and handles its gift and
 * VIP buttons. showFor or populate rebuilds the whole card on every call: it drops the widgets of
 * the previous fill, creates new ones at the seat's spot, fills them from the account's
 * GameResult, and re-adds the card to the table page. Enabling the card starts a timer that update
 * uses to hide it after 10 seconds. Touches arrive through dispatchTouch, which may open the gift
 * shop or start a VIP purchase that a Toast confirms.
 */
package cn.zalleren.mahjong;

import android.graphics.Color;

import cn.zalleren.App;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui2.Regions;
import cn.zalleren.ui2.Toast;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayerInfoDialog extends Widget implements TouchListener {
	ImageWidget background;
	ImageWidget headFrame, head, vipFrame, vipIcon;
	TextLabel nameLabel, levelLabel, scoreLabel, winRateLabel, hometownLabel,
	flowerLabel, eggLabel;
	ImageWidget flowerIcon, eggIcon;
	public int seat;
	/**
	 * Holds every widget added through the overrides below, so clearChildren can detach exactly
	 * what earlier fills added.
	 */
	public List children2 = new ArrayList();
	CheckButton giftButton, vipButton;

	/**
	 * Card top-left per seat slot; seatSlot must be 0 to 3.
	 */
	private static final int[][] POSITIONS = { { 58, 165 }, { 387, 74 },
		{ 128, 15 }, { 77, 74 } };
	private static PlayerInfoDialog instance = null;

	public static PlayerInfoDialog getInstance() {
		if (instance == null) {
			instance = new PlayerInfoDialog();
		}
		return instance;
	}

	/**
	 * Uses the same single instance as getInstance and refills it for the given seat on every
	 * call.
	 */
	public static PlayerInfoDialog showFor(int seatSlot, AccountState account) {
		if (instance == null) {
			instance = new PlayerInfoDialog();
		}
		instance.populate(seatSlot, account);
		return instance;
	}

	private PlayerInfoDialog() {
		setHeight(200);
		setWidth(300);
	}

	AccountState player;
	long openedTime;
	boolean timing;

	public void update(long now) {
		// Fires on the first update more than 10000 ms after the last enable; nothing hides the
		// card unless update is called.
		if (timing && now - openedTime > 10000) {
			timing = false;
			setEnabled(false);
		}
	}

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		// Opens the gift shop for the shown account only when the seat is occupied and an account
		// was given, then hides this card.
		if (widget == giftButton) {
			
			if (MahjongTablePage.players.seats[seat].player != null && player != null) {
				GiftShopDialog giftDialog = new GiftShopDialog(player.accountNo);
				App.dispatcher.pushScene(giftDialog);
				setEnabled(false);
			}
		} else if (widget == vipButton) {
			// Finds the first goods item with typeId 40 and keeps it for later clicks. If the last
			// item is reached without a match, or the list is empty, selectedProduct stays null
			// and no prompt appears.
			if (selectedProduct == null) {
				for (int i = 0; i < GameContext.goodsList.size(); i++) {
					selectedProduct = (GoodsItem) GameContext.goodsList.get(i);
					if (selectedProduct.typeId == 40) {
						break;
					}
					if (i == GameContext.goodsList.size() - 1) {
						selectedProduct = null;
					}
				}
			}
			if (selectedProduct != null) {
				// priceFen is divided as integers, so 1550 is shown as 15.
				Toast.show("是否使用" + selectedProduct.priceFen / 100 + "元成为VIP？",
						this, -1, true);
				// 103 marks the in-game VIP purchase prompt
				Toast.dialogId = 103;
			} 
			
			// This event is logged on every VIP click, whether or not a product was found.
			MobclickAgent.onEvent(App.context, "BuyVIPInGame");

		} else if (widget == Toast.confirmButton
				&& Toast.dialogId == 103) {
			// Reached when the Toast confirm is pressed while dialogId is still 103, as set by the
			// VIP click. The message carries goodsId, typeId and validDays.
			if (selectedProduct != null) {
				ShortIntMessage s = new ShortIntMessage(selectedProduct.goodsId, selectedProduct.typeId,(short)selectedProduct.validDays);
				HallApp.getInstance().trySend(s);
			}
			// The analytics event name is NewBuy on the user's first day and Buy otherwise,
			// followed by goodsId.
			if (GameContext.isFirstDay()) {
				MobclickAgent.onEvent(App.context, "NewBuy" + selectedProduct.goodsId);
			}else {
				MobclickAgent.onEvent(App.context, "Buy" + selectedProduct.goodsId);
			}
		}
		// Returns false for every widget, including the handled ones.
		return false;
	}

	GoodsItem selectedProduct;

	public void clearChildren() {
		// super.removeChild is used so children2 is not changed while it is iterated; this class's
		// removeChild would remove from it and break the loop.
		for (Widget widget : (List<Widget>) children2) {
			super.removeChild(widget);
		}
		children2.clear();
	}

	public void populate(int seatSlot, AccountState account) {
		// Clears the previous fill first; setEnabled(true) then restarts the 10-second hide timer.
		clearChildren();
		setEnabled(true);
		player = account;
		seat = seatSlot;
		setX(POSITIONS[seatSlot][0]);
		setY(POSITIONS[seatSlot][1]);
		background = new ImageWidget("info/playinfomesageback.png");
		addChild(background);
		headFrame = new ImageWidget("info/headframe.png");
		headFrame.setX(14);
		headFrame.setY(32);
		addChild(headFrame);
		head = new ImageWidget("info/head1.png");
		// Centers head inside headFrame: a 100-wide frame at x 14 with an 80-wide head gives 14 +
		// (100 - 80) / 2 = 24.
		head.setX(headFrame.getX()
				+ (headFrame.getWidth() - head.getWidth()) / 2);
		head.setY(headFrame.getY()
				+ (headFrame.getHeight() - head.getHeight()) / 2);
		addChild(head);
		giftButton = new CheckButton("button/givegift_0.png",
				"button/givegift_1.png");
		giftButton.setX(12);
		giftButton.setY(163);
		giftButton.clickListener.addListener(this);
		// Slot 0 gets no usable gift button, and it is the only slot that gets a VIP button.
		if (seatSlot==0) {
			giftButton.setEnabled(false);
		}
		addChild(giftButton);
		if (seatSlot == 0) {
			// A currentUserInfo timestamp of 0 or less picks the tobevip images; a positive one
			// picks the revip images.
			vipButton = new CheckButton(
					(GameContext.currentUserInfo.timestamp <= 0) ? "mahjong/tobevip0.png"
							: "mahjong/revip0.png",
					(GameContext.currentUserInfo.timestamp <= 0) ? "mahjong/tobevip1.png"
							: "mahjong/revip1.png");
			vipButton.setX(23);
			vipButton.setY(157);
			vipButton.clickListener.addListener(this);
			addChild(vipButton);
		}


		nameLabel = new TextLabel("", Color.WHITE, 18);
		nameLabel.setX(138);
		nameLabel.setY(16);
		addChild(nameLabel);
		levelLabel = new TextLabel("等级：", Color.WHITE, 18);
		levelLabel.setX(138);
		levelLabel.setY(46);
		addChild(levelLabel);
		scoreLabel = new TextLabel("积分：", Color.WHITE, 18);
		scoreLabel.setX(138);
		scoreLabel.setY(76);
		addChild(scoreLabel);
		winRateLabel = new TextLabel("胜率：", Color.WHITE, 18);
		winRateLabel.setX(138);
		winRateLabel.setY(106);
		addChild(winRateLabel);
		hometownLabel = new TextLabel("故乡：", Color.WHITE, 18);
		hometownLabel.setX(138);
		hometownLabel.setY(136);
		addChild(hometownLabel);
		flowerIcon=new ImageWidget("info/flowers.png");
		flowerIcon.setX(138);
		flowerIcon.setY(163);
		addChild(flowerIcon);
		flowerLabel = new TextLabel("0", Color.WHITE, 20);
		flowerLabel.setX(flowerIcon.getX() + 40);
		flowerLabel.setY(flowerIcon.getY() + 7);
		addChild(flowerLabel);
		eggIcon=new ImageWidget("info/eggs.png");
		eggIcon.setX(235);
		eggIcon.setY(163);
		addChild(eggIcon);
		eggLabel = new TextLabel("0", Color.WHITE, 20);
		eggLabel.setX(eggIcon.getX() + 40);
		eggLabel.setY(eggIcon.getY() + 7);
		addChild(eggLabel);
		vipFrame = new ImageWidget("info/vipframe.png");
		vipFrame.setX(14);
		vipFrame.setY(33);
		addChild(vipFrame);
		vipIcon = new ImageWidget("info/vipicon.png");
		vipIcon.setX(14);
		vipIcon.setY(33);
		addChild(vipIcon);
		// The VIP badge starts hidden and is shown only when the account's GameResult has a
		// positive timestamp.
		vipFrame.setEnabled(false);
		vipIcon.setEnabled(false);
		if(seatSlot>=0&&seatSlot<4)
		{
			// A null account shows a guest name and empty values.
			if (account == null) {
				nameLabel.setText("游客");
				scoreLabel.setText("积分：");
				winRateLabel.setText("胜率：");
				hometownLabel.setText("故乡：");
			} 
			else {
				head.setAsset((account.gender == 0) ? "info/head0.png"
						: "info/head1.png");
				nameLabel.setText("" + account.nickname);
				// Only an account that holds a GameResult under protocolVersion gets its score,
				// level, win rate, counts, hometown and VIP badge filled; otherwise these keep the
				// defaults set above.
				short key=GameContext.protocolVersion;
				// the attribute map is keyed by Integer
				if (account.attributes.get((int) key)!=null) {
					scoreLabel.setText("积分："+((GameResult) account.attributes.get((int) key)).startTicks);
						// Only the second element of the level result is shown.
						long step[] = ByteUtil.toLevelProgress(((GameResult) account.attributes.get((int) key)).duration);
						levelLabel.setText("等级："+step[1]);
						// Win rate is ranking / maxPlayers * 100, left at 100 when maxPlayers is
						// 0. A ranking of 3 out of 8 gives 37.5, shown as 37.50%. A ranking of 0
						// always shows 0.00%.
						double n=100;
						if (((GameResult) account.attributes.get((int) key)).maxPlayers>0) {
							n=(double)((GameResult) account.attributes.get((int) key)).ranking/((GameResult) account.attributes.get((int) key)).maxPlayers*100;	
						}
						DecimalFormat format=new DecimalFormat("##.00");
						winRateLabel.setText("胜率："+((((GameResult) account.attributes.get((int) key)).ranking==0)?"0.00":format.format(n))+"%");
						flowerLabel.setText(""+((GameResult) account.attributes.get((int) key)).stars);
						eggLabel.setText(""+((GameResult) account.attributes.get((int) key)).combo);
						// A province of 0 leaves the hometown empty. Otherwise province and city index
						// the region names.
						hometownLabel.setText(((account.province==0)?"":(Regions.provinceNames[account.province]+" "+Regions.cityNames[account.province][account.city])));
						if (((GameResult) account.attributes.get((int) key)).timestamp>0) {						
							vipFrame.setEnabled(true);
							vipIcon.setEnabled(true);
						}
				}
				
			}
		}
		// Removes the card from the table page before adding it back, so a card that is already
		// shown is not added a second time.
		MahjongTablePage.instance.removeChild(this);
		MahjongTablePage.instance.addChild(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only enabling restarts the timer; disabling leaves timing as it is.
		if (enabled) {
			timing = true;
			openedTime = new Date().getTime();
		}
		super.setEnabled(enabled);
	}

	@Override
	public boolean addChild(Widget widget) {
		// Also records the widget in children2, so clearChildren can remove it on the next fill.
		children2.add(widget);
		return super.addChild(widget);
	}

	@Override
	public boolean addChildFirst(Widget widget) {
		children2.add(widget);
		return super.addChildFirst(widget);
	}

	@Override
	public boolean removeChild(Widget widget) {
		children2.remove(widget);
		return super.removeChild(widget);
	}
}
