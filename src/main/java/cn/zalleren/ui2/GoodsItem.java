/*
 * One row of the bag list, showing a prop's icon, name, description, owned count and a use button.
 * The constructor lays out each child against the row height, which is the backing image's height
 * plus 3. Touches come back through dispatchTouch. The use button either opens the shop page (prop
 * id 30) or asks for confirmation through Toast.show, with this row as listener. The Toast's
 * confirm button then sends a PropUseMessage for this row's prop.
 */
package cn.zalleren.ui2;

import cn.zalleren.AppLogger;
import cn.zalleren.App;
import cn.zalleren.model.PropInfo;
import cn.zalleren.b.b.gamemsg.PropUseMessage;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class GoodsItem extends Widget implements TouchListener {

	int quantity;
	PropInfo goods;

	CheckButton useButton;

	ImageWidget backImage = new ImageWidget("shop/goodsback.png");

	ImageWidget numberBackground;

	ImageWidget icon;

	TextLabel nameLabel, descLabel, countLabel;

	public GoodsItem(PropInfo prop, int count) {
		this.addChild(backImage);

		this.setWidth(backImage.getWidth());
		// The extra 3 pixels leave a gap under the backing image, and every vertical centring
		// below uses this height.
		this.setHeight(this.backImage.getHeight() + 3);

		this.goods = prop;
		this.quantity = count;
		// Any exception from the first icon load is swallowed and leaves icon null, which is what
		// lets the second attempt run.
		try {

			AppLogger.logDebug(null, "prop.icon==" + prop.propIcon);

			icon = new ImageWidget(prop.propIcon);
			icon.setX(12);
			icon.setY((this.getHeight() - icon.getHeight()) / 2);
			this.addChild(icon);
		} catch (Exception e) {
		}
		// local image failed: try loading the icon from a URL
		if (icon == null && prop.propIcon.startsWith("http")) {
			try {
				// Failures here are swallowed too, so a row can end up with no icon at all.
				icon = new ImageWidget(prop.propIcon, true);
				icon.setX(12);
				icon.setY((this.getHeight() - icon.getHeight()) / 2);
				this.addChild(icon);
			} catch (Exception e) {
			}
		}
		this.numberBackground = new ImageWidget("shop/numberback.png");
		this.numberBackground.setX(79);
		this.numberBackground.setY(50);
		this.addChild(numberBackground);
		this.nameLabel = new TextLabel(this.goods.propName,
				-1, 20);
		this.nameLabel.setX(128);
		// Name and description form a pair. With row height H and label height h, the name sits at
		// (H-2h)*2/5 and the description mirrors that gap from the bottom. For example, H=90 and
		// h=20 give the name y 20 and the description y 90-20-20=50.
		this.nameLabel.setY((this.getHeight() - this.nameLabel.getHeight() * 2) * 2 / 5);
		this.addChild(this.nameLabel);
		this.descLabel = new TextLabel(this.goods.propDesc,
				-14431745, 20);
		this.descLabel.setX(128);
		this.descLabel.setY(this.getHeight() - (this.getHeight() - descLabel.getHeight() * 2) * 2 / 5 - this.descLabel.getHeight());
		this.addChild(descLabel);
		this.countLabel = new TextLabel("" + count, -1, 20);
		// Centres the count in a 35-pixel slot starting at x 79, where numberBackground sits; a
		// label 15 wide lands at x 89.
		this.countLabel.setX((35 - this.countLabel.getWidth()) / 2 + 79);
		this.countLabel.setY(57);
		this.addChild(this.countLabel);
		this.useButton = new CheckButton(App.textureFromAsset("shop/use0.png"),App.textureFromAsset("shop/use1.png"), null);
		this.useButton.setX(580);
		this.useButton.setY((this.getHeight() - this.useButton.getHeight()) / 2);
		useButton.clickListener.addListener(this);
		this.addChild(useButton);
	}

	@Override
	public boolean dispatchTouch(Widget w,int x,int y) {
		if(w==Toast.confirmButton){
        	PropUseMessage msg = new PropUseMessage(goods.propId);
        	HallApp.getInstance().trySend(msg);
		}else if(w==this.useButton){
			// Prop id 30 is not used from the bag. Instead the shop page is shown and a touch on
			// its tabButton is replayed through its dispatchTouch.
			if(goods.propId == 30){
				HallApp.getInstance().showShop();
				HallApp.getInstance().shopPage.dispatchTouch(HallApp.getInstance().shopPage.tabButton, 0, 0);
			}else{
				Toast.show("您确认使用"+goods.propName+"？\r\n" + goods.propDesc,this);
			}
	    }
		return true;
	}
	
}
