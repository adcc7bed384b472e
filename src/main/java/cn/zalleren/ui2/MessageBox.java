/*
 * A modal purchase prompt for a room whose minimum gold the player lacks. The constructor takes
 * the first goods of the room that GameContext.findGoods knows, then builds a text from the
 * player's gold, the room's minimum (sg.hp) and the prop linked to that goods, and adds OK and
 * cancel buttons. OK sends a ShortIntMessage to buy one unit and logs an analytics event. Close,
 * cancel and the back key share one path, which may also leave a continued game and may open an
 * offer wall.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextBlock;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import cn.dm.android.DMOfferWall;

import com.umeng.analytics.MobclickAgent;

public class MessageBox extends ColorPanel implements TouchListener {
	
    boolean newRoom;
    public GoodsItem roomData;
    public ImageWidget decor;
    public TextBlock contentView;
    public TextLabel priceLabel;
    ScrollableList messageArea;
    public boolean continueGame;
    public ImageWidget frame, hintImage;
    public CheckButton closeButton, okButton,cancelButton;
    /**
     * Set from bit 0x400 of the room's extra flags; when true, dismissing the box also opens the
     * offer wall.
     */
    public boolean offerWallEnabled=false;

    public MessageBox(RoomNode sg, boolean paidGame,String message1,String message2,boolean isNewRoom) {
        super(-1627389952);
        // Masking with 0x400 leaves either 0 or 1024, so this tests that single bit: extra 0x401
        // sets the flag and 0x3FF does not.
        if((sg.extra & 0x400)==1024){
    		offerWallEnabled=true;
    	}
        this.newRoom=isNewRoom;
    	this.roomData=null;
    	// Stops at the first id in goodsIds that findGoods resolves. The code below reads roomData
    	// and its prop without a null check, so the room is expected to list at least one known
    	// goods.
    	for(int i=0;i<sg.goodsIds.length;i++){
    		roomData = GameContext.findGoods(sg.goodsIds[i]);
    		if(roomData!=null)break;
    	}
        this.continueGame=paidGame;
        
        this.frame = new ImageWidget("msgbox/msgframe.png");
        this.frame.setX(150);
        this.frame.setY(76);
        this.addChild(frame);
        this.hintImage = new ImageWidget("msgbox/hint0.png");
        this.hintImage.setX(208);
        this.hintImage.setY(107);
        this.addChild(hintImage);
        this.closeButton = new CheckButton("setting/close.png",
                "setting/close1.png");
        this.closeButton.setX(562);
        this.closeButton.setY(100);
        this.closeButton.clickListener.addListener(this);
        this.addChild(closeButton);
        String pricedRoomDesc = null;
        // The prop is looked up by the goods' typeId, and its sortOrder and flags are shown as the
        // gold granted and the bonus gold.
        PropInfo prop=GameContext.propById.get(roomData.typeId);
		pricedRoomDesc = "　　您的金币数量为" + GameContext.gold+ "，此房间至少要"
		+sg.hp+"才能" + (this.continueGame ? "继续" : "进入")+"游戏。购买后将立即获得" +  prop.sortOrder
		+ "金币，同时再额外赠送您" + prop.flags + "金币。资费"
		+ this.roomData.getPriceText() + "元，点击确定后可购买，如有任何疑问，请致电客服：4000000000.";
        // Each non-empty extra message is appended on its own line after the priced text; null and
        // empty strings are skipped.
        if(message1!=null&&message1.length()>0){
        	pricedRoomDesc+="\r\n"+message1;
        }
        
        if(message2!=null&&message2.length()>0){
        	pricedRoomDesc+="\r\n"+message2;
        }
        
        this.messageArea = new ScrollableList(500, 195);
        this.messageArea.setX(frame.getX() + 25);
        this.messageArea.setY((frame.getY() + 80));
        this.addChild(messageArea);
        // The text wraps at the frame width minus 50, which matches the list's 25-pixel inset on
        // each side of the frame.
        this.messageArea.addWrappedText(5,pricedRoomDesc,-1,22,frame.getWidth()-50);

        this.okButton= new CheckButton(App.textureFromAsset(HallApp.getInstance()
                .getAppName() + "/button1.png"),
                App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"),
                "确定", -1, 22);
        
        // OK ends 20 pixels left of the panel's centre and cancel starts 20 pixels right of it.
        this.okButton.setX(this.getWidth()/2-this.okButton.getWidth()-20);
        this.okButton.setY(328);
        this.okButton.clickListener.addListener(this);
        this.addChild(okButton);
        this.cancelButton= new CheckButton(App.textureFromAsset(HallApp.getInstance()
                .getAppName() + "/button1.png"),
                App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"),
                "取消", -1, 22);
        this.cancelButton.setX(this.getWidth()/2+20);
        this.cancelButton.setY(328);
        this.cancelButton.clickListener.addListener(this);
        this.addChild(cancelButton);
    }

    @Override
    public boolean dispatchTouch(Widget w,int x,int y) {
        if (w == this.closeButton||w==this.cancelButton) {
            // When continuing a paid game, declining sends an EnterRoomCommand with y=-1 and x taken
            // from userId, narrowed to int, then returns to the hall.
            if (this.continueGame) {
            	EnterRoomCommand m = new EnterRoomCommand();
            	m.y=-1;
                m.x = (int) GameContext.userId;
                HallApp.getInstance().trySend(m);
                HallApp.getInstance().showHall();
            }
            App.dispatcher.popScene();
            if(this.offerWallEnabled){
            	DMOfferWall.getInstance(App.context).showOfferWall(App.context);
            }
        } else if (w == this.okButton) {
        	// Buys one unit (the short 1) of roomData's goods and type. No popScene follows, so
        	// the box stays open after OK.
        	ShortIntMessage buyMessage = new ShortIntMessage(roomData.goodsId,roomData.typeId,(short)1);
        	HallApp.getInstance().trySend(buyMessage);
        	// The analytics event name differs for a player whose GameContext.isFirstDay is true.
        	if (GameContext.isFirstDay()) {
				MobclickAgent.onEvent(App.context, "NewRoomQuickBuyOk");
			} else {
				MobclickAgent.onEvent(App.context, "RoomQuickBuyOk");
			}
        }
        return true;
    }
    
    @Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
			// Back goes through the close-button branch, so it gets the same leave-game and
			// offer-wall handling.
			case KeyEvent.KEYCODE_BACK: dispatchTouch(this.closeButton, 0, 0);break;
		}
	}

}
