/*
 * A one-line broadcast input bar with a send button and a badge counting the player's trumpet
 * items, set through updateCount. Text is sent as a ChatCommand of type 3 with zoneId -1 when the
 * field fires, and the send button replays a touch on the field. With a count of zero, the player
 * is offered a gold purchase through Toast.show, and its confirm button sends the text if gold
 * suffices. onTick, called with a time value, manages the sending flag, hides a stale hint and
 * every six seconds shows the next queued entry of GameContext.friendList in the hint label.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.inputmethod.EditorInfo;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchDispatcher;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 小喇叭输入框
 */
class TrumpetPanel extends Widget implements TouchListener{
	
	ImageWidget frame;
	ImageWidget inputImage;
	EditField inputField;
	TouchDispatcher inputHandler;
	TextLabel hintLabel;
	TextLabel inputOverlay;
	CheckButton sendButton;
	ImageWidget countBackground;
	TextLabel countLabel;
	
	/**
	 * The badge value; at zero the field's send path offers a purchase instead of sending.
	 */
	int count=0;
	/**
	 * Becomes true once onTick sees text in the field; while it is true, showNextNotice leaves the
	 * hint alone.
	 */
	boolean sending=false;
	long lastTick;
	long lastSendTime;
	public static ArrayList messages=new ArrayList<>();
	long lastRefresh;
	String pendingText=null;
	long pendingTime=0;
	
	/**
	 * Negative values are ignored and keep the old count. Zero hides the badge and its label, and
	 * any positive value shows them and recentres the label, since its width changes with the
	 * number of digits.
	 */
	public void updateCount(int c){
		if(c<0)return;
		this.count=c;
		if(c==0){
			countBackground.setEnabled(false);
			countLabel.setEnabled(false);
		}else{
			countBackground.setEnabled(true);
			countLabel.setEnabled(true);
		    countLabel.setText(""+c);
		    countLabel.setX(countBackground.getX() + (countBackground.getWidth() - countLabel.getWidth()) / 2);
		}
	}
	public TrumpetPanel(){
	   setWidth(720);
	   setHeight(52);
	   inputImage=new ImageWidget("hall/noticeinput.png");
	   inputImage.setX(0);
	   inputImage.setY(6);
	   inputImage.clickListener.addListener(this);
	   this.addChild(inputImage);
	   inputField=new EditField(580, 24, "", -1, true,  23, EditField.TYPE_TEXT, "",16,this);
	   inputField.setX(54);
       inputField.setY(14);
       // IME_ACTION_SEND asks the soft keyboard to show a send action key.
       inputField.imeOptions=EditorInfo.IME_ACTION_SEND;
       // The field's own click dispatcher is kept so that the send button can replay a touch on
       // the field.
       inputHandler=inputField.clickListener;
       this.addChild(inputField);
       hintLabel=new TextLabel("", -256, 16);
       hintLabel.setWidth(580);
       hintLabel.setHeight(24);
       hintLabel.setX(inputField.getX());
       hintLabel.setY(inputField.getY()+3);
       this.addChild(hintLabel);
       // A transparent label over the field catches touches first and opens chatRecordsPanel
       // instead of the field.
       inputOverlay=new TextLabel("", Color.TRANSPARENT, 0);
       inputOverlay.setWidth(580);
       inputOverlay.setHeight(24);
       inputOverlay.setX(inputField.getX());
       inputOverlay.setY(inputField.getY());
       inputOverlay.clickListener.addListener(this);
       this.addChild(inputOverlay);
	   sendButton=new CheckButton(App.textureFromAsset("hall/noticesend.png"),App.textureFromAsset("hall/noticesend_f.png"), null);
	   sendButton.setX(637);
	   sendButton.setY(7);
	   sendButton.clickListener.addListener(this);
	   this.addChild(sendButton);
	   countBackground=new ImageWidget("hall/noticeback.png");
	   // The badge sits 51 pixels right of the send button's x, at the panel's top edge.
	   countBackground.setX(sendButton.getX()+51);
	   countBackground.setY(0);
	   this.addChild(countBackground);
	   countLabel=new TextLabel("", -1, 16);
	   countLabel.setX(countBackground.getX()+(countBackground.getWidth()-countLabel.getWidth())/2);
	   countLabel.setY(countBackground.getY() + (countBackground.getHeight() - countLabel.getHeight()) / 2);
	   this.addChild(countLabel);
	}
	
	public void onTick(long time){
		// At most once per 100 time units, and only while not sending: text in the field sets
		// sending and hides the hint, and lastTick advances.
		if(time-this.lastTick>100&&!sending){
			if(inputField.getText().length()>0){
				sending=true;
				hintLabel.setEnabled(false);
			}
			this.lastTick=time;
		}
		// Once sending is set, lastTick stops advancing, so this fires 10 seconds later and clears
		// the unsent text; text picked up at 5000 is cleared on the first tick after 15000.
		if(time-this.lastTick>1000*10){
			this.sending=false;
			inputField.setText("");
			hintLabel.setEnabled(true);
		}
		// A hint shown by showNextNotice stays for 15 seconds after lastPopTime, then is blanked
		// and hidden.
		if(hintLabel.isEnabled()&&time-lastPopTime>1000*15){
			hintLabel.setText("");
			hintLabel.setEnabled(false);
		}
		// Tries every 6 seconds to show the next queued notice.
		if(time-lastRefresh>1000*6){
			lastRefresh=time;
			this.showNextNotice(time);
		}
	}
	long lastPopTime;
	
	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		if(w==sendButton){
			// Replays a touch on the field through its dispatcher, so the send button follows the
			// same path as the field.
			inputHandler.dispatchTouch(inputField,x,y);
			MobclickAgent.onEvent(App.context, "TrumpetSend");
		}else if(w==inputOverlay){
			HallApp.getInstance().hallPage.chatRecordsPanel.refreshRecords();
			HallApp.getInstance().hallPage.chatRecordsPanel.setEnabled(true);
		}else if(w==Toast.confirmButton){
			// The price is prop 28's sortOrder when that prop is known and 30000 otherwise, the
			// same figure the purchase prompt shows.
			PropInfo p = GameContext.propById.get(28);
			int c=30000;
			if(p!=null){
				c= p.sortOrder;
			}
			// Only gold is checked here; the ChatCommand built is the same as an ordinary send.
			if(GameContext.gold>=c){
				ChatCommand m = new ChatCommand(3, "" + inputField.getText());
				m.zoneId = -1;
				HallApp.getInstance().trySend(m);
				this.sending=false;
				inputField.setText("");
				App.dispatcher.showToast("正在发送消息！",3);
			}else{
				App.dispatcher.showToast("金币不够支付，购买失败！",3);
			}
			MobclickAgent.onEvent(App.context, "HallBuyTrumpet");
		}else if(w==inputField){
			  // With a positive count the text is sent at once. With zero, non-empty text opens
			  // the purchase prompt, and its confirm button leads to the branch above.
			  if(count>0){
				  if(inputField.getDisplayLength() > 0){
					  ChatCommand m = new ChatCommand(3, this.inputField.getText());
					  m.zoneId = -1;
					  HallApp.getInstance().trySend(m);
					  this.sending=false;
					  inputField.setText("");
					  App.dispatcher.showToast("正在发送消息！",3);
					  MobclickAgent.onEvent(App.context, "SendNoticInHall");
				  }else{
					  App.dispatcher.showToast("请输入要说的话！",3);
				  }
			  }else{
				  if(inputField.getDisplayLength() > 0){
					  if(GameContext.propById.containsKey(28)){
						  Toast.show("对不起，您还没有小喇叭，是否购买？ "+GameContext.propById.get(28).sortOrder+"金币 1个小喇叭",this);
						  MobclickAgent.onEvent(App.context, "TrumpetQuickBuy");
					  }else{
						  Toast.show("对不起，您还没有小喇叭，是否购买？ 30000金币 1个小喇叭",this);
						  MobclickAgent.onEvent(App.context, "TrumpetQuickBuy");
					  }
				  }else{
					  App.dispatcher.showToast("请输入要说的话！",3);
				  }
			  }
		}
		return true;
	}
	
	/**
	 * 显示下一条通知
	 * @param time
	 */
	public void showNextNotice(long time){
		// While sending, the queue is left untouched, so queued entries wait instead of replacing
		// the text being typed.
		if(sending)return;
		// Takes the head of GameContext.friendList, casts it to String and removes it, so each
		// entry is shown once.
		if(GameContext.friendList.size()>0){
			lastPopTime=time;
			hintLabel.setText((String) GameContext.friendList.get(0));
			hintLabel.setEnabled(true);
			GameContext.friendList.remove(0);
		}
	}
}
