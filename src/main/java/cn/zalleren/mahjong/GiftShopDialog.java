/*
 * Shows a full-screen dialog for sending an egg (prop 20) or a flower (prop 19) to the account
 * passed to the constructor. The constructor reads the counts already held from GameContext.cache
 * and each prop's price from GameContext.propById. It decides each button's visibility from gold,
 * the room's durability and the price, then lays out prices, coin icons and count badges relative
 * to a frame centred near (420, 210). A touch on a button sends a GivePropCommand through HallApp
 * and records an analytics event. Touches, a Back key release, or more than 3500 ms passing since
 * construction pop the scene.
 */
package cn.zalleren.mahjong;

import android.graphics.Color;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Set;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.GivePropCommand;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.HallApp;

public class GiftShopDialog extends ColorPanel implements TouchListener{

	/**
	 * Milliseconds at construction; onTimer measures the auto-close delay from this value.
	 */
	long createdAt = new Date().getTime();

	/**
	 * Set by an int cast of the constructor's accountNo and sent as the target of every
	 * GivePropCommand.
	 */
	int receiverId = 0;
	/**
	 * Counts stay 0 unless a matching cache entry is found; a nonzero count adds a badge over that
	 * button.
	 */
	int eggCount = 0;
	int flowerCount = 0;

	ImageWidget background;
	CheckButton eggButton;
	CheckButton flowerButton;

	TextLabel eggPrice;
	ImageWidget eggCoinIcon;
	TextLabel flowerPrice;
	ImageWidget flowerCoinIcon;
	ImageWidget eggCountBack;
	TextLabel eggCountLabel;
	ImageWidget flowerCountBack;
	TextLabel flowerCountLabel;

	public GiftShopDialog(long accountNo) {
		super(1);
		receiverId = (int)accountNo;
		background = new ImageWidget("info/propframe.png");
		// Centres the frame on (420, 210); for example, a 300x200 frame gives l = 270 and t = 110,
		// and every widget below is offset from l and t.
		int l = 420 - background.getWidth() / 2;
		int t = 210 - background.getHeight() / 2;
		background.setY(t);
		background.setX(l);
		addChild(background);
		// The panel itself spans the whole 800x480 area at the origin, while only the frame is
		// centred.
		setHeight(480);
		setWidth(800);
		setY(0);
		setX(0);

		eggButton = new CheckButton("info/gift_egg_0.png","info/gift_egg_1.png","info/gift_egg_2.png");
		eggButton.setY(t + 97);
		eggButton.setX(l + 241);
		// Registers this dialog as the click listener, so button presses come back through
		// dispatchTouch.
		eggButton.clickListener.addListener(this);

		MahjongTablePage table = (MahjongTablePage) HallApp.getInstance().tablePage;

		flowerButton = new CheckButton("info/gift_flower_0.png","info/gift_flower_1.png","info/gift_flower_2.png");
		flowerButton.setY(t + 97);
		flowerButton.setX(l + 97);
		flowerButton.clickListener.addListener(this);

		// Each cache key is looked up in propById; a key without a prop there is skipped. Prop 20
		// gives eggCount and prop 19 gives flowerCount. A later matching key overwrites an earlier one.
		Set<Integer> ids = GameContext.cache.keySet();
		for (Integer i : ids) {
			PropInfo info = (PropInfo) GameContext.propById.get(i.intValue());
			if (info == null) continue;
			if (info.propId == 20) {
				eggCount = (Integer) GameContext.cache.get(i);
			} else if (info.propId == 19) {
				flowerCount = (Integer) GameContext.cache.get(i);
			}
		}
		PropInfo eggProp = (PropInfo) GameContext.propById.get(20);

		// The button is shown when gold minus days*24 exceeds the prop's sortOrder (0 when
		// the prop is absent), or when the player already holds eggs.
		if ((GameContext.gold
				- (MahjongTablePage.roomInfo.durability * 24) > (eggProp != null ? eggProp.sortOrder : 0))
				|| eggCount > 0) {
			eggButton.setVisible(true);
		} else {
			eggButton.setVisible(false);
		}
		addChild(eggButton);

		PropInfo egg = (PropInfo) GameContext.propById.get(20);
		// The same sortOrder value serves as the visibility threshold and as the displayed price.
		int eggValue = egg != null ? egg.sortOrder : 0;

		PropInfo flower = (PropInfo) GameContext.propById.get(19);
		int flowerValue = flower != null ? flower.sortOrder : 0;

		eggPrice = new TextLabel(eggValue + "", Color.WHITE, 18);
		// The label sits 5 px under the button and is centred on it as x = buttonX + (buttonWidth
		// - labelWidth) / 2.
		eggPrice.setY(eggButton.getBottom() + 5);
		eggPrice.setX(eggButton.getX()
				+ (eggButton.getWidth() - eggPrice.getWidth()) / 2);
		addChild(eggPrice);

		eggCoinIcon = new ImageWidget("mahjong/money.png");
		eggCoinIcon.setY(t + 199);
		// The coin icon sits flush against the left of the price text, at a fixed height of t +
		// 199 rather than at the price's y.
		eggCoinIcon.setX(eggPrice.getX() - eggCoinIcon.getWidth());
		addChild(eggCoinIcon);

		PropInfo flowerProp = (PropInfo) GameContext.propById.get(19);
		// For example, gold 500 with durability 10 gives 500 - 240 = 260, so a flower priced 200
		// shows its button, while one priced 300 shows it only if flowerCount > 0.
		if (GameContext.gold
				- MahjongTablePage.roomInfo.durability * 24 > (flowerProp != null ? flowerProp.sortOrder : 0)
				|| flowerCount > 0) {
			flowerButton.setVisible(true);
		} else {
			flowerButton.setVisible(false);
		}
		addChild(flowerButton);

		flowerPrice = new TextLabel(flowerValue + "", Color.WHITE, 18);
		// Reuses the egg price's y so both price rows line up.
		flowerPrice.setY(eggPrice.getY());
		flowerPrice.setX(flowerButton.getX()
				+ (flowerButton.getWidth() - flowerPrice.getWidth()) / 2);
		addChild(flowerPrice);
		flowerCoinIcon = new ImageWidget("mahjong/money.png");
		flowerCoinIcon.setY(t + 199);
		flowerCoinIcon.setX(flowerPrice.getX() - flowerCoinIcon.getWidth());
		addChild(flowerCoinIcon);
		// The badge is centred on the button's right edge with its bottom matching the button's
		// bottom, and the count text is centred inside it.
		if(eggCount!=0){
			eggCountBack = new ImageWidget("shop/numberback.png");
			eggCountBack.setX(eggButton.getRight()-eggCountBack.getWidth() / 2);
			eggCountBack.setY(eggButton.getBottom()-eggCountBack.getHeight());
			addChild(eggCountBack);
			eggCountLabel = new TextLabel(eggCount+"",Color.WHITE,20);
			eggCountLabel.setX(eggCountBack.getX()+(eggCountBack.getWidth()-eggCountLabel.getWidth())/2);
			eggCountLabel.setY(eggCountBack.getY()+(eggCountBack.getHeight()-eggCountLabel.getHeight())/2);
			addChild(eggCountLabel);
		}
		if(flowerCount!=0){
			flowerCountBack = new ImageWidget("shop/numberback.png");		
			flowerCountBack.setX(flowerButton.getRight()-flowerCountBack.getWidth() / 2);
			flowerCountBack.setY(flowerButton.getBottom()-flowerCountBack.getHeight());	
			addChild(flowerCountBack);
			flowerCountLabel = new TextLabel(flowerCount+"",Color.WHITE,20);
			flowerCountLabel.setX(flowerCountBack.getX()+(flowerCountBack.getWidth()-flowerCountLabel.getWidth())/2);
			flowerCountLabel.setY(flowerCountBack.getY()+(flowerCountBack.getHeight()-flowerCountLabel.getHeight())/2);
			addChild(flowerCountLabel);
		}
		
	}

	@Override
	public void onTimer(long time) {
		// The time passed in must be on the same millisecond clock as Date.getTime(), or the 3500
		// ms delay is meaningless.
		if (time - createdAt > 3500) {
			App.dispatcher.popScene();
		}
	}
	
	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		// Only the egg and flower buttons send a GivePropCommand, with prop 20 or 19 and receiverId. Any
		// touch closes the dialog.
		if(w==eggButton){
			GivePropCommand message = new GivePropCommand(20,receiverId);
			HallApp.getInstance().trySend(message);
			// The event name tells the egg purchase apart from the flower purchase.
			MobclickAgent.onEvent(App.context, "EggBuy");
		}
		else if(w == flowerButton){
			GivePropCommand message = new GivePropCommand(19,receiverId);
			HallApp.getInstance().trySend(message);
			MobclickAgent.onEvent(App.context, "FlowerBuy");
		}
		App.dispatcher.popScene();
		return true;
	}
	
	@Override
	public void onRelease(int keyCode) {
		// Only a Back release closes the dialog; other keys are ignored.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;
		default:
			break;
		}

	}

}
