/*
 * Builds a two-tab shop layer over the background image: a top bar with a quit button, two tab
 * buttons, the gold and ticket counts, and two scrolling lists at the same place, of which only
 * the selected tab's list is enabled. The goods rows are built once, in the constructor, from
 * GameContext.goodsList, while the exchange rows come from updateGoods, which can be called again.
 * Every widget that reacts to taps registers this screen as its listener, so dispatchTouch tells
 * them apart by identity or by the GoodsItem in a row's tag.
 */
package cn.zalleren.ui2;

import android.graphics.Color;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.PropInfo;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.Widget;

/**
 * The shop: a goods tab (GameContext.goodsList, bought through QuickBuyDialog) and an exchange tab
 * (GameContext.exchangeGoods as ShopItem rows). The top row shows the gold and the count of prop 30.
 */
public class ShopScreen extends BackKeyLayer {
	ImageWidget background = new ImageWidget("hall/back.jpg");
	ImageWidget topBar, frameBack, goldIcon, exchangeIcon;
	CheckButton quitButton;
	ItemList goodsTab, tabButton;
	ScrollableList goodsList, exchangeList;
	TextLabel moneyLabel, propCountLabel;

	/**
	 * Sizes the layer to the background image, so every position below is in that image's
	 * coordinates.
	 */
	public ShopScreen() {
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		addChild(background);
		topBar = new ImageWidget("hall/topbar.png");
		addChild(topBar);
		quitButton = new CheckButton(App.textureFromAsset("hall/quit0.png"), App.textureFromAsset("hall/quit1.png"), "", -1, 22);
		quitButton.setX(8);
		quitButton.setY(6);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);
		goodsTab = new ItemList(143, 63, 1, new BitmapHolder("rank/rankpage_1.png"), new BitmapHolder("rank/rankpage_0.png"),
				"商城", 20, 2, 58, this);
		goodsTab.setX(130);
		goodsTab.setY(4);
		addChild(goodsTab);
		tabButton = new ItemList(143, 63, 1, new BitmapHolder("rank/rankpage_1.png"), new BitmapHolder("rank/rankpage_0.png"),
				"兑换", 20, 2, 58, this);
		tabButton.setX(285);
		tabButton.setY(4);
		addChild(tabButton);

		goldIcon = new ImageWidget("rank/gold.png");
		goldIcon.setX(460);
		goldIcon.setY(24);
		addChild(goldIcon);
		moneyLabel = new TextLabel("", 0xffffff00, 18);
		moneyLabel.setX(goldIcon.getRight() + 6);
		moneyLabel.setY(26);
		addChild(moneyLabel);
		exchangeIcon = new ImageWidget("exchange/exchange.png");
		exchangeIcon.setX(620);
		exchangeIcon.setY(20);
		addChild(exchangeIcon);
		propCountLabel = new TextLabel("0", 0xffff7800, 18);
		propCountLabel.setX(exchangeIcon.getRight() + 6);
		propCountLabel.setY(26);
		addChild(propCountLabel);

		frameBack = new ImageWidget("shop/frameback.png");
		frameBack.setX(15);
		frameBack.setY(80);
		addChild(frameBack);

		goodsList = new ScrollableList(740, 350);
		goodsList.setX(27);
		goodsList.setY(100);
		// A null goods list leaves the goods tab empty instead of failing; the null check is
		// repeated on each pass of the loop.
		for (int i = 0; GameContext.goodsList != null && i < GameContext.goodsList.size(); i++) {
			goodsList.addItem(goodsRow((GoodsItem) GameContext.goodsList.get(i)));
		}
		addChild(goodsList);
		// Shares the goods list's position and size; selectTab decides which of the two lists is
		// enabled.
		exchangeList = new ScrollableList(740, 350);
		exchangeList.setX(27);
		exchangeList.setY(100);
		addChild(exchangeList);
		// The offer wall's balance (GameContext.loadCount) for the rows' point costs.
		App.activity.exchangePoints(0, 0);
		updateGoods();

		refreshMoney();
		// The exchange ticket is prop 30, as in the hall's stats column.
		if (GameContext.cache != null) {
			// Every key whose PropInfo has propId 30 writes its count; with several such keys the
			// last one iterated wins, and with none the label keeps its initial 0.
			for (Object key : GameContext.cache.keySet()) {
				PropInfo prop = GameContext.propById.get(key);
				if (prop != null && prop.propId == 30) {
					propCountLabel.setText("" + GameContext.cache.get(key));
				}
			}
		}
		// Starts on the goods tab.
		selectTab(false);
	}

	// One goods row: icon, name and price; a tap opens the quick-buy dialog for it.
	private Widget goodsRow(GoodsItem goods) {
		ImageWidget row = new ImageWidget("shop/goodsback.png");
		// The tag carries the goods to dispatchTouch, which opens the quick-buy dialog for any
		// widget whose tag is a GoodsItem.
		row.tag = goods;
		row.clickListener.addListener(this);
		try {
			// The second argument is true when the icon name starts with http; any exception while
			// building the icon is logged and the row is kept without an icon.
			ImageWidget icon = new ImageWidget(goods.iconName, goods.iconName.startsWith("http"));
			icon.setX(12);
			icon.setY((row.getHeight() - icon.getHeight()) / 2);
			row.addChild(icon);
		} catch (Exception e) {
			AppLogger.logDebug(null, "商品图标加载失败:" + goods.iconName);
		}
		TextLabel name = new TextLabel(goods.name, Color.YELLOW, 20);
		name.setX(128);
		// Name and price sit symmetrically: with a row 100 high and labels 20 high, the name's y
		// is (100 - 40) * 2 / 5 = 24 and the price's y is 100 - 24 - 20 = 56, so each is 24 from
		// its edge.
		name.setY((row.getHeight() - name.getHeight() * 2) * 2 / 5);
		row.addChild(name);
		TextLabel price = new TextLabel("资费：" + goods.getPriceText() + "元", 0xff23c9ff, 20);
		price.setX(128);
		price.setY(row.getHeight() - (row.getHeight() - price.getHeight() * 2) * 2 / 5 - price.getHeight());
		row.addChild(price);
		return row;
	}

	/**
	 * Keeps the two tabs mutually exclusive: the selected tab's toggle is on with a white (-1)
	 * title, the other is off with the blue one, and only the matching list is enabled.
	 */
	private void selectTab(boolean exchange) {
		((ToggleItem) goodsTab.items.get(0)).selected = !exchange;
		goodsTab.title.setTextColor(exchange ? 0xff23c9ff : -1);
		((ToggleItem) tabButton.items.get(0)).selected = exchange;
		tabButton.title.setTextColor(exchange ? -1 : 0xff23c9ff);
		goodsList.setEnabled(!exchange);
		exchangeList.setEnabled(exchange);
	}

	public void refreshMoney() {
		moneyLabel.setText("" + GameContext.gold);
	}

	// Rebuilds the exchange rows, so their point-wall balance and costs are current.
	public void updateGoods() {
		exchangeList.resize(740, 350);
		for (int i = 0; GameContext.exchangeGoods != null && i < GameContext.exchangeGoods.size(); i++) {
			exchangeList.addItem(new ShopItem((ConfigEntry) GameContext.exchangeGoods.get(i)));
		}
	}

	/**
	 * Always returns true, so the touch counts as handled whichever widget sent it.
	 */
	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		if (w == quitButton) {
			HallApp.getInstance().showHall();
		} else if (w == goodsTab) {
			selectTab(false);
		} else if (w == tabButton) {
			selectTab(true);
		} else if (w.tag instanceof GoodsItem) {
			try {
				// A failure while building the dialog is logged and no scene is pushed.
				App.dispatcher.pushScene(new QuickBuyDialog((GoodsItem) w.tag, null, false, false, false));
			} catch (Exception e) {
				AppLogger.logDebug(null, "快捷购买数据有错误");
			}
		}
		return true;
	}
}
