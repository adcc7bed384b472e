/*
 * Renders one shop redemption row from a ConfigEntry: an icon from its PropInfo, a title, a cost
 * line and an exchange button. footerLine holds semicolon-separated id:amount pairs, where -101
 * means point-wall coins, -1 means gold, and other ids are matched against GameContext.propById.
 * For point-wall costs, exchange calls App.activity.exchangePoints. Otherwise it checks held
 * amounts in GameContext.cache and asks for confirmation, and confirming the Toast sends a
 * NameInfo request.
 */
package cn.zalleren.ui2;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.GameContext;
import android.graphics.Color;
import cn.zalleren.model.PropInfo;
import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class ShopItem extends Widget implements TouchListener {
    ImageWidget background;
    ImageWidget iconImage;
    TextLabel valueLabel, costLabel;
    CheckButton exchangeButton;
    ConfigEntry redeem;
    PropInfo prop;
    boolean hasPointCost = false;
    int pointCost = 0;
    String costText = "";

    public ShopItem(ConfigEntry redeem) {
        this.background = new ImageWidget("shop/goodsback.png");
        addChild(background);
        setWidth(background.getWidth());
        setHeight(background.getHeight()+3);
        this.redeem = redeem;
        // The prop is looked up by redeem.cols. When it is missing, an empty PropInfo with a blank
        // icon stands in so the row still renders.
        prop = GameContext.propById.get(this.redeem.cols);
		if(prop==null){
			AppLogger.logDebug(null, "prop=null,redeem.ID="+this.redeem.rows);
			this.prop = new PropInfo();
			prop.propIcon = "shop/blank.png";
		}
		
		// A local asset is tried first, and any exception leaves iconImage null. Only then is an
		// http path retried with the two-argument constructor.
		try{
			AppLogger.logDebug(null, "prop.icon=="+prop.propIcon);
			this.iconImage = new ImageWidget(prop.propIcon);
	        this.iconImage.setX(12);
	        this.iconImage.setY((getHeight() - iconImage.getHeight()) / 2);
	        addChild(iconImage);
		}catch(Exception e){}
		if(this.iconImage==null){
			if(prop.propIcon.startsWith("http")){
				try{
					this.iconImage = new ImageWidget(prop.propIcon, true);
			        this.iconImage.setX(12);
			        this.iconImage.setY((getHeight() - iconImage.getHeight()) / 2);
			        addChild(iconImage);
				}catch(Exception e){}
			}
        }
    	this.valueLabel = new TextLabel(this.redeem.headerLine, Color.YELLOW, 20);
        valueLabel.setX(128);
        // Places the title at two fifths of the height left over after two label heights, and the
        // cost label mirrors it from the bottom. Example: a height of 100 and a label height of 20
        // give y = 24 for the title and y = 56 for the cost.
        valueLabel.setY((getHeight() - valueLabel.getHeight() * 2) * 2 / 5);
        addChild(valueLabel);
       
        String costs ="";
		// Example: "-1:500;7:2" lists gold times 500, then prop id 7's name times 2. An unmatched
		// id adds nothing, and a pair without a colon or with a non-number throws.
		String[] strPay = this.redeem.footerLine.split(";");
		for (int i = 0; i < strPay.length; i++) {
			String[] goodsArray = strPay[i].split(":");
			int payId = Integer.parseInt(goodsArray[0]);
			int payAmount = Integer.parseInt(goodsArray[1]);
			if(payId==-101){
				this.hasPointCost = true;
				this.pointCost = payAmount;
				if(costs == ""){
					 costs = "需要积分墙金币*"+payAmount;
				}else{
					costs = costs+"，积分墙金币*"+payAmount;
				}
			}else if(payId==-1){
				if(costs == ""){
					 costs = "需要金币*"+payAmount;
				}else{
					costs = costs+"，金币*"+payAmount;
				}
			}else if(GameContext.propById != null){
				for (Integer key : GameContext.propById.keySet()) {
					PropInfo prop1 = GameContext.propById.get(key);
					if(prop1.propId == payId){
						if(costs == ""){
							 costs = "需要"+prop1.propName+"*" + payAmount;
						}else{
							costs = costs+"，"+prop1.propName+"*" + payAmount;
						}
					}
				}
			}
		}
        this.costLabel = new TextLabel(costs,0xff23c9ff, 20);
        costLabel.setX(128);
        costLabel.setY(getHeight()-(getHeight() - costLabel.getHeight() * 2) * 2 / 5 - costLabel.getHeight());
        addChild(costLabel);
        // When a point cost exists, this replaces the built text with that price plus the current
        // GameContext.loadCount balance.
        refreshCost();
        
        this.exchangeButton = new CheckButton(App.textureFromAsset("exchange/exchange0.png"),
                App.textureFromAsset("exchange/exchange1.png"), null);
        this.exchangeButton.setX(590);
        this.exchangeButton.setY((getHeight() - this.exchangeButton.getHeight()) / 2);
        this.exchangeButton.clickListener.addListener(this);
        addChild(this.exchangeButton);
    }

    public void refreshCost(){
    	if(hasPointCost){
    		costLabel.setText("需要积分墙金币*"+this.pointCost+"，您的积分墙金币为:"+GameContext.loadCount);
    	}
    }
	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		if(widget==this.exchangeButton){
			if(!hasPointCost){
				//首先，判断兑换需要的物品是否存在
				String[] strPay = this.redeem.footerLine.split(";");
				boolean canExchange = false;
				payLoop:
				for (int i = 0; i < strPay.length; i++) {
					String[] goodsArray = strPay[i].split(":");
					int payId = Integer.parseInt(goodsArray[0]);
					int payAmount = Integer.parseInt(goodsArray[1]);
					
					if(GameContext.cache != null){
						for (Integer key : GameContext.cache.keySet()) {
								if(GameContext.propById.get(key).propId == payId){
									canExchange = GameContext.cache.get(key) >= payAmount;
									// 如果兑换的东西中任意一样不够，那么提示
									if(!canExchange) break payLoop;
									
								}
						}
					}
				}
				
				if(canExchange){
					// 弹出兑换框，让用户确认是否要兑换
					if(this.prop.stock==4){
						// 使用对话框提示
						ExchangeDialog.show(1, this.redeem);
						return true;
					}
					if(this.prop.stock==5){
						// 使用对话框提示
						ExchangeDialog.show(2, this.redeem);
						return true;
					}
					// 使用alert提示
					Toast.show("您确认要兑换" +this.prop.propName+ "吗？",this);
					return true;
				}else{
					Toast.show("对不起，您不符合兑换要求！", null, -1, false);
					return true;
				}
			}else{
				// 首先，判断购买是否足够！
				if(GameContext.loadCount >= this.pointCost){
					// Point-wall items are paid through App.activity.exchangePoints, keyed by redeem.rows.
					App.activity.exchangePoints(this.redeem.rows,this.pointCost);
				}else{
					App.dispatcher.showToast("很抱歉！您的积分墙金币不足！", 3);
				}
			}
		}else if (widget == Toast.confirmButton) {
			// This branch is reached from the Toast's confirm button, which reports to this item
			// because it was passed as the listener.
			NameInfo forBid = new NameInfo();
			forBid.code = this.redeem.rows;
			forBid.subCode = 1;
			HallApp.getInstance().trySend(forBid);
        }
		
		return true;
	}
}
