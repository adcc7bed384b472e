/*
 * Builds and drives the game hall screen: an 800-wide layout of buttons and player info, plus
 * three mutually exclusive tabs that show the entertainment room list, the match list or the
 * reservation screen. The constructor lays out the widgets and restores the last tab from the
 * TAB_KEY preference. loadRooms then fills roomItems and matchItems from server record nodes, and
 * onRoomInfoUpdate, handleSignUpResult and onTimer update those rows later. Clicks on the
 * registered buttons, head image and tabs arrive in dispatchTouch, which opens other screens,
 * sends messages through HallApp and logs analytics events. Toast.dialogId is shared state: the
 * branch that opens a toast sets it, and the Toast.confirmButton branch reads it to choose the
 * action.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.OnlineCountCommand;
import cn.zalleren.b.b.gamemsg.LongList;
import cn.zalleren.b.b.gamemsg.RangeMessage;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * Registered as listener on its own buttons and tabs; only dispatchTouch and onRelease react,
 * while the raw down, move and up callbacks return false.
 */
public class RoomTabPanel extends ColorPanel implements TouchListener,
		GestureListener {

	/**
	 * Preference key holding the selected tab: 0 entertainment, 1 match, 2 reservation. The
	 * constructor and loadRooms read it, and the tab branches of dispatchTouch write it.
	 */
	public static final String TAB_KEY = "RoomTab";
	
	ImageWidget background;
	ImageWidget topBar;
	
	/**
	 * Both lists sit at y 120 in the same area; only the one for the selected tab ends up enabled.
	 */
	ScrollableList matchList;
	ScrollableList entertainmentList;		//娱乐房间列表
	ReservationScreen reservationScreen;
	/**
	 * Rows created by loadRooms in server order. Each row's tag is its RoomNode, which quick buy
	 * and the dialogId 1 purchase read from the first row; clearRooms empties this list.
	 */
	ArrayList<RoomItem> roomItems = new ArrayList<RoomItem>();
	/**
	 * Match rows created by loadRooms; handleSignUpResult finds a row by its match code and
	 * onTimer looks for a closed one. Nothing in this class removes them.
	 */
	ArrayList<MatchItem> matchItems = new ArrayList<MatchItem>();
	ImageWidget dotBar;
	ImageWidget headFrame;

	CheckButton helpButton;
	protected CheckButton quitButton;
	CheckButton rankButton;
	CheckButton shopButton;
	CheckButton packageButton;
	CheckButton shareButton;
	CheckButton settingButton;
	CheckButton taskButton;
	protected CheckButton quickStartButton;

	protected ImageWidget headImage;

	ImageWidget vipIcon;
	ImageWidget settingIcon;
	protected ItemList entertainmentTab;
	ItemList matchTab;
	ItemList reservationTab;
	
	TextLabel nameText;
	TextLabel goldText;
	protected TextLabel itemCountText;
	ImageWidget goldIcon;
	protected ImageWidget exchangeIcon;

	CheckButton quickBuyButton;
	
	CheckButton newsButton;
	ImageWidget newsNumFrame;
	TextLabel newsNumText;

	public TrumpetPanel trumpetPanel;
	
	ChatRecordsPanel chatRecordsPanel;
	
	CheckButton switchAccountButton;
	ImageWidget thirdPartyHead;

	public RoomTabPanel() {
		// Saved tab index; it picks the background here (1 uses the match backdrop) and the
		// highlighted tab below.
		int selectedIndex = PrefsHelper.getInt(TAB_KEY);

		this.background = new ImageWidget(selectedIndex == 1 ? "match/matchback.png" : "hall/back.jpg");  //设置背景
		this.addChild(this.background);

		this.topBar = new ImageWidget("hall/topbar.png");	//设置top区域背景
		this.addChild(this.topBar);

		this.matchList = new ScrollableList(800, 290);	//服务器返回比赛场数据
		this.matchList.setY(120);
		this.addChild(this.matchList);
		// Initial visibility comes from the feature flags; loadRooms later enables only the list
		// of the saved tab.
		this.matchList.setEnabled(GameContext.matchEnabled);

		this.entertainmentList = new ScrollableList(800, 290, 2);	//服务器返回房间数据
		this.entertainmentList.setY(120);
		this.addChild(this.entertainmentList);
		this.entertainmentList.setEnabled(GameContext.entertainmentEnabled);
		
		reservationScreen = new ReservationScreen();
		reservationScreen.setX(10);
		reservationScreen.setY(121);
		this.addChild(reservationScreen);
		this.reservationScreen.setEnabled(GameContext.reservationEnabled);
		// The tip is refreshed only when prop names are already known.
		if (GameContext.reservationEnabled && GameContext.propNames!=null) {
			reservationScreen.refreshTip();
		}
		
		this.dotBar = new ImageWidget("hall/dotbar.png");	//设置个人区域背景
		this.dotBar.setY(405);
		this.addChild(this.dotBar);

		this.headFrame = new ImageWidget("hall/headframe.png");
		this.headFrame.setY(419);
		this.headFrame.setX(55);
		this.addChild(this.headFrame);

		this.helpButton = new CheckButton(
				App.textureFromAsset("hall/help0.png"),
						App.textureFromAsset("hall/help1.png"), null);
		this.helpButton.setX(674);
		this.helpButton.setY(4);
		this.helpButton.clickListener.addListener(this);
		this.addChild(helpButton);

		this.quitButton = new CheckButton(
				App.textureFromAsset("hall/quit0.png"),
						App.textureFromAsset("hall/quit1.png"), "退出", -1, 22);
		this.quitButton.setX(8);
		this.quitButton.setY(6);
		this.quitButton.clickListener.addListener(this);
		this.addChild(quitButton);
		
		this.taskButton = new CheckButton(
				App.textureFromAsset("task/task0.png"),
				App.textureFromAsset("task/task1.png"), null);
		this.taskButton.setX(498);
		this.taskButton.setY(398);
		this.taskButton.clickListener.addListener(this);
		this.addChild(taskButton);

		this.rankButton = new CheckButton(
				App.textureFromAsset("rank/rankBtn0.png"),
				App.textureFromAsset("rank/rankBtn1.png"), null);
		// Right-aligned against the 800-unit width of the layout.
		this.rankButton.setX(800 - this.rankButton.getWidth());
		this.rankButton.setY(398);
		this.rankButton.clickListener.addListener(this);
		this.addChild(rankButton);

		this.shopButton = new CheckButton(
				App.textureFromAsset("hall/shop0.png"),
						App.textureFromAsset("hall/shop1.png"), null);
		this.shopButton.setX(652);
		this.shopButton.setY(398);
		this.shopButton.clickListener.addListener(this);
		this.addChild(this.shopButton);

		this.packageButton = new CheckButton(
				App.textureFromAsset("hall/package0.png"),
						App.textureFromAsset("hall/package1.png"), null);
		this.packageButton.setX(575);
		this.packageButton.setY(398);
		this.packageButton.clickListener.addListener(this);
		this.addChild(this.packageButton);

		this.settingButton = new CheckButton(
				App.textureFromAsset("hall/setting0.png"),
						App.textureFromAsset("hall/setting1.png"), null);
		this.settingButton.setX(737);
		this.settingButton.setY(4);
		this.settingButton.clickListener.addListener(this);
		this.addChild(this.settingButton);

		this.quickStartButton = new CheckButton(App.textureFromAsset("hall/quickstart0.png"),
				App.textureFromAsset("hall/quickstart1.png"), "快速开始",
				-1, 22);
		this.quickStartButton.setX(332);
		this.quickStartButton.setY(419);
		this.quickStartButton.clickListener.addListener(this);
		this.addChild(quickStartButton);

		if( GameContext.gender==0){
			this.headImage = new ImageWidget("hall/headimage0.png");
		}else{
			this.headImage = new ImageWidget("hall/headimage1.png");	
		}
		this.headImage.setX(55);
		this.headImage.setY(418);
		this.headImage.clickListener.addListener(this);
		this.addChild(this.headImage);

		// The VIP badge appears only when the user info timestamp is positive.
		if (GameContext.currentUserInfo.timestamp > 0) {
			vipIcon = new ImageWidget("hall/vipicon.png");
			vipIcon.setX(45);
			vipIcon.setY(418);
			this.addChild(vipIcon);
		}
		
		this.settingIcon = new ImageWidget("hall/setting.png");
		this.settingIcon.setX(this.headImage.getX() - 5);
		this.settingIcon.setY(this.headImage.getBottom() - this.settingIcon.getHeight() + 5);
		this.addChild(settingIcon);
		
		// A non-zero last login type adds a badge at the head image's top right corner; type 1 and
		// type 2 pick different assets.
		int lastLoginType = PrefsHelper.getInt("lastlogintype");
		if(lastLoginType!=0){
			switch (lastLoginType) {
			case 1:
				thirdPartyHead = new ImageWidget("hall/thirdhead_weixin.png");
				break;
			case 2:
				thirdPartyHead = new ImageWidget("hall/thirdhead_qq.png");
				break;
			default:
				break;
			}
			// Placed so the badge overhangs the head image's right and top edges by 5 units.
			thirdPartyHead.setX(headImage.getRight()-thirdPartyHead.getWidth()+5);
			thirdPartyHead.setY(headImage.getY()-5);
			thirdPartyHead.setEnabled(true);
			addChild(thirdPartyHead);
		}

		entertainmentTab = new ItemList(
				143, 63, 1,
				new BitmapHolder("rank/rankpage_1.png"), new BitmapHolder("rank/rankpage_0.png"),
				"娱乐场", 20, 2, 58, this);
		entertainmentTab.setX(130);
		entertainmentTab.setY(4);
		this.addChild(this.entertainmentTab);
		this.entertainmentTab.setEnabled(GameContext.entertainmentEnabled);
		
		matchTab = new ItemList(
				143, 63, 1,
				new BitmapHolder("rank/rankpage_1.png"), new BitmapHolder("rank/rankpage_0.png"),
				"比赛场", 20, 2, 58, this);
		matchTab.setX(285);
		matchTab.setY(4);
		this.addChild(this.matchTab);
		this.matchTab.setEnabled(GameContext.matchEnabled);

		reservationTab = new ItemList(
				143, 63, 1,
				new BitmapHolder("rank/rankpage_1.png"), new BitmapHolder("rank/rankpage_0.png"),
				"包厢", 20, 2, 58, this);
		reservationTab.setX(440);
		reservationTab.setY(4);
		this.addChild(this.reservationTab);
		this.reservationTab.setEnabled(GameContext.reservationEnabled);
		
		((ToggleItem) this.entertainmentTab.items.get(0)).selected = selectedIndex == 0;
		// The saved tab gets white title text (-1 as an int colour is 0xffffffff) and the two
		// others 0xff23c9ff, matching the toggle flags set beside each call.
		this.entertainmentTab.title.setTextColor(selectedIndex == 0 ? -1 : 0xff23c9ff);

		((ToggleItem) this.matchTab.items.get(0)).selected = selectedIndex == 1;
		this.matchTab.title.setTextColor(selectedIndex == 1 ? -1 : 0xff23c9ff);
		
		((ToggleItem) this.reservationTab.items.get(0)).selected = selectedIndex == 2;
		this.reservationTab.title.setTextColor(selectedIndex == 2 ? -1 : 0xff23c9ff);

		// Sent once at build time and again each time the reservation tab is chosen in
		// dispatchTouch.
		RangeMessage msg = new RangeMessage();
		HallApp.getInstance().trySend(msg);

		this.nameText = new TextLabel(GameContext.nickname, 0xffffffff, 16);
		this.addChild(nameText);
		
		this.goldText = new TextLabel(Long.toString(GameContext.gold),0xffffff00, 16);
		this.addChild(this.goldText);
		int num = 0;
		if(GameContext.cache!=null){
			// Every cache key is expected to have an entry in propById, because the lookup result
			// is used without a check. If several entries have propId 30, the last one found sets
			// the count.
			for (int seatId : GameContext.cache.keySet()) {  
				PropInfo prop = GameContext.propById.get(seatId);
				 if(prop.propId == 30){
					 num = GameContext.cache.get(seatId);	
				 }
			}	
		}
		this.itemCountText = new TextLabel(""+num,0xffff7800,16);
		this.addChild(itemCountText);
		// Gold icon, gold text, name, item count and exchange icon are all placed relative to
		// headImage, so headImage must be positioned before these lines run.
		this.goldIcon = new ImageWidget("rank/gold.png");
		this.goldIcon.setY(this.headImage.getY()+this.headImage.getHeight() / 2
				- this.goldIcon.getHeight() / 2);
		this.goldIcon.setX(this.headImage.getRight() + 16-13);
		this.addChild(this.goldIcon);
		
		this.exchangeIcon = new ImageWidget("exchange/exchange.png");
		this.exchangeIcon.setY(this.headImage.getBottom()-this.exchangeIcon.getHeight());
		this.exchangeIcon.setX(this.headImage.getRight() + 16-17);
		this.addChild(this.exchangeIcon);
		
		this.goldText.setX(this.headImage.getRight() + 16+10);
		this.goldText.setY(this.headImage.getY()+this.headImage.getHeight() / 2
				- this.goldText.getHeight() / 2);
		this.nameText.setX(this.headImage.getRight() + 16-13);
		this.nameText.setY(this.headImage.getY());
		this.itemCountText.setX(this.headImage.getRight() + 16+10);
		this.itemCountText.setY(this.headImage.getBottom()-this.itemCountText.getHeight());
		
		this.quickBuyButton = new CheckButton(
				App.textureFromAsset("hall/quickbuy_0.png"),
						App.textureFromAsset("hall/quickbuy_1.png"), null);
		this.quickBuyButton.setY(this.headImage.getY()+this.headImage.getHeight() / 2
				- this.quickBuyButton.getHeight() / 2);
		this.quickBuyButton.setX(222);
		this.quickBuyButton.clickListener.addListener(this);
		this.addChild(quickBuyButton);
		
		this.newsButton = new CheckButton(
				App.textureFromAsset("hall/news1.png"),
						App.textureFromAsset("hall/news2.png"), null);
		this.newsButton.setY(4);
		this.newsButton.setX(611);
		this.newsButton.clickListener.addListener(this);
		this.addChild(this.newsButton);
		
		this.newsNumFrame = new ImageWidget("hall/newsnumframe.png");
		this.newsNumFrame.setX(this.newsButton.getRight()-this.newsNumFrame.getWidth());
		this.newsNumFrame.setY(this.newsButton.getY());
		this.addChild(this.newsNumFrame);
		
		// GameContext.selectedIndex is shown here as the unread news count, and inGame decides
		// whether the badge is visible; the news branch of dispatchTouch recomputes both.
		this.newsNumText = new TextLabel(""+GameContext.selectedIndex,0xffffffff,16);
		// Centres the number in the frame: x = frameX + (frameWidth - textWidth) / 2, e.g. a
		// 30-wide frame at 600 and a 10-wide text give 610.
		this.newsNumText.setX(this.newsNumFrame.getX()+(this.newsNumFrame.getWidth()-this.newsNumText.getWidth())/2);
		this.newsNumText.setY(this.newsNumFrame.getY()+(this.newsNumFrame.getHeight()-this.newsNumText.getHeight())/2+1);
		this.addChild(this.newsNumText);
		this.newsNumFrame.setEnabled(GameContext.inGame);
		this.newsNumText.setEnabled(GameContext.inGame);
		
		this.trumpetPanel = new TrumpetPanel();
		this.trumpetPanel.setY(71);
		this.trumpetPanel.setX(50);
		this.addChild(trumpetPanel);
		// Key 28 of the cache feeds the trumpet panel. Without it, the count background is
		// hidden.
		if(GameContext.cache!=null && GameContext.cache.containsKey(28)){
			int count = GameContext.cache.get(28);
			this.trumpetPanel.updateCount(count);
		}else{
			this.trumpetPanel.countBackground.setEnabled(false);
		}
		
		this.chatRecordsPanel = new ChatRecordsPanel();
		this.addChild(chatRecordsPanel);
		
		// The chat records panel starts hidden.
		this.chatRecordsPanel.setEnabled(false);
		
		switchAccountButton = new CheckButton("hall/switchaccount.png", "hall/switchaccount.png");
		switchAccountButton.setY(419);
		switchAccountButton.clickListener.addListener(this);
		addChild(switchAccountButton);
	}
	
    /**
     * Called from refreshNameText; it rebuilds the login badge from the lastlogintype preference,
     * or hides an existing badge when the type is 0.
     */
    private void refreshThirdPartyHead(){
    	
    	int lastLoginType = PrefsHelper.getInt("lastlogintype");
		if(lastLoginType!=0){
			// The new badge takes the old one's place on the panel.
			removeChild(thirdPartyHead);
			switch (lastLoginType) {
			case 1:
				thirdPartyHead = new ImageWidget("hall/thirdhead_weixin.png");
				break;
			case 2:
				thirdPartyHead = new ImageWidget("hall/thirdhead_qq.png");
				break;
			default:
				break;
			}
			thirdPartyHead.setX(headImage.getRight()-thirdPartyHead.getWidth()+5);
			thirdPartyHead.setY(headImage.getY()-5);
			thirdPartyHead.setEnabled(true);
			addChild(thirdPartyHead);
		}else if(thirdPartyHead!=null){
			// 未用第三方登录时可能从未创建过
			thirdPartyHead.setEnabled(false);
		}	
    }
    
    /**
     * Handles the server's reply to a sign-up (mode 0) or a withdrawal (any other mode) for the
     * match whose code equals matchId. Only match states 4 and 5 are handled. State 4 shows a
     * toast and, after a successful sign-up, opens the match detail. State 5 moves the mode
     * counter and the joined flag of the row. A reply for an unknown code is only logged.
     */
    void handleSignUpResult(int matchId,byte mode, final boolean optionResult){
    	MatchItem matchItem = null;
		for (MatchItem item : matchItems) {
    		if(item!=null && item.getMatchInfo()!=null && item.getMatchInfo().code==matchId){
    			matchItem = item;
    			break;
    		}
    	}
    	if(matchItem!=null){
    		AppLogger.logDebug(null, "已经找到对应比赛场数据,RoomType="+(int)matchItem.getMatchInfo().state);
    		if(matchItem.getMatchInfo().state==4){
    			if(mode==(byte)0x00){
    	    		if(optionResult){
        				// rewardRule must hold "prop:count" pairs separated by ";". The fee suffix
        				// is built only when there is exactly one pair. Prop -1 means gold:
        				// "-1:500" gives "，已扣除500金币". Otherwise the prop's name is looked up among
        				// the props. A non-numeric field makes parseInt throw, and a pair without
        				// ":" makes rules[1] throw.
        				String[] rewardRules = (matchItem.getMatchInfo().title).split(";");
        				String feeText = "";
        				if(rewardRules.length==1){
        					String[] rules = rewardRules[0].split(":");
        					int propId = Integer.parseInt(rules[0]);
        					int propCount = Integer.parseInt(rules[1]);
        					if(propId==-1 && propCount!=0){
        						feeText = "，已扣除"+propCount+"金币";
        					}else{
        						// Scans every prop; if several share the propId, the last one seen
        						// names the fee.
        						for (int seatId : GameContext.propById.keySet()) {
            						PropInfo prop = GameContext.propById.get(seatId);
        	    					if(prop.propId == propId){
        	    						feeText = "，已扣除"+propCount+"张"+prop.propName;
        	    					}
        	    				}
        					}
        				}
        				AppLogger.logDebug(null, "人满赛报名成功");
    					App.dispatcher.showToast("报名成功，满"+matchItem.getMatchInfo().weight+"人开赛"+feeText,3);
    					// After a successful sign-up for this roomType, the sign-up waiting page
    					// of the match opens.
    					HallApp.getInstance().showMatchDetail(matchItem.getMatchInfo());
    				}else{
    					AppLogger.logDebug(null, "人满赛报名失败");
    					AppLogger.logDebug(null, "没有找到对应比赛场数据");
    					Toast.show("报名失败，请稍候重试", null, -1, false);
    				}	
    	    	}else{
    	    		if(optionResult){
    	    			AppLogger.logDebug(null, "人满赛退赛成功");
    	    			App.dispatcher.showToast("退赛成功，报名费已返还",3);
    	    		}else{
    	    			AppLogger.logDebug(null, "人满赛退赛失败");
    	    			App.dispatcher.showToast("退赛失败，请稍候重试",3);
    	    		}
    	    		
    	    	}
    		}else if(matchItem.getMatchInfo().state==5){
    			if(mode==(byte)0x00){
    				if(optionResult){
    					// A successful sign-up in state 5 increments the match's mode field and a
    					// successful withdrawal decrements it, so each success moves it by exactly
    					// one.
    					matchItem.getMatchInfo().mode+=1;
    					// Same fee parsing as state 4: for example title "-1:200" yields
    					// "，已扣除200金币", and a title with two pairs yields no fee text.
    					String[] rewardRules = (matchItem.getMatchInfo().title).split(";");
    					String feeText = "";
    					if(rewardRules.length==1){
        					String[] rules = rewardRules[0].split(":");
        					int propId = Integer.parseInt(rules[0]);
        					int propCount = Integer.parseInt(rules[1]);
        					if(propId==-1 && propCount!=0){
        						feeText = "，已扣除"+propCount+"金币";
        					}else{
        						for (int seatId : GameContext.propById.keySet()) {
            						PropInfo prop = GameContext.propById.get(seatId);
        	    					if(prop.propId == propId){
        	    						feeText = "，已扣除"+propCount+"张"+prop.propName;
        	    					}
        	    				}
        					}
        				}
    					App.dispatcher.showToast("报名成功"+feeText+"，比赛将准时开赛，请注意参赛",3);
    					matchItem.setJoined(true);
    				}else{
    					App.dispatcher.showToast("报名失败，请稍候重试",3);
    				}	
    			}else{
    				if(optionResult){
    					matchItem.getMatchInfo().mode-=1;
    					App.dispatcher.showToast("退赛成功，报名费已返还",3);
    					matchItem.setJoined(false);
    				}else{
    					App.dispatcher.showToast("退赛失败，请稍候重试",3);
    				}
    	    	}
    		}
    	}else{
    		AppLogger.logDebug(null, "没有找到对应比赛场数据");
    	} 
    }
    
	/**
	 * Runs on every timer tick. The trumpet panel always ticks. Once at least 30000 ms have passed
	 * since GameContext.lastCheckTime, the first match row whose info reports closed refreshes its
	 * start time; later closed rows are not touched in the same tick.
	 */
	@Override
	public void onTimer(long now) {
		this.trumpetPanel.onTick(now);
		if(GameContext.lastCheckTime!=null && (new Date().getTime()-GameContext.lastCheckTime.getTime() >= 30000)){
			MatchItem item = null;
			for (MatchItem m : matchItems) {
	    		if(m!=null && m.getMatchInfo()!=null && m.getMatchInfo().isClosed()){
	    			item = m;
	    			break;
	    		}
	    	}
			if(item!=null && item.getMatchInfo().isClosed()){
				item.refreshStartTime();
			}	
		}		
	}
	
	/**
	 * The map holds online counts keyed by room code. Each matching row stores the count in its
	 * RoomNode mode field and redraws it. Rooms missing from the map keep their previous count,
	 * and null rows are skipped.
	 */
	void onRoomInfoUpdate(OnlineCountCommand map) {

		for(int i=0;i<roomItems.size();i++){
			if(roomItems.get(i)!=null){
				RoomNode info = roomItems.get(i).getRoomInfo();
				if (info != null
						&& map.map.containsKey(info.code)) {
					info.mode = map.map.get(info.code);
					roomItems.get(i).updateOnlineCount(info.mode);
				}
			}	
		}
		
	}
	
	/**
	 * Fills the list named by specListId from the children of node, each cast to RoomNode: 0
	 * builds entertainment rows, 1 builds match rows, and any other value only logs. Afterwards it
	 * enables the list only if it belongs to the saved tab, and enables the reservation screen
	 * only for tab 2.
	 */
	public void loadRooms(RecordNode node,int specListId) {
		int selectedIndex = PrefsHelper.getInt(RoomTabPanel.TAB_KEY);
		switch (specListId) {
		case 0:
			// index ends equal to the child count and is passed as the last argument of
			// addInColumn.
			int index = 0;
		
			for (int x = 0; x < node.children.size(); x++) {
				RoomNode room = (RoomNode) node.children.get(x);
				index++;
			}	
			
			int count = 0;
			for (int x = 0; x < node.children.size(); x++) {
				RoomNode room = (RoomNode) node.children.get(x);
				
				Date nowTime =GameContext.serverNow();
				Date startTime = RoomNode.decodeShortDate(room.sellPrice);
				Date endTime = RoomNode.decodeShortDate(room.stock);
				
				// A row is appended only while roomItems.size() equals count, so a load into a
				// non-empty roomItems adds nothing and clearRooms must run before reloading. On an
				// empty list every child gets a row, in order.
				if(roomItems.size()==count){					
					roomItems.add(new RoomItem(room));
					roomItems.get(count).tag = room;
					entertainmentList.addInColumn(roomItems.get(count), 5,index);
					count++;
				}
			}
			this.entertainmentList.setEnabled(selectedIndex == 0);
			reservationScreen.setEnabled(selectedIndex == 2);
			break;

		case 1:
			int seq = 0;
			for (int x = 0; x < node.children.size(); x++) {
				RoomNode room = (RoomNode) node.children.get(x);
				
				Date now2 =GameContext.serverNow();
				Date startTime2 = RoomNode.decodeShortDate(room.sellPrice);
				Date endTime2 = RoomNode.decodeShortDate(room.stock);
	
				// A match is shown only while server time lies between 00:00:00 of the start day
				// and 23:59:59 of the end day, both ends inclusive, built with the local-time Date
				// constructor. For example, a match that starts and ends on the same day is
				// visible for that whole day.
				Date s = new Date(startTime2.getYear(), startTime2.getMonth(),startTime2.getDate(),0,0,0);
				Date e = new Date(endTime2.getYear(), endTime2.getMonth(),endTime2.getDate(),23,59,59);
				
				// As with rooms, appending needs matchItems.size() == seq, so a second load into a
				// non-empty matchItems adds nothing. A child outside its date window does not
				// advance seq.
				if(now2.getTime()>=s.getTime() && now2.getTime()<=e.getTime() && matchItems.size()==seq){
					matchItems.add(new MatchItem(room));
					matchItems.get(seq).setX(59);
					matchItems.get(seq).tag = room;
					this.matchList.addItem(matchItems.get(seq),15);
					seq++;
				}	
			}
			this.matchList.setEnabled(selectedIndex == 1);
			reservationScreen.setEnabled(selectedIndex == 2);
			break;
		default:
			AppLogger.logDebug(null, "房间数据加载错误");
			break;
		}
	}

	/**
	 * Central click handler for every widget that registered this panel, including the three tabs
	 * and the shared Toast confirm button.
	 */
	@Override
	public boolean dispatchTouch(Widget sender, int x, int y) {
		if (sender == headImage) {
			HallApp.getInstance().showInfo();
			MobclickAgent.onEvent(App.context, "GoToUserInfo");
		} 
		else if (sender == shopButton) {
			HallApp.getInstance().showShop();
			
			if(GameContext.isFirstDay()){
				MobclickAgent.onEvent(App.context, "NewGoToShop");
			}else{
				MobclickAgent.onEvent(App.context, "GoToShop");
			}	
		} 
		else if(sender == packageButton){
			HallApp.getInstance().showBag();
			MobclickAgent.onEvent(App.context, "GoToPackage");
		}
		else if (sender == helpButton) {
			HallApp.getInstance().showHelp();
			MobclickAgent.onEvent(App.context, "GoToHelp");
		} 
		else if (sender == rankButton) {
			//rank
			if (GameContext.city==0) {
				Toast.show("您还没有填写所在地区,无法获得排名~~~~", this,
						-1, false);
				// Toast.dialogId is shared state read in the Toast.confirmButton branch below. Action 3
				// makes OK open the user info screen, where the region can be filled in.
				Toast.dialogId = 3;
			} else {
				HallApp.getInstance().showRank();
			}
			MobclickAgent.onEvent(App.context, "GoToRank");
			
		} else if (sender == taskButton) {
			TaskDialog.show();
			MobclickAgent.onEvent(App.context, "TaskShow");
		} 
		else if (sender == quitButton) {
		    
			// Counts reward entries that are VIP and whose package is not installed. For example,
			// with three entries, one installed and one not VIP, the count is 1, so
			// QuitDialog.show(1) replaces the plain confirmation. The back key in onRelease
			// repeats this logic.
			int tempCount = 0;
			
			for (int i = 0; i < GameContext.rewardList.size(); i++) {
				if (HallApp.getInstance().isPackageInstalled(GameContext.rewardList.get(i).phone) || 
						!(GameContext.rewardList.get(i).isVip)) {
					continue;
				} else {
					tempCount++;
				}
			}
			if (tempCount==0) {
				Toast.show("您确定退出么？", this);
				// Action 0 makes the confirm button end the process.
				Toast.dialogId = 0;
			} else {
				QuitDialog.show(tempCount);
			}
			
		} 
		else if (sender == entertainmentTab) {
			
			((ToggleItem) this.entertainmentTab.items.get(0)).selected = true;
			// Each tab branch sets the same three toggles and colours as the constructor, enables
			// only its own content, switches the background and saves its index under TAB_KEY so
			// the next build restores it.
			this.entertainmentTab.title.setTextColor(-1);
			
			((ToggleItem) this.matchTab.items.get(0)).selected = false;
			this.matchTab.title.setTextColor(0xff23c9ff);
			
			((ToggleItem) this.reservationTab.items.get(0)).selected = false;
			this.reservationTab.title.setTextColor(0xff23c9ff);

			entertainmentList.setEnabled(true);
			matchList.setEnabled(false);
			this.reservationScreen.setEnabled(false);
			background.setAsset("hall/back.jpg");

			PrefsHelper.putInt(TAB_KEY, 0);
			
			MobclickAgent.onEvent(App.context, "EntertainmentTab");
		} 
		else if (sender == matchTab) {
			
			((ToggleItem) this.entertainmentTab.items.get(0)).selected = false;
			this.entertainmentTab.title.setTextColor(0xff23c9ff);
			
			((ToggleItem) this.matchTab.items.get(0)).selected = true;
			this.matchTab.title.setTextColor(-1);
			
			((ToggleItem) this.reservationTab.items.get(0)).selected = false;
			this.reservationTab.title.setTextColor(0xff23c9ff);
			
			matchList.setEnabled(true);
			entertainmentList.setEnabled(false);
			this.reservationScreen.setEnabled(false);
			background.setAsset("match/matchback.png");
			
			PrefsHelper.putInt(TAB_KEY, 1);
			
			MobclickAgent.onEvent(App.context, "MatchTab");
			
		} 
		else if (sender == reservationTab) {
			
			// The reservation tab sends a fresh RangeMessage on every selection, before the views
			// switch.
			RangeMessage msg = new RangeMessage();
			HallApp.getInstance().trySend(msg);
			
			((ToggleItem) this.entertainmentTab.items.get(0)).selected = false;
			this.entertainmentTab.title.setTextColor(0xff23c9ff);
			
			((ToggleItem) this.matchTab.items.get(0)).selected = false;
			this.matchTab.title.setTextColor(0xff23c9ff);
			
			((ToggleItem) this.reservationTab.items.get(0)).selected = true;
			this.reservationTab.title.setTextColor(-1);
			
			matchList.setEnabled(false);
			entertainmentList.setEnabled(false);
			this.reservationScreen.setEnabled(true);
			background.setAsset("hall/back.jpg");
			
			PrefsHelper.putInt(TAB_KEY, 2);
			
			MobclickAgent.onEvent(App.context, "ReservationTab");
			
		}
		else if (sender == newsButton) {
			//同步新闻
			if(GameContext.messageList.size()>0){
				LongList nms = new LongList();
				for(int i = 0;i<GameContext.messageList.size();i++){
					// Messages with a positive timestamp and a sender of at most one character are
					// removed and their timestamps collected; i-- keeps the index on the element
					// that shifted into the removed slot. Other messages stay. The LongList is
					// sent only when it holds at least one value.
					if(GameContext.messageList.get(i).timestamp >0 && GameContext.messageList.get(i).sender.length()<=1){
						nms.values.add(GameContext.messageList.get(i).timestamp);
						GameContext.messageList.remove(i);
						i--;
					}
				}
				nms.count = nms.values.size();
				if(nms.count>0)
					HallApp.getInstance().trySend(nms);
			}
			// The remaining message count drives the badge: inGame is true when any message
			// remains, selectedIndex holds the count, and the text is re-centred because its width
			// changes with the number of digits.
			GameContext.inGame = GameContext.messageList.size()>0?true:false;
			GameContext.selectedIndex = GameContext.messageList.size();	
			newsNumFrame.setEnabled(GameContext.inGame);			
			newsNumText.setText(""+GameContext.selectedIndex);		
			newsNumText.setX(newsNumFrame.getX()+(newsNumFrame.getWidth()-newsNumText.getWidth())/2);
			newsNumText.setEnabled(GameContext.inGame);	
			NewsDialog.show();			
			MobclickAgent.onEvent(App.context, "NewsShow");
		}
		else if(sender == settingButton){
			HallApp.getInstance().showSettings();
			MobclickAgent.onEvent(App.context, "HallSettingShow");
		}
		else if(sender == quickStartButton){
			MobclickAgent.onEvent(App.context, "QuickStart");
			this.quickStart();
		}
		else if(sender == Toast.confirmButton){
			if(Toast.dialogId== 0){
				AppLogger.logDebug(null, "杀进程");
				// Kills the app's own process as the quit action.
				android.os.Process.killProcess(android.os.Process.myPid());
			}else if(Toast.dialogId == 1){
				// 游戏内直接购买道具
				GoodsItem item = null;
				// Both this branch and quick buy use only the first room, and find no goods while
				// roomItems is empty.
				if(!roomItems.isEmpty() && roomItems.get(0)!=null){
					// The first room row's tag is its RoomNode; its goodsIds are tried in order,
					// and the first id that findGoods resolves is the one bought.
					RoomNode room = (RoomNode) roomItems.get(0).tag;
					for (int i: room.goodsIds) {
						item = GameContext.findGoods(i);
						if(item!=null) break;
					}
				}
				if(item!=null){
					ItemInfo info = GameContext.paymentMap.get(""+item.goodsId);
					// The purchase request carries the goods id, its type id and (short)1.
					ShortIntMessage msg = new ShortIntMessage(item.goodsId,item.typeId,(short)1);
					HallApp.getInstance().trySend(msg);
				}else{
					AppLogger.logDebug(null, "房间item数据中没有对应的商品数据，导致错误");
				}
			}else if (Toast.dialogId==3) {
				HallApp.getInstance().showInfo();
			}
		}
		else if(sender == quickBuyButton){
			// Same first-room goods lookup as the dialogId 1 branch. If no goods are found the
			// shop opens; otherwise a QuickBuyDialog is pushed, and any exception while building
			// or pushing it is caught and only logged. With no rooms loaded nothing opens, but the
			// analytics event below is still sent.
			if(!roomItems.isEmpty()){
				RoomNode room = (RoomNode) roomItems.get(0).tag;
				GoodsItem item = null;
				for (int i: room.goodsIds) {
					item = GameContext.findGoods(i);
					if(item!=null) break;
				}
				if(item == null){
					HallApp.getInstance().showShop();
					AppLogger.logDebug(null, "房间item数据中没有对应的商品数据，导致引导进商城");
				}else{
					try{
						QuickBuyDialog dialog = new QuickBuyDialog(item, null, false, false, false);
						App.dispatcher.pushScene(dialog);
					}catch(Exception e){
						AppLogger.logDebug(null, "快捷购买数据有错误");
					}
					
				}
			}
			// Players on their first day are counted under a separate event name, as in the shop
			// branch.
			if(GameContext.isFirstDay()){
				MobclickAgent.onEvent(App.context, "NewHallQuickBuy");
			}else{
				MobclickAgent.onEvent(App.context, "HallQuickBuy");
			}	
		}else if(sender == shareButton){
			MobclickAgent.onEvent(App.context, "Share");
			ShareScene.shareToWeixinCircle("山东人自己的麻将游戏，全网首发，联网对战、玩法多样，现在下载即送游戏币！");
		}else if(sender == switchAccountButton){
			AppLogger.logDebug("Marden", "切换账户");
			// 切换账户
			LoginDialog.show();
			MobclickAgent.onEvent(App.context, "SwitchAccount");
		}
		// Every click is treated as consumed, whether or not a branch matched.
		return true;
	}
	
	@Override
	public boolean onTouchDown(Widget widget, int x, int y) {
		return false;
	}

	/**
	 * Removes every room row from the entertainment list, resets the list and empties roomItems,
	 * which lets the next loadRooms call with list 0 rebuild the rows. The gold text is refreshed
	 * at the same time.
	 */
	public void clearRooms() {
		for (int i = 0; i < roomItems.size(); i++) {
			this.entertainmentList.removeChild(roomItems.get(i));
		}
		entertainmentList.reset();
		roomItems.clear();
		refreshGoldText();
	}

	@Override
	public void onRelease(int i){
		switch(i){
		case KeyEvent.KEYCODE_BACK:
			int tempCount = 0;
			
			for (int j = 0; j < GameContext.rewardList.size(); j++) {
				if (HallApp.getInstance().isPackageInstalled(GameContext.rewardList.get(j).phone) || 
						!(GameContext.rewardList.get(j).isVip)) {
					continue;
				} else {
					tempCount++;
				}
			}
			if (tempCount==0) {
				Toast.show("您确定退出么？", this);
				Toast.dialogId = 0;
			} else {
				QuitDialog.show(tempCount);
			}
			break;
		}
		
		}

	@Override
	public boolean onTouchMove(Widget sender, int x, int y) {
		
		return false;
	}
	
	/**
	 * Redraws the gold amount from GameContext.gold; the constructor reads it only once.
	 */
	void refreshGoldText() {

		this.goldText.setText(""+GameContext.gold);
	}

	@Override
	public boolean onTouchUp(Widget sender, int x, int y) {
		return false;
	}
	
	/**
	 * Redraws the nickname and, through refreshThirdPartyHead, the login badge.
	 */
	public void refreshNameText(){
		this.nameText.setText(""+GameContext.nickname);
		refreshThirdPartyHead();
	}
	
	/**
	 * The head asset follows gender: 0 selects headimage0, anything else headimage1. The
	 * cached player entry for userId receives the same value.
	 */
	public void refreshHeadImage(){
		if( GameContext.gender==0){
			this.headImage.setAsset("hall/headimage0.png");
		}else{
			this.headImage.setAsset("hall/headimage1.png");	
		}
		AccountState playerInfo = GameContext.playerInfo.get(GameContext.userId);
		if (playerInfo != null) {
			playerInfo.gender = GameContext.gender;
		}
		
	}

	public void quickStart(){
		// Rooms are scanned from last to first, and the first match is entered. A room matches
		// when gold lies within hp..mp, both ends inclusive. For example, gold 5000
		// fits hp 1000 and mp 10000.
		if(roomItems!=null){
			for(int i=roomItems.size()-1;i>=0;i--){
				
				if(roomItems.get(i)!=null){
					RoomItem item = roomItems.get(i);
					RoomNode roomInfo = item.getRoomInfo();
					// When bit 0x100 of the RoomSetting preference is clear, any room in gold
					// range matches except the two excluded codes. When it is set, a room must
					// also carry bit 0x100 in its extra field.
					if ((PrefsHelper.getInt("RoomSetting") & 0x100) != 0x100) {
						if(roomInfo!=null && (roomInfo.code != 33620992) && (roomInfo.code != 33621760)
								&& (GameContext.gold>=roomInfo.hp && GameContext.gold<=roomInfo.mp)){
							item.dispatchTouch(item, 0, 0);
							return;
						} 
					} else {
						if (roomInfo!=null  && (roomInfo.extra & 0x100) == 0x100 && GameContext.gold>=roomInfo.hp && GameContext.gold<=roomInfo.mp) {
							item.dispatchTouch(item, 0, 0);
							return;
						}
					}
					// If the scan reaches index 0 without a match, that first room is entered
					// anyway. For example, rooms with ranges 0..1000 and 1000..10000 and gold
					// 20000 match neither, so index 0 is entered.
					if (i==0) {
						item.dispatchTouch(item, 0, 0);
					}
				}
			}
		}	
	}
}
