/*
 * Shows a first-recharge offer for one goods item. showForGoods finds the item in
 * GameContext.goodsList and stores it in the static pendingGoods before pushing the dialog. The
 * constructor then reads that static to fill in the price and a row of digit images. Tapping the
 * buy button sends a ShortIntMessage through HallApp, clears GameContext.hasUpdate and pops the
 * scene.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.PropInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 首冲赠送界面。
 *
 */
public class FirstRechargeDialog extends ColorPanel implements TouchListener {
	ImageWidget background = new ImageWidget("shop/firstrecharge.png");
	TextLabel priceLabel;
	CheckButton buyButton;
	ImageWidget digitImage;
	
	public static FirstRechargeDialog current;
	/**
	 * Static so the constructor can read what showForGoods found; it has to be set before a dialog
	 * is built.
	 */
	static GoodsItem pendingGoods;
	
	public static void showForGoods(int goodsID) {
		// The loop stops with pendingGoods on the matching item, or sets it to null once the last
		// item is checked without a match.
		for (int i = 0; i < GameContext.goodsList.size(); ++i) {
			pendingGoods = (GoodsItem) GameContext.goodsList.get(i);
			
			if (pendingGoods.goodsId == goodsID) {
				break;
			}
			else if (i == GameContext.goodsList.size() - 1) {
				pendingGoods = null;
			}
		}
		
		if (pendingGoods != null) {
			current = new FirstRechargeDialog();
			App.dispatcher.pushScene(current);
		}
	}
	
	public FirstRechargeDialog() {
		super(0x9f000000);
		
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		background.setX(400 - background.getWidth() / 2);
		background.setY(240 - background.getHeight() / 2);
		addChild(background);
		
		// 价格
		priceLabel = new TextLabel(pendingGoods.priceFen / (float)100 + "", 0xffffffff, 24);
		priceLabel.setX(background.getX() + 414);
		priceLabel.setY(background.getY() + 127);
		addChild(priceLabel);
		
		PropInfo prop = null;
		if (GameContext.propById.containsKey(pendingGoods.typeId)) {
			prop = GameContext.propById.get(pendingGoods.typeId);
		}
		
		// 数字
		if (prop != null) {
			// Each digit of prop.sortOrder is drawn as its own image in a 19 px slot,
			// right-aligned to end at x + 490; for example, "12" puts 1 at x + 452 and 2 at x +
			// 471.
			String digitStr = prop.sortOrder + "";
			for (int i = 0; i < digitStr.length(); ++i) {
				digitImage = new ImageWidget("shop/" + digitStr.charAt(i) + ".png");
				digitImage.setWidth(digitImage.getWidth());
				digitImage.setHeight(digitImage.getHeight());
				digitImage.setX(background.getX() + 490 - (digitStr.length() - i) * 19);
				digitImage.setY(background.getY() + 211);
				addChild(digitImage);
			}
		}
		
		// 购买按钮
		buyButton = new CheckButton(
				App.textureFromAsset("hall/quickstart0.png"), 
				App.textureFromAsset("hall/quickstart1.png"), 
				null, 0xffffffff, 22);
		buyButton.setX(background.getX() + 371);
		buyButton.setY(background.getY() + 249);
		buyButton.clickListener.addListener(this);
		addChild(buyButton);
	}

	@Override
	public boolean dispatchTouch(Widget src, int x, int y) {
		// The purchase goes ahead only while GameContext.hasUpdate is true, and it is cleared
		// afterwards, so a repeat tap sends nothing until something sets it again.
		if (src == buyButton && GameContext.hasUpdate) {
			if (pendingGoods != null) {
				ItemInfo mailItem = GameContext.paymentMap.get(pendingGoods.goodsId + "");
				
				ShortIntMessage message = new ShortIntMessage(pendingGoods.goodsId,
						pendingGoods.typeId, (short)1);
				
				HallApp.getInstance().trySend(message);
			}
			else {
				AppLogger.logDebug(null, "未取到首充商品数据");
			}
			
			GameContext.hasUpdate = false;
			
			App.dispatcher.popScene();
		}
		
		return false;
	}
	
	@Override
	public void onRelease(int keyCode) {
		// The back key pops the scene without sending anything.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;
		}
	}
}
