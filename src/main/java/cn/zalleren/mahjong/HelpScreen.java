/*
 * Builds a full-screen help layer with three tabs, Help, About and More Games, and switches
 * between them by enabling exactly one group of widgets. The constructor creates every widget up
 * front: a scrolling rules text, a centred column of version and contact labels, and a list of app
 * download items taken from GameContext.rewardList. Every tap on a button or tab comes back
 * through dispatchTouch, because this object registers itself as the listener. The quit button,
 * and the back key routed through it, return to the hall and clear GameContext.isLoaded, which
 * openFeedback sets.
 */
package cn.zalleren.mahjong;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.zalleren.App;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.DeviceInfo;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.BackKeyLayer;
import cn.zalleren.ui2.HallApp;

/**
 * Acts as its own TouchListener, so dispatchTouch tells widgets apart by reference comparison
 * against the fields below.
 */
public class HelpScreen extends BackKeyLayer implements TouchListener {

	/**
	 * Newline-separated rules text that the constructor hands to rulesPanel.addTextLines.
	 */
	static final String RULES_TEXT="【概述】\n山东麻将是结合各地区规则特点定制的一款游戏，结合了济南、烟台、威海、日照等地区的麻将规则。\n【规则】\n游戏人数：\n4人。 \n游戏牌数：\n山东麻将使用中国传统麻将的所有牌张（万、饼、条、东、南、西、北、中、发、白、和花牌），共144张牌（每人摸18叠）。\n游戏骰子：\n游戏使用两个骰子。 \n定庄：\n第一把系统随机选一个人坐庄；以后每局开始由上局和牌者坐庄； \n荒庄，则由庄家的下一家坐庄；一炮多响，则由放炮者坐庄；\n任意一个玩家离开游戏，算作新的一局开始。\n庄家拥有当局第一轮出牌权。\n掷骰拿牌：\n每局开局庄家掷骰两次。 \n第一次掷出的两个骰子总和为当局拿牌的方向（该位置以庄家位置作为1，以逆时针顺序判定）；而第二次掷出的骰子总和加上第一次掷出的总和为当局拿牌的墩数（以被拿牌方从右往左数）\n庄家拿14张牌，闲家13张牌。 \n补花：\n即拿到花牌后由系统代打出并在牌尾补摸一张牌。 \n出牌：\n凡是抓进、碰、开杠后，不和牌便要打出一张牌。\n吃牌：\n上家打出牌，与他的下家手中的牌可以组成一副顺子，下家可以吃进该牌，吃进后必须打出一张牌。如果他人有碰/杠/和该牌时，则无法吃牌。其中和>杠/碰>吃。\n碰牌：\n当自己手中有两张同样的牌，遇到有人弃牌一样时，根据自己牌的情况，决定是否碰。如果他人有和牌时，和牌优先。 \n杠牌：\n明杠：\n玩家手中有三张同样的牌，其他玩家所弃之牌与自己手中的牌一样时，根据情况，可确定杠或者不杠。但如有人要胡此张牌时，和牌优先。\n补杠：\n玩家碰牌后，又摸到杠牌，根据情况，可确定杠或者不杠。选择杠牌时若有人和此牌则被“抢杠”。 \n暗杠：\n玩家持有了四张一样的牌（未碰，包括刚抓到的一张），此时玩家可以选择从手中把牌拿出来杠牌。 \n听牌：\n1、不听也能和牌，听牌不加番。\n2、听牌后弹出2个选择：明楼以及暗楼，只能选择一个或者都不选 \n明楼：听牌后直接亮出所有牌面给其他三家，并只能自摸和牌的方式；当局明楼玩家若和牌，赢分加倍，而若点炮，输分也加倍； \n暗楼：听牌后并不亮牌，可以胡点炮、自摸等多种和牌方式。 \n和牌：\n和牌的基础牌型：\n（1）11、123、123、123、123\n（2）11、123、123、123、111(1111，下同) \n（3）11、123、123、111、111\n（4）11、123、111、111、111。\n和牌的特殊牌型：\n（1）11、111、111、111、111（碰碰和）\n（2）11、11、11、11、11、11、11（七对） \n注：除七对外，所有牌型必须有2、5、8的将对 \n和牌方式：\n点炮：\n自己手中所有的牌组合成赢牌的格式，所需要的最后一张牌由他人弃之时，即可和牌，只有放炮家输分。可以一炮多响，赢分方的积分均由放炮者支付。\n自摸：\n将自己手中所有的牌组成赢牌格式，所需的最后一张牌由自己抓来，称之为自摸，三家都要输分。\n抢杠：\n一家碰出以后正好又摸到那张牌要杠，如果杠下去的时候，正好有人可以和，这时候算抢杠，其他两家的输分都由被抢杠玩家给和牌的人；要是不杠打出去别人和了，那就是按点炮输分。 \n杠爆（包饺子）：\n一家打出的牌正好有人要杠，且又杠上开花，这时候被杠开的玩家要承担输分分，就是杠开者的分全部由被杠开的人来支付。 \n承包： \n一轮牌局中，如果A给B吃/碰/杠了3口，只要B胡牌，都由A与B 两个人之间结算，由A包B所有的分。 A胡牌，不存在反包的情况。\n荒庄：\n游戏过程中，牌桌上的牌墙需保留最后6墩（上下叠起两张牌即为一墩），依次类推，杠完后留的单数海底牌也算一墩。按上面规则牌抓完后没有玩家和牌，则该局为荒庄，本局所有杠分无效。同时，荒庄前最后一个玩家若需要杠牌是无法生效的。\n注：所有胡牌条件中，承包优先，其次再判定其他胡牌方式 \n具体和牌牌型及番数： \n1番：\n抢杠和 抢补杠和牌\n2番：\n混一色 \t由一种花色的序数牌和字牌组成的和牌 \n一条龙 \t由同一种花色牌组成的从一至九的三个顺子 \n杠上开花 \t摸到花补牌和牌，或者明杠、暗杠以及补杠和时，从牌尾拿到的牌也刚好组成和牌； \n碰碰和 \t除了一对将以外，另外的是四个刻（或杠） \n七对 \t和牌牌型全部由七个对子组成 \n5番：\n地和 \t闲家在第一轮吃、碰、杠前和牌。 \n清一色 \t由一种花色的序数牌组成和牌 \n将一色 \t由2、5、8将牌组成的和牌牌型 \n6番：\n天和 \t庄家起手和牌。 \n各牌型番数可以叠加，结算时直接相加即可。明楼和牌，所赢的番数乘以2。若明楼者点炮，也需要双倍付出。 \n【分数结算】\n和牌及逃跑公式：（底+花）*底分*番数 \n底：山东麻将游戏基础分。设定底为5花。 \n花：山东麻将基础计分单位。即为每一番对应的积分。具体对应数： \n春夏秋冬、梅兰竹菊，各算一个花。 \n风牌（东、南、西、北）碰牌或刻子为1个花，箭牌（中、发、白）碰牌或刻子为1个花。 \n字牌（风牌和箭牌）明杠、补杠2花；暗杠3花。万、条、筒明杠、补杠1花；暗杠2花 \n和牌后形成的刻牌不算花。 \n计分公式： \n和牌玩家的总分数 = （底+花）*底分*番数 \n逃跑扣除分数=（底+花）*底分*10\n以上公式中的花都是和牌玩家和逃跑玩家拥有的花数 \n";
	
	CheckButton quitButton;
	TextLabel[] labels;
	/**
	 * Initialised before the constructor body runs, so the constructor can size the whole layer
	 * from this image's width and height.
	 */
	ImageWidget background = new ImageWidget("hall/back.jpg");
	ImageWidget frameBack;
	CheckButton feedbackButton;
	ImageWidget topBar;
	ScrollableList rulesPanel;
	ScrollableList roomPanel;
	private ImageWidget iconImage;
	TextLabel versionLabel;
	TextLabel wechatLabel;
	TextLabel qqLabel;
	TextLabel phoneLabel;
	ItemList helpTab,aboutTab,moreTab;
	/**
	 * Only the last AppDownloadItem created survives here, because each loop iteration overwrites
	 * it.
	 */
	AppDownloadItem currentItem;
	
	public HelpScreen() {
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		addChild(background);
		topBar=new ImageWidget("hall/topbar.png");
		addChild(topBar);
		frameBack=new ImageWidget("shop/frameback.png");
		frameBack.setX(15);
		frameBack.setY(80);
		addChild(frameBack);
		quitButton=new CheckButton(App.textureFromAsset("hall/quit0.png"),App.textureFromAsset("hall/quit1.png"),"",Color.WHITE,22);
		quitButton.setX(8);
		quitButton.setY(6);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);
		feedbackButton=new CheckButton(App.textureFromAsset("hall/fb0.png"),App.textureFromAsset("hall/fb1.png"),null);
		feedbackButton.setX(640);
		feedbackButton.setY(6);
		feedbackButton.clickListener.addListener(this);
		addChild(feedbackButton);
		rulesPanel=new ScrollableList(750, 370);
		rulesPanel.setX(30);
		rulesPanel.setY(93);
		// The rules panel is left enabled, since Help is the tab selected when the screen opens.
		rulesPanel.addTextLines(10, RULES_TEXT,Color.WHITE,20);
		addChild(rulesPanel);
		
		// Collects entries whose package is already installed, so they can be appended after the
		// uninstalled ones.
		ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();  
	    // roomPanel is always constructed, even when rewardList is null, so the tab branches in
	    // dispatchTouch can call setEnabled on it without a null check.
	    roomPanel=new ScrollableList(700, 350);
		roomPanel.setX(48);
		roomPanel.setY(103);
		if(GameContext.rewardList != null )
		{
			// games not yet installed come first, installed ones are appended after them
			for(int i=0;i<GameContext.rewardList.size();i++){
				// The entry's phone field is used as the package name for the install check. With
				// entries [A installed, B not, C not], the resulting order is B, C, A.
				if(!HallApp.getInstance().isPackageInstalled(((LoginInfo)GameContext.rewardList.get(i)).phone))
				{
					currentItem=new AppDownloadItem((LoginInfo)GameContext.rewardList.get(i));
					roomPanel.addItem(currentItem);
				}
				else
				{
					list.add((LoginInfo)GameContext.rewardList.get(i));
				}
			}
			// Second pass: installed entries go at the end, keeping their original relative order.
			for(int i=0; i<list.size();i++){
				currentItem=new AppDownloadItem(list.get(i));
				roomPanel.addItem(currentItem);
			}
			addChild(roomPanel);
			// Added to the layer but hidden until the More Games tab is chosen.
			roomPanel.setEnabled(false);
		}
		
		iconImage=new ImageWidget("help/icon_mj.png", 64, 64);
		// Centres horizontally on x = 400; a 64-pixel-wide icon lands at x = 368. Each label below
		// uses the same formula with its own measured width.
		iconImage.setX(400-iconImage.getWidth()/2);
		iconImage.setY(120);
		addChild(iconImage);
		// The About widgets start disabled, and only the aboutTab branch enables them.
		iconImage.setEnabled(false);
		versionLabel=new TextLabel("版本号："+ByteUtil.getAppVersion(App.context),Color.WHITE,20);
		versionLabel.setX(400-versionLabel.getWidth()/2);
		versionLabel.setY(190);
		addChild(versionLabel);
		versionLabel.setEnabled(false);
		wechatLabel=new TextLabel("微信公众服务号：demo_account",Color.WHITE,20);
		wechatLabel.setX(400-wechatLabel.getWidth()/2);
		wechatLabel.setY(310);
		addChild(wechatLabel);
		wechatLabel.setEnabled(false);
		qqLabel=new TextLabel("客服QQ群：000000000",Color.WHITE,20);
		qqLabel.setX(400-qqLabel.getWidth()/2);
		qqLabel.setY(270);
		addChild(qqLabel);
		qqLabel.setEnabled(false);
		phoneLabel=new TextLabel("客服电话：000-00000000",Color.WHITE,20);
		phoneLabel.setX(400-phoneLabel.getWidth()/2);
		phoneLabel.setY(230);
		addChild(phoneLabel);
		phoneLabel.setEnabled(false);
		
		// Each tab is an ItemList with this screen as its listener, so a tap arrives in
		// dispatchTouch with the ItemList itself as w.
		helpTab=new ItemList(143, 63, 1, new BitmapHolder("rank/rankpage_1.png"),
				new BitmapHolder("rank/rankpage_0.png"), "帮助", 20, 2, 58, this);
		helpTab.setX(119);
		helpTab.setY(4);
		addChild(helpTab);
		aboutTab=new ItemList(143, 63, 1, new BitmapHolder("rank/rankpage_1.png"),
				new BitmapHolder("rank/rankpage_0.png"), "关于", 20, 2, 58, this);
		aboutTab.setX(279);
		aboutTab.setY(4);
		addChild(aboutTab);
		moreTab=new ItemList(143, 63, 1, new BitmapHolder("rank/rankpage_1.png"),
				new BitmapHolder("rank/rankpage_0.png"), "更多游戏", 20, 2, 58, this);
		moreTab.setX(439);
		moreTab.setY(4);
		addChild(moreTab);
		
		((ToggleItem)helpTab.items.get(0)).selected=true;
		// This initial state matches what the helpTab branch of dispatchTouch sets: selected tab
		// white, the other two in the inactive colour 0xff23c9ff.
		helpTab.title.setTextColor(Color.WHITE);
		((ToggleItem)aboutTab.items.get(0)).selected=false;
		aboutTab.title.setTextColor(0xff23c9ff);
		((ToggleItem)moreTab.items.get(0)).selected=false;
		moreTab.title.setTextColor(0xff23c9ff);
	}
	
	/**
	 * Opens the feedback conversation screen. FLAG_ACTIVITY_NEW_TASK is needed because the
	 * activity is started from App.context rather than from an Activity.
	 */
	final void openFeedback() {
		Intent intent=new Intent();
		intent.setClass(App.context, ConversationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.context.startActivity(intent);
		// Set here and cleared again by the quit branch of dispatchTouch.
		GameContext.isLoaded=true;
	}
	
	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		// Returns to the hall and clears isLoaded, the flag openFeedback sets.
		if(w==quitButton) {
			HallApp.getInstance().showHall();
			GameContext.isLoaded=false; 
			MobclickAgent.onEvent(App.context, "HelpBack");
		}else if(w==feedbackButton) {
			FeedbackAgent agent=new FeedbackAgent(HallApp.context);
			// On the first use no user info is stored yet, so the remark map is filled with
			// nickname, protocol version and device id. A default message is added, and the
			// conversation is synced with a FeedbackSyncListener that holds this screen. Later
			// taps skip all of that and open the conversation directly.
			if(agent.getUserInfo()==null) {
				UserInfo userInfo=new UserInfo();
				userInfo.getRemark();
				Map<String, String> contact=new HashMap<String, String>();
				contact.put("nick",GameContext.nickname);
				contact.put("game", String.valueOf(GameContext.protocolVersion));
				contact.put("deviceID",new DeviceInfo().deviceId);
				userInfo.setRemark(contact);
				agent.setUserInfo(userInfo);
				Conversation conversation=agent.getDefaultConversation();
				conversation.addUserReply("山东麻将游戏问题");
				conversation.sync(new FeedbackSyncListener(this));
			}else {
				openFeedback(); 
			}
			
			// Logged for both the first-time path and the direct path.
			MobclickAgent.onEvent(App.context, "FBShow");
		}else if(w==helpTab) {
			((ToggleItem)helpTab.items.get(0)).selected=true;
			// Each tab branch marks only its own tab selected with a white title, greys the other
			// two, and enables only the widgets belonging to that tab.
			helpTab.title.setTextColor(Color.WHITE);
			((ToggleItem)aboutTab.items.get(0)).selected=false;
			aboutTab.title.setTextColor(0xff23c9ff);
			((ToggleItem)moreTab.items.get(0)).selected=false;
			moreTab.title.setTextColor(0xff23c9ff);
			// Help shows only the rules text; the About labels and the game list are disabled.
			rulesPanel.setEnabled(true);
			iconImage.setEnabled(false);
			versionLabel.setEnabled(false);
			wechatLabel.setEnabled(false);
			qqLabel.setEnabled(false);
			phoneLabel.setEnabled(false);
			roomPanel.setEnabled(false);
			MobclickAgent.onEvent(App.context, "HelpTab");
		}else if(w==aboutTab) {
			((ToggleItem)helpTab.items.get(0)).selected=false;
			helpTab.title.setTextColor(0xff23c9ff);
			((ToggleItem)aboutTab.items.get(0)).selected=true;
			aboutTab.title.setTextColor(Color.WHITE);
			((ToggleItem)moreTab.items.get(0)).selected=false;
			moreTab.title.setTextColor(0xff23c9ff);
			rulesPanel.setEnabled(false);
			// About shows the icon, version and contact labels and hides the rules and the game
			// list.
			iconImage.setEnabled(true);
			versionLabel.setEnabled(true);
			wechatLabel.setEnabled(true);
			qqLabel.setEnabled(true);
			phoneLabel.setEnabled(true);
			roomPanel.setEnabled(false);
			MobclickAgent.onEvent(App.context, "AboutTab");
		}
		else if(w==moreTab) {
			((ToggleItem)helpTab.items.get(0)).selected=false;
			helpTab.title.setTextColor(0xff23c9ff);
			((ToggleItem)aboutTab.items.get(0)).selected=false;
			aboutTab.title.setTextColor(0xff23c9ff);
			((ToggleItem)moreTab.items.get(0)).selected=true;
			moreTab.title.setTextColor(Color.WHITE);
			rulesPanel.setEnabled(false);
			iconImage.setEnabled(false);
			versionLabel.setEnabled(false);
			wechatLabel.setEnabled(false);
			qqLabel.setEnabled(false);
			phoneLabel.setEnabled(false);
			// More Games shows only the download list. If rewardList was null, the panel was never
			// added as a child, so enabling it changes nothing on screen.
			roomPanel.setEnabled(true);
			MobclickAgent.onEvent(App.context, "MoreGames");
		}
		// Reports the touch as handled for any widget, including ones that match no branch.
		return true;
	}

	@Override
	public void onRelease(int keyCode) {
		// Only the back key is handled; any other key code is ignored.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Reuses the quit-button branch, so the back key also returns to the hall, clears
			// isLoaded and logs the same "HelpBack" event.
			dispatchTouch(quitButton, 0, 0);
			break;
		}
	}

}
