/*
 * Builds the in-game chat popup. It has a text field with a send button, four tabs (VIP emoticons,
 * emoticons, stock phrases, recent messages) that each enable one scrollable list, and a
 * full-screen backdrop. show() creates a fresh dialog and pushes it as a scene, and the
 * constructor loads recent messages and the last chosen tab from preferences. Every tap arrives in
 * dispatchTouch, which sends a ChatCommand through HallApp, records sent text with addToHistory
 * and pops the scene. Touch-down and touch-move measure drag distance so that a drag does not
 * count as a tap, and the back key is routed through the close-button branch.
 */
package cn.zalleren.ui2;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.GameContext;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.PressableView;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class ChatDialog extends ColorPanel implements TouchListener,GestureListener {
	/**
	 * Static and reassigned by every constructor; onRelease passes it as the sender to trigger
	 * dismissal, even though the constructor disables the button itself.
	 */
	public static PressableView closeButton;
	/**
	 * Set by show() to the most recently created dialog.
	 */
	public static ChatDialog instance;
	/**
	 * Set by onTouchMove once the finger moves more than 10 pixels from the touch-down point, and
	 * cleared on each touch-down; while it is set, dispatchTouch ignores taps.
	 */
	private boolean dragged;	
	String lastMessage = null;
	/**
	 * Touch-down point as dialog position plus touch offset; onTouchMove measures distance from it
	 * in the same coordinates.
	 */
	Point touchOrigin;
	
	ImageWidget[] backgroundImages;
	ImageWidget blankBackground;
	ImageWidget inputBack;
	ImageWidget chatBack;
	EditField inputField;
	CheckButton sendButton;
	ItemList emojiTab;
	ItemList phraseTab;
	ItemList vipTab;
	ItemList historyTab;
	ScrollableList vipEmojiList;
	ScrollableList emojiList;
	ScrollableList phraseList;
	TextLabel[] phraseLabels;
	ScrollableList historyList;
	TextLabel[] historyLabels;
	/**
	 * The array index is what ChatCommand(2, index) sends, and the numbered prefix is stripped
	 * before a phrase is stored in history.
	 */
	public static String[] phrases = { 
		"1、不要吵了，有什么好吵的,专心玩游戏吧。",
		"2、不要走，决战到天亮！", 
		"3、大家好，很高兴见到各位!",
		"4、各位，真不好意思，我要离开一会儿。", 
		"5、跟你合作真是太愉快了！", 
		"6、快点吧，我等得花儿也谢了~",
		"7、你的牌打得太好了！", 
		"8、你是MM，还是哥哥？", 
		"9、我们交个朋友吧，能不能告诉我你的联系方法呀？",
		"10、下次再玩吧，我要走了，拜拜~~", 
		"11、再见了，我会想念大家的！", 
		"12、又断线了，网络怎么这么差～" 
	};
	/**
	 * Cap on stored recent messages and the length of historyLabels.
	 */
	public static byte maxHistory = 24;
	/**
	 * Recent messages with the newest at index 0, persisted as a single string joined by "cmx".
	 */
	List chatHistory;
	TouchListener listener;

	private ChatDialog() {
		touchOrigin = new Point();
		
		// Full-screen 800x480 backdrop; a tap on it reaches dispatchTouch and dismisses the
		// dialog.
		blankBackground=new ImageWidget("shop/blank.png");
		blankBackground.setWidth(800);
		blankBackground.setHeight(480);
        blankBackground.clickListener.addListener(this);
		this.addChild(blankBackground);
		
		this.chatBack = new ImageWidget("chat/back.png");
		chatBack.setX(124);
		chatBack.setY(51);
		// Taps delivered with the chat panel image as sender also dismiss the dialog in
		// dispatchTouch.
		chatBack.clickListener.addListener(this);
		this.addChild(chatBack);

        this.inputBack = new ImageWidget("chat/input.png");
        inputBack.setX(160);
        inputBack.setY(75);
        this.addChild(inputBack);

        inputField = new EditField(386,39,"",-8421505,true,20,EditField.TYPE_TEXT,"",22,this);
        inputField.setX(160);
        inputField.setY(75);
        // Shows a send action on the soft keyboard.
        inputField.imeOptions = EditorInfo.IME_ACTION_SEND;
        // When bit 13 of the current table's extra flags is set, chat is blocked: the field is
        // closed and its clicks go to dispatchTouch, which shows a toast and hides the field.
        if(ByteUtil.hasBit13(GameContext.getCurrentTable().extra)){
            inputField.close();
            inputField.clickListener.addListener(this);
        }
        this.addChild(inputField);
		
		this.sendButton = new CheckButton("hall/noticesend.png",
				"hall/noticesend_f.png");
		sendButton.setX(566);
		sendButton.setY(76);
		sendButton.clickListener.addListener(this);
		this.addChild(sendButton);

		emojiTab = new ItemList(113, 50, 1, new BitmapHolder("chat/chattab0.png"), 
                new BitmapHolder("chat/chattab1.png"), "表情", 18, 2, 50, this);
		// Tabs are placed around x = 400 using the emoticon tab's width w: VIP at 400-2w,
		// emoticons at 400-w, phrases at 400, history at 400+w.
		emojiTab.setX(400-emojiTab.getWidth());
		emojiTab.setY(120);
		this.addChild(emojiTab);
		
		phraseTab = new ItemList(113, 50, 1, new BitmapHolder("chat/chattab0.png"), 
                new BitmapHolder("chat/chattab1.png"), "常用语", 18, 2, 50, this);
		phraseTab.setX(400);
		phraseTab.setY(120);
		this.addChild(phraseTab);

        vipTab = new ItemList(113, 50, 1, new BitmapHolder("chat/chattab0.png"),
                new BitmapHolder("chat/chattab1.png"), "VIP表情", 18, 2, 50, this);
        vipTab.setX(400 - emojiTab.getWidth() * 2);
        vipTab.setY(120);
        this.addChild(vipTab);

		historyTab=new ItemList(113, 50, 1, new BitmapHolder("chat/chattab0.png"),
                new BitmapHolder("chat/chattab1.png"), "最近的话", 18, 2, 50, this);
		historyTab.setX(emojiTab.getWidth()+400);
		historyTab.setY(120);
		this.addChild(historyTab);
		
		emojiList=new ScrollableList(508,210);
		emojiList.setX(146);
		emojiList.setY(175);
        // Emoticon panels 0 to 2 go in the normal list and panels 3 and 4 in the VIP list; only
        // the first item of each list is added without the extra 10 argument.
        for (int i = 0; i < 3; i++) {
            EmoticonPanel panel = new EmoticonPanel(i);
            if (i == 0)
                emojiList.addItem(panel);
            else
                emojiList.addItem(panel, 10);
        }
		this.addChild(emojiList);
		
		vipEmojiList=new ScrollableList(508,210);
		vipEmojiList.setX(146);
		vipEmojiList.setY(175);
        for (int i = 3; i < 5; i++) {
            EmoticonPanel panel = new EmoticonPanel(i);
            if (i==3)
                vipEmojiList.addItem(panel);
            else
                vipEmojiList.addItem(panel, 10);
        }
		this.addChild(vipEmojiList);
		
		phraseList=new ScrollableList(508,210);
		phraseList.setX(146);
		phraseList.setY(182);
		phraseLabels=new TextLabel[38];
        for (int i = 0; i < phrases.length; i++) {
            phraseLabels[i] = new TextLabel(phrases[i], -1, 20);
            phraseLabels[i].setX(10);
            // Rows sit 37 pixels apart, and each label routes its taps to the phrase branch of
            // dispatchTouch.
            phraseLabels[i].setY(i * 37);
            phraseLabels[i].clickListener.addListener(this);
            if (i == 0)
                phraseList.addItem(phraseLabels[i]);
            else
                phraseList.addItem(phraseLabels[i], 10);
        }
		this.addChild(phraseList);

		historyList=new ScrollableList(508,210);
		historyList.setX(146);
		historyList.setY(182);
		// Order matters here: chatHistory must be loaded, and historyLabels and historyList must
		// exist, before refreshHistoryLabels builds rows.
		loadHistory();
		historyLabels=new TextLabel[maxHistory];
		this.addChild(historyList);
		refreshHistoryLabels();

		// Tab codes are 0 emoticons, 1 VIP, 2 phrases and 3 history. Each tab's toggle, list and
		// title color come from the same comparison, so a stored value of 0 to 3 activates exactly
		// one tab.
		int chatTab=PrefsHelper.getInt("chattab");
		
        ((ToggleItem) vipTab.items.get(0)).selected=(chatTab==1);
		vipEmojiList.setEnabled(chatTab==1);
        vipTab.title.setTextColor(chatTab == 1 ? -1 : -14431745);

		((ToggleItem) emojiTab.items.get(0)).selected=(chatTab==0);
		emojiList.setEnabled(chatTab==0);
        emojiTab.title.setTextColor(chatTab == 0 ? -1 : -14431745);

        ((ToggleItem) phraseTab.items.get(0)).selected=(chatTab==2);
    	phraseList.setEnabled(chatTab==2);
        phraseTab.title.setTextColor(chatTab == 2 ? -1 : -14431745);

        ((ToggleItem) historyTab.items.get(0)).selected=(chatTab==3);
    	historyList.setEnabled(chatTab==3);
        historyTab.title.setTextColor(chatTab == 3 ? -1 : -14431745);

        closeButton = new CheckButton("setting/close.png", "setting/close1.png");
		closeButton.setX(620);
		closeButton.setY(95);
		closeButton.clickListener.addListener(this);
		this.addChild(closeButton);
        closeButton.setEnabled(false);

		this.clickListener.addListener(this);
		handler.addListener(this);
	} 

	/**
	 * Moves or inserts msg at the front. An empty msg, or one already at index 0, changes nothing,
	 * and a copy found further back is removed first, so entries stay unique. Example: [a, b, c]
	 * plus b gives [b, a, c]. Past maxHistory entries, index 24 (the oldest) is dropped. The
	 * labels are then rebuilt and the whole list is saved to the "chathistory" preference.
	 */
	private void addToHistory(String msg) {
		if(msg.length()>0) {
			int ind=chatHistory.lastIndexOf(msg);
			if(ind!=0) {
				if(ind>0) chatHistory.remove(ind);
				chatHistory.add(0,msg);
				if(chatHistory.size()>maxHistory) chatHistory.remove(maxHistory);
				refreshHistoryLabels();

                StringBuilder builder=new StringBuilder();
				boolean first=true;
                Iterator iterator=chatHistory.iterator();
                while(iterator.hasNext()) {
                    // Joins entries with the "cmx" separator that loadHistory splits on.
                    if(!first) builder.append("cmx");
                    else first=false;
					builder.append((String)iterator.next());
				}
				PrefsHelper.putString("chathistory", builder.toString());
			}
		}
	}

	/**
	 * Builds a new dialog on every call, so history and tab state are reloaded from preferences
	 * each time.
	 */
	public static void show() {
        instance = new ChatDialog();
        App.dispatcher.pushScene(instance);
    }

	/**
	 * Reads the "chathistory" preference written by addToHistory and splits it back into entries
	 * in stored order, newest first; an empty string leaves the list empty.
	 */
	private void loadHistory() {
		String history=PrefsHelper.getString("chathistory");
		if(chatHistory==null) 
			chatHistory=new ArrayList();
		else
			chatHistory.clear();
		if(history.length()>0) {
			Iterator iterator=Arrays.asList(history.split("cmx")).iterator();
			while(iterator.hasNext())
				chatHistory.add((String)iterator.next());
		}
	}

	/**
	 * Sends the stock phrase index as type 2, logs an analytics event and closes the dialog
	 * itself, which is why the phrase branch of dispatchTouch leaves isOut false.
	 */
	private void sendPhrase(int index) {
		ChatCommand info=new ChatCommand(2,index);
        HallApp.getInstance().trySend(info);
        MobclickAgent.onEvent(App.context, "SendFromWord");
		App.dispatcher.popScene();
		if(closeButton!=null) {
            closeButton.clickListener.removeListener(this);
        }
        // Only the in-memory copy is cleared; the saved preference stays, and the next show()
        // reloads it.
        chatHistory.clear();
	}

	/**
	 * Syncs row labels with chatHistory for up to maxHistory entries. A row is created and added
	 * to historyList the first time its index is filled, and later calls only change its text, so
	 * rows stay in place while entries shift. Both historyLabels and historyList must already
	 * exist.
	 */
	private void refreshHistoryLabels() {
		int len=chatHistory==null?0:(chatHistory.size()>maxHistory? maxHistory :chatHistory.size());

        for(int i=0;i<len;i++){
			if(historyLabels[i]==null) {
				historyLabels[i]=new TextLabel((String)chatHistory.get(i),-1,20);
				historyLabels[i].setX(10);
				historyLabels[i].setY(i*37);
				historyLabels[i].clickListener.addListener(this);
				if(i==0) 
					historyList.addItem(historyLabels[i]);
				else
					historyList.addItem(historyLabels[i],10);
			} else
				historyLabels[i].setText((String)chatHistory.get(i));
		}
	}

	/**
	 * Taps are ignored once onTouchMove has marked a drag. isOut means the dialog is dismissed at
	 * the end.
	 */
	@Override
	public boolean dispatchTouch(Widget sender, int touchX, int touchY) {
		if (dragged)
			return false;
		// isOut asks for the shared dismissal at the end (pop scene, detach from the close button,
		// clear in-memory history); branches that pop the scene themselves leave it false.
		boolean isOut = false;
		boolean handled = false;
		if (sender == closeButton) {
			isOut = true;

		} else if (sender == inputField) {
            ChatCommand info;
            int mType = GameContext.getCurrentTable().extra;
            // Bit 13 of the table's extra flags blocks chat for this table.
            if (ByteUtil.hasBit13(mType)) {
                Toast.show("本场次不允许聊天", null, -1, false);
                inputField.setVisible(false);
            } else {
                // The send button below reads the field the same way, and with the field empty it
                // just closes the dialog.
                lastMessage=inputField.getText();
                AppLogger.logDebug(null, "send msg=" + lastMessage);
                if (lastMessage != null && lastMessage.length() > 0) {
                    info=new ChatCommand(0, lastMessage);
                    HallApp.getInstance().trySend(info);
                    addToHistory(lastMessage);
                    App.dispatcher.popScene();
                    if (closeButton != null) {
                        closeButton.clickListener.removeListener(this);
                    }
                }
            }
        } else if (sender==this.chatBack){
            isOut=true;
        } else if (sender == this.sendButton) {
            lastMessage = inputField.getText();
            AppLogger.logDebug(null, "send msg=" + lastMessage);
            if (lastMessage != null && lastMessage.length() > 0) {
                ChatCommand info = new ChatCommand(0, lastMessage);
                HallApp.getInstance().trySend(info);
                addToHistory(lastMessage);
                App.dispatcher.popScene();

                if (closeButton != null) {
                    closeButton.clickListener.removeListener(this);
                }
                chatHistory.clear();
            } else
                isOut = true;
        } else if (sender == this.phraseTab) {
            ((ToggleItem) vipTab.items.get(0)).selected = false;
            ((ToggleItem) emojiTab.items.get(0)).selected = false;
            ((ToggleItem) phraseTab.items.get(0)).selected = true;
            ((ToggleItem) historyTab.items.get(0)).selected = false;

            vipEmojiList.setEnabled(false);
            emojiList.setEnabled(false);
            phraseList.setEnabled(true);
            historyList.setEnabled(false);

            // Saves the tab so the next dialog opens on it.
            PrefsHelper.putInt("chattab", 2);
            vipTab.title.setTextColor(-14431745);
            emojiTab.title.setTextColor(-14431745);
            phraseTab.title.setTextColor(-1);
            historyTab.title.setTextColor(-14431745);
            MobclickAgent.onEvent(App.context, "WordTab");
        } else if (sender == this.emojiTab) {
            ((ToggleItem) vipTab.items.get(0)).selected = false;
            ((ToggleItem) emojiTab.items.get(0)).selected = true;
            ((ToggleItem) phraseTab.items.get(0)).selected = false;
            ((ToggleItem) historyTab.items.get(0)).selected = false;

            vipEmojiList.setEnabled(false);
            emojiList.setEnabled(true);
            phraseList.setEnabled(false);
            historyList.setEnabled(false);

            PrefsHelper.putInt("chattab", 0);
            vipTab.title.setTextColor(-14431745);
            emojiTab.title.setTextColor(-1);
            phraseTab.title.setTextColor(-14431745);
            historyTab.title.setTextColor(-14431745);
            MobclickAgent.onEvent(App.context, "EmotionTab");
        } else if (sender == this.vipTab) {
            ((ToggleItem) vipTab.items.get(0)).selected = true;
            ((ToggleItem) emojiTab.items.get(0)).selected = false;
            ((ToggleItem) phraseTab.items.get(0)).selected = false;
            ((ToggleItem) historyTab.items.get(0)).selected = false;

            vipEmojiList.setEnabled(true);
            emojiList.setEnabled(false);
            phraseList.setEnabled(false);
            historyList.setEnabled(false);

            PrefsHelper.putInt("chattab", 1);
            vipTab.title.setTextColor(-1);
            emojiTab.title.setTextColor(-14431745);
            phraseTab.title.setTextColor(-14431745);
            historyTab.title.setTextColor(-14431745);
            MobclickAgent.onEvent(App.context, "VIPEmotionTab");
		} else if (sender == this.historyTab) {
            ((ToggleItem) vipTab.items.get(0)).selected = false;
            ((ToggleItem) emojiTab.items.get(0)).selected = false;
			((ToggleItem) phraseTab.items.get(0)).selected = false;
			((ToggleItem) historyTab.items.get(0)).selected = true;

            vipEmojiList.setEnabled(false);
            emojiList.setEnabled(false);
            phraseList.setEnabled(false);
			historyList.setEnabled(true);

			PrefsHelper.putInt("chattab", 3);
            vipTab.title.setTextColor(-14431745);
            emojiTab.title.setTextColor(-14431745);
			phraseTab.title.setTextColor(-14431745);
			historyTab.title.setTextColor(-1);
            MobclickAgent.onEvent(App.context, "HistoryTab");
		} else if (phraseList.isEnabled()) {
			handled=true;
			for (int i = 0; i < phrases.length; i++) {

				if (sender == phraseLabels[i]) {
					// Bit 14 of the table's extra flags blocks sending phrases and history
					// entries; the dialog stays open and only a toast is shown.
					if(ByteUtil.hasBit14(GameContext.getCurrentTable().extra)){
						Toast.show("本场次不允许发送常用语言",null,-1,false);
						isOut=false;
						break;
					} else {
						// phrases 1-9 have a two-character prefix, 10-12 a three-character one
						addToHistory(phraseLabels[i].getText().substring((i>=9)?3:2));
						// Example: tapping row 9 stores "下次再玩吧，我要走了，拜拜~~" and sends index 9.
						sendPhrase(i);
						// sendPhrase already popped the scene, so the shared dismissal is skipped.
						isOut = false;
						handled=false;
						break;
					}
				}
			}
		} else if (historyList.isEnabled()) { 
			// Only rows backed by a current history entry are checked.
			int count=chatHistory.size();

			for (int i=0; i<count; i++) {

				if (sender == historyLabels[i]) {
					if(ByteUtil.hasBit14(GameContext.getCurrentTable().extra)){
						Toast.show("本场次不允许发送常用语言",null,-1,false);
						isOut=false;
						break;
					} else {
						String msg=historyLabels[i].getText();
						ChatCommand info;
                        Boolean flag = false;
                        int k;
                        // a history entry that matches a stock phrase is sent as that phrase's index
                        for(k = 0; k< phrases.length; k++) {
							// Example: the entry "你的牌打得太好了！" equals phrases[6] with its
							// two-character prefix removed, so it goes out as ChatCommand(2, 6);
							// any other text goes out as type 0 with the text itself.
							if(msg.equals(phrases[k].substring((k>=9)? 3:2))) {
								flag=true;
								break;
							}
						}
						if(flag)
							info=new ChatCommand(2,k);
						else
							info=new ChatCommand(0,msg);
						HallApp.getInstance().trySend(info);
						MobclickAgent.onEvent(App.context, "SendFromHistory");
						// Resending moves the entry to the front of history.
						addToHistory(msg);
						isOut = true;
						break;
					}
				}
			}			handled=true;
		} else if (sender == this.blankBackground) {
			isOut=true;
			handled=true;
		} else {
			// Taps on any other widget are consumed without action.
			handled=true;
		}

		AppLogger.logDebug(null, "isOut=" + handled);

        // Shared dismissal; removing the listener detaches this dialog from the static closeButton
        // so a stale dialog no longer receives its clicks.
        if (isOut) {
            App.dispatcher.popScene();

            if (closeButton != null) {
                closeButton.clickListener.removeListener(this);
            }
            chatHistory.clear();
        }
        handled = true;
		
		return handled;
	}

	@Override
	public boolean onTouchDown(Widget sender, int touchX, int touchY) {
		dragged=false;	
		touchOrigin.x=this.getX()+touchX;
		touchOrigin.y=this.getY()+touchY;
		return true;
	}
	
	@Override
	public void onRelease(int keyCode) { 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dispatchTouch(ChatDialog.closeButton, 0,0);
			break;
		}
	}	

	@Override
	public boolean onTouchMove(Widget sender, int touchX, int touchY) {
		// Compares squared distance with 10*10, so no square root is needed. Example: moving 6
		// right and 9 down gives 36 + 81 = 117 > 100, which marks a drag.
		Point temp=new Point(this.getX()+touchX, this.getY()+ touchY);
		int tx=(temp.x-touchOrigin.x)*(temp.x-touchOrigin.x);
		int ty=(temp.y-touchOrigin.y)*(temp.y-touchOrigin.y);
		if((tx+ty)>10*10) 
			dragged=true;
		return true;
	}

	@Override
	public boolean onTouchUp(Widget sender, int touchX, int touchY) {
		return true;
	}
}
