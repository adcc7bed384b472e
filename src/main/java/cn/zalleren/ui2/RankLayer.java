/*
 * Builds and runs a leaderboard screen with nine boards: money, score and charm for a city, a
 * province and the whole country. The constructor stacks the widgets in draw order. It then shows
 * one trio of board tabs, a shared list of 50 RankItem rows and a footer with the player's own
 * rank and value. dispatchTouch works on GameContext's RegionInfo boards: when a tab's board is
 * missing it sends a RegionInfo request and shows a waiting dialog, otherwise it calls showPage.
 * showPage fills the rows from the board, switches the footer and tab highlight, and records
 * currentPage for sharing. Per-row praise flags for the first six pages are kept in PrefsHelper
 * under one key per page; applyRankEntry sets them, and loadRankState clears them when the day of
 * month changes.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameRecord;
import cn.zalleren.b.b.gamemsg.LikeCommand;
import cn.zalleren.b.b.gamemsg.RegionInfo;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * Registered as the click listener of the quit, share and tab buttons and of all nine board tabs,
 * so every click arrives in dispatchTouch; onRelease handles the hardware back key.
 */
public class RankLayer extends ColorPanel implements TouchListener 
{
	public static final int RANK_NONE = 0;
	public static final int RANK_FIRST = 1;
	public static final int RANK_SECOND = 2;
	
	/**
	 * Page ids 1 to 9 serve as showPage's switch values and as the type sent in each RegionInfo
	 * request; applyRankEntry compares LikeCommand.betType against ids 1 to 6.
	 */
	public static final int PAGE_LOCAL_MONEY = 1;
	public static final int PAGE_LOCAL_SCORE = 2;
	public static final int PAGE_LOCAL_CHARM = 3;
	public static final int PAGE_STATE_MONEY = 4;
	public static final int PAGE_STATE_SCORE = 5;
	public static final int PAGE_STATE_CHARM = 6;
	public static final int PAGE_NATIONAL_MONEY = 7;
	public static final int PAGE_NATIONAL_SCORE = 8;
	public static final int PAGE_NATIONAL_CHARM = 9;
	
	ImageWidget topBarSprite;
	CheckButton quitButton;
	ImageWidget rankBackSprite;
	ImageWidget rankBarSprite;
	ImageWidget rankTitleSprite;
	ImageWidget spareSprite1;
	ImageWidget spareSprite2;
	ImageWidget spareSprite3;
	ImageWidget spareSprite4;
	ItemList moneyLocalTab;
	ItemList scoreLocalTab;
	ItemList charmLocalTab;
	ItemList moneyStateTab;
	ItemList scoreStateTab;
	ItemList charmStateTab;
	ItemList moneyNationalTab;
	ItemList scoreNationalTab;
	ItemList charmNationalTab;
	ImageWidget backgroundSprite;
	TextLabel rankInfoLabel;
	ImageWidget goldSprite;
	TextLabel moneyValueLabel;
	CheckButton shareButton;
	ImageWidget scoreSprite;
	TextLabel scoreValueLabel;
	ImageWidget charmSprite;
	TextLabel charmValueLabel;
	TextLabel titleLabel;
	TextLabel numberLabel;
	TextLabel topLabel;
	TextLabel bottomLabel;
	TextLabel nameLabel1;
	TextLabel nameLabel2;
	TextLabel valueLabel1;
	TextLabel valueLabel2;
	TextLabel valueLabel3;
	TextLabel valueLabel4;
	
	/**
	 * Sizes the row and label arrays and the stored praise-flag arrays; applyRankEntry rejects any
	 * rank outside 0..49 against it.
	 */
	public static final int MAX_RANK_ITEMS = 50;
	TextLabel[] labelsA = new TextLabel[MAX_RANK_ITEMS];
	TextLabel[] labelsB = new TextLabel[MAX_RANK_ITEMS];
	TextLabel[] labelsC = new TextLabel[MAX_RANK_ITEMS];
	/**
	 * Created once in the constructor and reused by every page; showPage overwrites rows 0..n-1
	 * and hideRankItems disables the rest.
	 */
	RankItem[] rankItems = new RankItem[MAX_RANK_ITEMS];
	/**
	 * Eight lists share one size and position; the constructor adds rows only to itemLists[0] and
	 * adds only that list to the layer.
	 */
	ScrollableList[] itemLists = new ScrollableList[8];
	
	/**
	 * The three buttons sit on the same spot and the handlers keep at most one enabled, so they
	 * cycle: pressing [1] enables [2], pressing [2] enables [0], and pressing [0] enables [1].
	 */
	CheckButton[] tabButtons = new CheckButton[3];   //页签切换按钮
	ImageWidget tipSprite;
	CheckButton backButton; 
	CheckButton confirmButton;
	/**
	 * Each board request builds a new waiting dialog and stores it here, replacing the previous
	 * reference.
	 */
	android.app.AlertDialog dialog=null;
	
	/**
	 * Set only by showPage, after the list for that page passed its null check; getMyRank and
	 * getRankTitle read it. It stays 0 (no page) until a page with a loaded list is shown.
	 */
	int currentPage=0;
	/**
	 * Region indices for the Regions name tables, read from the "prov" and "city" preferences in
	 * the constructor; -1 is only the value before that read.
	 */
	int provIndex = -1;
	int cityIndex = -1;
	
	/**
	 * Maps betType 1 to 6 to a GameContext board and a preference key, finds the player's record,
	 * marks it ready and stores flag 1 at the record's rank. Returns that rank, or -1 when betType
	 * is 7 or more, no record comes back, or the rank is outside 0..49. Example: betType 2, with
	 * the player found in charmRank at rank 7, sets local_score[7] = 1 and returns 7. The flag is
	 * indexed by record.rank, while loadRankState reads flags by list position.
	 */
	public static int applyRankEntry(LikeCommand rinfo){
		String key = null;
		int rank = -1;
		GameRecord record = null;
		
		
		switch(rinfo.betType){
		case PAGE_LOCAL_MONEY:
			record = GameContext.findRankItem(rinfo.playerId, GameContext.richRank);
			key = "local_money";
			break;
		case PAGE_LOCAL_SCORE:
			record = GameContext.findRankItem(rinfo.playerId, GameContext.charmRank);
			key = "local_score";
			break;
		case PAGE_LOCAL_CHARM:
			record = GameContext.findRankItem(rinfo.playerId, GameContext.winRank);
			key = "local_charm";
			break;
		case PAGE_STATE_MONEY:
			record = GameContext.findRankItem(rinfo.playerId, GameContext.levelRank);
			key = "state_money";
			break;
		case PAGE_STATE_SCORE:
			record = GameContext.findRankItem(rinfo.playerId, GameContext.scoreRank);
			key = "state_score";
			break;
		case PAGE_STATE_CHARM:
			record = GameContext.findRankItem(rinfo.playerId, GameContext.moneyRank);
			key = "state_charm";
			break;
		}
		// The range check keeps bytes[rank] inside the 50-byte arrays that loadRankState writes.
		if(key != null && record != null && record.rank >= 0 && record.rank < MAX_RANK_ITEMS){
			record.ready = true;
			rank = record.rank;
			// The page's stored flags (loadRankState writes the keys each day), so earlier praises stay flagged.
			byte[] bytes = PrefsHelper.getBytes(key);
			bytes[rank] = 1;
			PrefsHelper.putBytes(key, bytes);
		}
		return rank;
	}
	
	/**
	 * Adds widgets in back-to-front order, builds the nine tabs using the player's region names,
	 * and enables one tab trio depending on GameContext.city. It ends with
	 * showPage(PAGE_LOCAL_MONEY), which fills rows only if GameContext.richRank is already loaded.
	 */
	public RankLayer(){
		backgroundSprite = new ImageWidget("hall/back.jpg");
		addChild(backgroundSprite);
		
		topBarSprite = new ImageWidget("hall/topbar.png");
		addChild(topBarSprite);
		
	    //返回按钮
		quitButton = new CheckButton(App.textureFromAsset("hall/quit0.png"), App.textureFromAsset("hall/quit1.png"), "", -1, 22);
		quitButton.setX(8);
		quitButton.setY(6);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);
		
	    //页签切换按钮
		for(int i=0;i<tabButtons.length;i++)
		{
			
			// Normal and pressed images are the same file, so the button shows no press feedback.
			tabButtons[i] = new CheckButton("rank/change0_"+i+".png", "rank/change0_"+i+".png");
			tabButtons[i].setX(704);
			tabButtons[i].setY(4);
			tabButtons[i].clickListener.addListener(this);
			tabButtons[i].setEnabled(false);
			addChild(tabButtons[i]);
		}
		
		rankBackSprite = new ImageWidget("rank/back.png");
		rankBackSprite.setX(15);
		rankBackSprite.setY(74);
		addChild(rankBackSprite);
		
		// When the stored city index is 0, both indices come from GameContext instead, so a saved
		// province is ignored unless a nonzero city was saved with it.
		provIndex = PrefsHelper.getInt("prov");
		cityIndex = PrefsHelper.getInt("city");
		if(cityIndex == 0)
		{
			provIndex = GameContext.province;
			cityIndex = GameContext.city;
		}
		
		// Regions.cityNames is indexed [province][city]; an index outside the table throws here,
		// during construction.
		String city = Regions.cityNames[provIndex][cityIndex];
		//判断城市名长度，大于3个字的只取前三个字
		if(city.length() > 3)
		{
			// A city name of four or more characters keeps only its first three, so the tab titles
			// such as name + "财富榜" stay short.
			city = city.substring(0, 3);
		}
		
		//城市榜-财富榜，积分榜，魅力榜
		moneyLocalTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
				                 new BitmapHolder("rank/rankpage_0.png"),city+"财富榜",20,2,58,this);
		scoreLocalTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
				                 new BitmapHolder("rank/rankpage_0.png"),city+"积分榜",20,2,58,this);
		charmLocalTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
				                 new BitmapHolder("rank/rankpage_0.png"),city+"魅力榜",20,2,58,this);
		
		// Each region's trio sits at x 159, 327 and 496 on the same row, so the three trios
		// overlap and the enabled flags decide which one shows. The money tab starts selected; the
		// other two get the unselected colour 0xFF23C9FF, and showPage later uses -1 (opaque
		// white) for the selected title.
		moneyLocalTab.setX(159);
		moneyLocalTab.setY(4);
		((ToggleItem)moneyLocalTab.items.get(0)).selected = true;
		addChild(moneyLocalTab);
		
		scoreLocalTab.setX(327);
		scoreLocalTab.setY(4);
		scoreLocalTab.title.setTextColor(0xFF23C9FF);
		addChild(scoreLocalTab);
		
		charmLocalTab.setX(496);
		charmLocalTab.setY(4);
		charmLocalTab.title.setTextColor(0xFF23C9FF);
		addChild(charmLocalTab);
		
		//省份榜-财富榜，积分榜，魅力榜
		String state = Regions.provinceNames[provIndex];
		// Province names are truncated to three characters in the same way as city names.
		if(state.length() > 3)
		{
			state = state.substring(0, 3);
		}
		
		moneyStateTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
                new BitmapHolder("rank/rankpage_0.png"),state+"财富榜",20,2,58,this);
	    moneyStateTab.setX(159);
	    moneyStateTab.setY(4);
	    ((ToggleItem)moneyStateTab.items.get(0)).selected = true;
	    addChild(moneyStateTab);
		
		scoreStateTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
                new BitmapHolder("rank/rankpage_0.png"),state+"积分榜",20,2,58,this);
	    scoreStateTab.setX(327);
	    scoreStateTab.setY(4);
	    scoreStateTab.title.setTextColor(0xFF23C9FF);
	    addChild(scoreStateTab);
		
		charmStateTab = new ItemList(163,63,1,new BitmapHolder("rank/rankpage_1.png"),
                new BitmapHolder("rank/rankpage_0.png"),state+"魅力榜",20,2,58,this);
	    charmStateTab.setX(496);
	    charmStateTab.setY(4);
	    charmStateTab.title.setTextColor(0xFF23C9FF);
	    addChild(charmStateTab);
		
		//全国榜-财富榜，积分榜，魅力榜
		moneyNationalTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
                new BitmapHolder("rank/rankpage_0.png"),"全国财富榜",20,2,58,this);
	    moneyNationalTab.setX(159);
	    moneyNationalTab.setY(4);
	    ((ToggleItem)moneyNationalTab.items.get(0)).selected = true;
	    addChild(moneyNationalTab);
		
		scoreNationalTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
                new BitmapHolder("rank/rankpage_0.png"),"全国积分榜",20,2,58,this);
	    scoreNationalTab.setX(327);
	    scoreNationalTab.setY(4);
	    scoreNationalTab.title.setTextColor(0xFF23C9FF);
	    addChild(scoreNationalTab);
		
		charmNationalTab = new ItemList(143,63,1,new BitmapHolder("rank/rankpage_1.png"),
                new BitmapHolder("rank/rankpage_0.png"),"全国魅力榜",20,2,58,this);
	    charmNationalTab.setX(496);
	    charmNationalTab.setY(4);
	    charmNationalTab.title.setTextColor(0xFF23C9FF);
	    addChild(charmNationalTab);
			
		// All eight lists get the same 730x300 area at (15,90).
		for(int i=0;i < itemLists.length;i++){
			
			itemLists[i] = new ScrollableList(730,300);
			itemLists[i].setX(15);
			itemLists[i].setY(90);
		}
		
		// Rows are built as RankItem(i, i), so row i is also list position i, which is the index
		// that loadRankState's flags follow.
		for (int i=0;i < MAX_RANK_ITEMS;i++){
			rankItems[i] = new RankItem(i,i);
			rankItems[i].setY(250);
			itemLists[0].addItem(rankItems[i]);
		}
		
		// Only itemLists[0] is attached, so it alone is drawn and receives touches.
		addChild(itemLists[0]);
		
		//城市为0时只显示全国榜
		if(GameContext.city == 0){
			tabButtons[0].setEnabled(false); //禁用地方榜按钮
			tabButtons[1].setEnabled(false);
			tabButtons[2].setEnabled(false);
			
			moneyNationalTab.setEnabled(true);
			scoreNationalTab.setEnabled(true);
			charmNationalTab.setEnabled(true);
			
			moneyStateTab.setEnabled(false);
			scoreStateTab.setEnabled(false);
			charmStateTab.setEnabled(false);
			
			charmLocalTab.setEnabled(false);
			scoreLocalTab.setEnabled(false);
			moneyLocalTab.setEnabled(false);
			
			itemLists[0].setEnabled(true);
			
		}else{
			// With a city set, the local trio shows and tabButtons[1] is the one enabled switch
			// button.
			moneyLocalTab.setEnabled(true);
			scoreLocalTab.setEnabled(true);
			charmLocalTab.setEnabled(true);
			
			charmNationalTab.setEnabled(false);
			scoreNationalTab.setEnabled(false);
			moneyNationalTab.setEnabled(false);
			
			moneyStateTab.setEnabled(false);
			scoreStateTab.setEnabled(false);
			charmStateTab.setEnabled(false);
			itemLists[0].setEnabled(true);
			tabButtons[1].setEnabled(true);
		}
		
		 //我的排名文本标签
		rankInfoLabel = new TextLabel("",-1,20);
		rankInfoLabel.setX(84);
		rankInfoLabel.setY(423);
		addChild(rankInfoLabel);
		
		//元宝图标
		goldSprite = new ImageWidget("rank/gold.png");
		// The gold, score and charm icons share position (347,420), and their labels share
		// (387,423); showPage enables exactly one icon-and-label pair per page.
		goldSprite.setY(420);
		goldSprite.setX(347);
		addChild(goldSprite);
		
		//元宝数值文本标签
		moneyValueLabel = new TextLabel("",-1,20);
		moneyValueLabel.setY(423);
		moneyValueLabel.setX(387);
		addChild(moneyValueLabel);
		
		//分享按钮
		shareButton = new CheckButton(App.textureFromAsset("rank/share0.png"),App.textureFromAsset("rank/share1.png"), null);
		shareButton.setX(671);
		shareButton.setY(405);
		shareButton.clickListener.addListener(this);
		addChild(shareButton);
		
		//积分图标及数值文本标签
		scoreSprite = new ImageWidget("rank/score.png");
		scoreSprite.setY(420);
		scoreSprite.setX(347);
		addChild(scoreSprite);
		
		scoreValueLabel = new TextLabel("",-1,20);
		scoreValueLabel.setY(423);
		scoreValueLabel.setX(387);
		addChild(scoreValueLabel);
		
		//魅力图标及数值文本标签
		charmSprite = new ImageWidget("rank/charm.png");
		charmSprite.setY(420);
		charmSprite.setX(347);
		addChild(charmSprite);
		
		charmValueLabel = new TextLabel("",-1,20);
		charmValueLabel.setY(423);
		charmValueLabel.setX(387);
		addChild(charmValueLabel);
		
		// If richRank is still null here, showPage returns early, rows stay as constructed and
		// currentPage stays 0.
		showPage(PAGE_LOCAL_MONEY);
	}
	
	
	
	/**
	 * Disables rows from start to 49. A start of 50 or more does nothing, and a negative start
	 * throws. Example: a board with 12 records hides rows 12..49.
	 */
	public void hideRankItems(RankItem[] items,int start){
        
		for (int i=start;i < MAX_RANK_ITEMS;i++){
			items[i].setEnabled(false);
		}
    }
	
	/**
	 * Matches the touched widget by identity against each control and always returns true. For a
	 * tab whose board is null, it sends a RegionInfo with that page id and the arguments 1 and 50,
	 * then shows a waiting dialog; otherwise it shows the held board. National tabs are paired
	 * with PAGE_STATE_* ids and levelRank, scoreRank and moneyRank. Province tabs are paired with
	 * PAGE_NATIONAL_* ids and weekRank, monthRank and totalRank.
	 */
	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		
		if(widget == quitButton)  //返回按钮
		{
			// Leaves the rank screen for the hall; the same action follows the back key in
			// onRelease.
			HallApp.getInstance().showHall();
			
		}else if(widget == tabButtons[0])  //地方榜按钮
		{
			// Switches to the local trio before showing the local money board; if richRank is
			// null, showPage returns and the rows from the previous board remain.
			tabButtons[0].setEnabled(false);
			tabButtons[2].setEnabled(false);
			tabButtons[1].setEnabled(true);
			
			moneyLocalTab.setEnabled(true);
			scoreLocalTab.setEnabled(true);
			charmLocalTab.setEnabled(true);
			
			charmNationalTab.setEnabled(false);
			scoreNationalTab.setEnabled(false);
			moneyNationalTab.setEnabled(false);
			
			scoreStateTab.setEnabled(false);
			charmStateTab.setEnabled(false);
			moneyStateTab.setEnabled(false);
			
			showPage(PAGE_LOCAL_MONEY);
		}else if(widget == tabButtons[1])  //省份榜
		{
			// Goes to PAGE_NATIONAL_MONEY, which is backed by weekRank. When that board is
			// present, showPage also switches the visible trio to the province tabs.
			tabButtons[0].setEnabled(false);
			tabButtons[2].setEnabled(true);
			tabButtons[1].setEnabled(false);
			
			// On this request path the tab trios are left unchanged; the screen stays as it was
			// until a later showPage call.
			if(GameContext.weekRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_NATIONAL_MONEY, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯..")
						.create();
				dialog.show();
			}
			else
			{
				showPage(PAGE_NATIONAL_MONEY);
				itemLists[0].setEnabled(true);
			}
			
			
		}else if(widget == tabButtons[2])  //国家榜
		{
			// Goes to PAGE_STATE_MONEY, which is backed by levelRank. When that board is present,
			// showPage switches the visible trio to the national tabs.
			tabButtons[0].setEnabled(true);
			tabButtons[2].setEnabled(false);
			tabButtons[1].setEnabled(false);
			if(GameContext.levelRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_STATE_MONEY, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯..")
						.create();
				dialog.show();
			}
			else
			{
				showPage(PAGE_STATE_MONEY);
				itemLists[0].setEnabled(true);
			}			
		}else if(widget == charmNationalTab)  //全国魅力榜
		{
			if(GameContext.moneyRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_STATE_CHARM, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				// Shows the page named by the held board's own id rather than a fixed constant, so
				// the board's id decides which showPage case runs.
				showPage(GameContext.moneyRank.id);
			}

		}else if(widget == scoreNationalTab)  //全国积分榜
		{
			if(GameContext.scoreRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_STATE_SCORE, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.scoreRank.id);
			}

		}else if(widget == moneyNationalTab)  //全国财富榜
		{
			if(GameContext.levelRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_STATE_MONEY, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.levelRank.id);
			}

		}else if(widget == scoreLocalTab)  //地方积分榜
		{
			if(GameContext.charmRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_LOCAL_SCORE, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.charmRank.id);
			}
		 	
		}else if(widget == charmLocalTab)  //地方魅力榜
		{
		 	if(GameContext.winRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_LOCAL_CHARM, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.winRank.id);
			}
			 	
		}else if(widget == moneyLocalTab)  //地方财富榜
		{
		 	if(GameContext.richRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_LOCAL_MONEY, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.richRank.id);
			}
		 	
		}else if(widget == moneyStateTab)  //省份财富榜
		{
			if(GameContext.weekRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_NATIONAL_MONEY, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.weekRank.id);
			}
		 	
		}else if(widget == scoreStateTab)  //省份积分榜
		{
			if(GameContext.monthRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_NATIONAL_SCORE, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.monthRank.id);
			}
		 	
		}else if(widget == charmStateTab)  //省份魅力榜
		{
			if(GameContext.totalRank == null)
			{
				RegionInfo rankInfo = new RegionInfo(PAGE_NATIONAL_CHARM, (short)1, (short)50);
				HallApp.getInstance().trySend(rankInfo);
				
				dialog = new android.app.AlertDialog.Builder(HallApp.context).setMessage("获取数据中,请稍侯...")
						.create();
				dialog.show();
			}
			else
			{
				showPage(GameContext.totalRank.id);
			}
		 	
		}else if(widget == shareButton){
			
			// getMyRank returns -1 while no page has been shown and the board's startValue
			// otherwise. Only a positive rank gives the ranked message; for example, rank 12 on
			// the local money page yields the city money-board title and 12. Unlike the footer,
			// the rank here is not capped at 1000.
			int rank = getMyRank();
			if(rank > 0){
				ShareScene.shareToWeixinCircle("我在手机山东麻将"+getRankTitle()+"中排名第"+rank+"名，这事儿靠得是智慧和实力，你懂的！");
			}else{
				ShareScene.shareToWeixinCircle("山东人自己的麻将游戏，全网首发，联网对战、玩法多样，现在下载即送游戏币！");
			}
		 	// Records a "RankShare" event with the Umeng analytics library on every press, for
		 	// either message.
		 	MobclickAgent.onEvent(App.context, "RankShare");
		}
		return true;
	}
	
	/**
	 * Returns the title text of the tab that showPage highlights for currentPage, or null when
	 * currentPage is 0. PAGE_STATE_* pages read the national tab titles and PAGE_NATIONAL_* pages
	 * read the province tab titles, matching the trios that showPage enables.
	 */
	public String getRankTitle(){
		String title = null;
		switch(currentPage){
		
		case PAGE_LOCAL_MONEY:
			title = moneyLocalTab.title.getText();
			break;
		case PAGE_LOCAL_SCORE:
			title = scoreLocalTab.title.getText();
			break;
		case PAGE_LOCAL_CHARM:
			title = charmLocalTab.title.getText();
			break;
		case PAGE_STATE_MONEY:
			title = moneyNationalTab.title.getText();
			break;
		case PAGE_STATE_SCORE:
			title = scoreNationalTab.title.getText();
			break;
		case PAGE_STATE_CHARM:
			title = charmNationalTab.title.getText();
			break;
		case PAGE_NATIONAL_MONEY:
			title = moneyStateTab.title.getText();
			break;
		case PAGE_NATIONAL_SCORE:
			title = scoreStateTab.title.getText();
			break;
		case PAGE_NATIONAL_CHARM:
			title = charmStateTab.title.getText();
			break;
		}
		return title;
	}
	
	@Override
	public void onRelease(int id){
		switch(id){

        	case KeyEvent.KEYCODE_BACK: //返回键
                HallApp.getInstance().showHall();
        		break;
        }
	}
	/**
	 * Returns the player's own position, which showPage displays as "我的排名", taken from the
	 * startValue of the board behind currentPage; it returns -1 when currentPage is 0. There is no
	 * null check: it relies on currentPage being set only after that board passed showPage's null
	 * test.
	 */
	public int getMyRank(){
		int rank = -1;
		switch(currentPage){
		case PAGE_LOCAL_MONEY:
			rank = GameContext.richRank.startValue;
			break;
		case PAGE_LOCAL_SCORE:
			rank = GameContext.charmRank.startValue;
			break;
		case PAGE_LOCAL_CHARM:
			rank = GameContext.winRank.startValue;
			break;
		case PAGE_STATE_MONEY:
			rank = GameContext.levelRank.startValue;
			break;
		case PAGE_STATE_SCORE:
			rank = GameContext.scoreRank.startValue;
			break;
		case PAGE_STATE_CHARM:
			rank = GameContext.moneyRank.startValue;
			break;
		case PAGE_NATIONAL_MONEY:
			rank = GameContext.weekRank.startValue;
			break;
		case PAGE_NATIONAL_SCORE:
			rank = GameContext.monthRank.startValue;
			break;
		case PAGE_NATIONAL_CHARM:
			rank = GameContext.totalRank.startValue;
			break;
		}
		return rank;
	}
	
	
	/**
	 * Compares only the day of month (1 to 31, from Date.getDate) with the stored "day". On a
	 * change it zeroes all six flag arrays, stores the new day and returns without applying flags,
	 * so records keep their current ready values until the next call. Example: stored 14, today
	 * 15, resets and returns; a later call on the 15th reads the flags. On the same day it copies
	 * each stored flag into the ready field of the matching page's records.
	 */
	public void loadRankState(int kind){
		String key = null;
		int day = PrefsHelper.getInt("day");
		int curDay = new java.util.Date().getDate();
		if(curDay != day)
		{
			byte[] bytes = new byte[MAX_RANK_ITEMS];
			for(int i=0;i < bytes.length;i++) bytes[i] = 0;
			PrefsHelper.putInt("day", curDay);
			PrefsHelper.putBytes("local_money", bytes);
			PrefsHelper.putBytes("local_score", bytes);
			PrefsHelper.putBytes("local_charm", bytes);
			PrefsHelper.putBytes("state_money", bytes);
			PrefsHelper.putBytes("state_score", bytes);
			PrefsHelper.putBytes("state_charm", bytes);
			return;
		}
    	RegionInfo info = null;
    	// Pages 7 to 9 match no case, so key and info stay null and only the daily reset check has
    	// any effect for them.
    	switch(kind){
    	case PAGE_LOCAL_MONEY:
    		info = GameContext.richRank;
    		key = "local_money";
    		break;
    	case PAGE_LOCAL_SCORE:
    		info = GameContext.charmRank;
    		key = "local_score";
    		break;
    	case PAGE_LOCAL_CHARM:	
    		info = GameContext.winRank;
    		key = "local_charm";
    		break;
    	case PAGE_STATE_MONEY:
    		info = GameContext.levelRank;
    		key = "state_money";
    		break;
    	case PAGE_STATE_SCORE:
    		info = GameContext.scoreRank;
    		key = "state_score";
    		break;
    	case PAGE_STATE_CHARM:
    		info = GameContext.moneyRank;
    		key = "state_charm";
    		break;
    	}
    	// Flags are read by list position i, so a board with more records than the stored array's
    	// length (50 when written here) would index past it.
    	if(info != null && info.records != null){
			byte[] bytes = PrefsHelper.getBytes(key);
			for(int i=0;i < info.records.size();i++){
				info.records.get(i).ready = (bytes[i] == 1);
			}
    	}
	}
	
	
	
	
	/**
	 * Refreshes the records' ready flags through loadRankState before any row is filled, so each
	 * row gets the current flag. Each case then checks the board for null and sets the rank label.
	 * It switches the footer pair, fills rows 0..n-1, hides the remaining rows, records
	 * currentPage, enables the list and updates the tab highlight. A null board or records list
	 * returns early, leaving the screen and currentPage as they were; an unknown kind is only
	 * logged.
	 */
	public void showPage(int kind){
		loadRankState(kind);
        switch(kind){
        case PAGE_LOCAL_MONEY:
        	
        	 if(GameContext.richRank == null || GameContext.richRank.records == null) return;
        	 
        	 // The label caps large ranks: startValue 1500 shows "No 1000+", 37 shows "No 37", and
        	 // 0 or a negative value shows the no-rank text.
        	 if(GameContext.richRank.startValue > 0){
        		 rankInfoLabel.setText("我的排名：No " + (GameContext.richRank.startValue > 1000 ? "1000+" : GameContext.richRank.startValue));
        	 }else{
        		 rankInfoLabel.setText("我的排名：暂无排名");
        	 }
        	 goldSprite.setEnabled(true);
        	 scoreSprite.setEnabled(false);
        	 charmSprite.setEnabled(false);
        	 moneyValueLabel.setText(""+GameContext.gold);
        	 moneyValueLabel.setEnabled(true);
        	 scoreValueLabel.setEnabled(false);
        	 charmValueLabel.setEnabled(false);
        		
        	 // Row i takes record i; a board with more than 50 records would run past rankItems.
        	 for(int i=0;i < GameContext.richRank.records.size();i++){
        		 GameRecord item = GameContext.richRank.records.get(i);
        		 // A null record stops the method here. Rows from i onward keep their old
        		 // contents, and the hiding, the currentPage update and the highlight update are
        		 // all skipped.
        		 if(item == null) return;
        		 // The local pages pass the board's own id as a byte; the state and national pages
        		 // pass a fixed 1, 2 or 3 for money, score and charm.
        		 rankItems[i].setPlayer(item,(byte)(GameContext.richRank.id));
        		 rankItems[i].setEnabled(true);
        	 }
        	 hideRankItems(rankItems, GameContext.richRank.records.size());
        	 currentPage = PAGE_LOCAL_MONEY;
        	 itemLists[0].setEnabled(true);
        	 ((ToggleItem)charmLocalTab.items.get(0)).selected = false;
        	 charmLocalTab.title.setTextColor(0xFF23C9FF);
        	 ((ToggleItem)scoreLocalTab.items.get(0)).selected = false;
        	 scoreLocalTab.title.setTextColor(0xFF23C9FF);
        	 ((ToggleItem)moneyLocalTab.items.get(0)).selected = true;
        	 moneyLocalTab.title.setTextColor(-1);
        	 
        	 break;
        case PAGE_LOCAL_SCORE:
        	
	       	if(GameContext.charmRank == null || GameContext.charmRank.records == null) return;
	       	 
	       	if(GameContext.charmRank.startValue > 0){
	       		 rankInfoLabel.setText("我的排名：No " + (GameContext.charmRank.startValue > 1000 ? "1000+" : GameContext.charmRank.startValue));
	       	}else{
	       		rankInfoLabel.setText("我的排名：暂无排名");
	       	}
	       	goldSprite.setEnabled(false);
       		scoreSprite.setEnabled(true);
       		charmSprite.setEnabled(false);
       		// Score and charm come from currentUserInfo, while money on the money pages comes from
       		// GameContext.gold.
       		scoreValueLabel.setText(""+GameContext.currentUserInfo.score);
       		scoreValueLabel.setEnabled(true);
       		moneyValueLabel.setEnabled(false);
       		charmValueLabel.setEnabled(false);
            	
       		for(int i=0;i < GameContext.charmRank.records.size();i++){
       			GameRecord item = GameContext.charmRank.records.get(i);
       			if(item == null) return;
       			rankItems[i].setPlayer(item,(byte)(GameContext.charmRank.id));
       			rankItems[i].setEnabled(true);
       		}
       		hideRankItems(rankItems, GameContext.charmRank.records.size());
       		currentPage = PAGE_LOCAL_SCORE;
       		itemLists[0].setEnabled(true);
       		((ToggleItem)charmLocalTab.items.get(0)).selected = false;
       		charmLocalTab.title.setTextColor(0xFF23C9FF);
       		((ToggleItem)moneyLocalTab.items.get(0)).selected = false;
       			moneyLocalTab.title.setTextColor(0xFF23C9FF);
       		((ToggleItem)scoreLocalTab.items.get(0)).selected = true;
       			scoreLocalTab.title.setTextColor(-1);
       		break;
        case PAGE_LOCAL_CHARM:
        	
        	if(GameContext.winRank == null || GameContext.winRank.records == null) return;
       		
       	 	if(GameContext.winRank.startValue > 0){
       	 		 rankInfoLabel.setText("我的排名：No " + (GameContext.winRank.startValue > 1000 ? "1000+" : GameContext.winRank.startValue));
         	}else{
         		rankInfoLabel.setText("我的排名：暂无排名");
         	}
       	 	goldSprite.setEnabled(false);
        	scoreSprite.setEnabled(false);
        	charmSprite.setEnabled(true);
        	charmValueLabel.setText(""+GameContext.currentUserInfo.charm);
        	scoreValueLabel.setEnabled(false);
        	moneyValueLabel.setEnabled(false);
        	charmValueLabel.setEnabled(true);
        	for(int i=0;i < GameContext.winRank.records.size();i++){
        		GameRecord item = GameContext.winRank.records.get(i);
        		if(item == null) return;
        		rankItems[i].setPlayer(item,(byte)(GameContext.winRank.id));
        	    rankItems[i].setEnabled(true);
        	}
        	
        	hideRankItems(rankItems, GameContext.winRank.records.size());
        	currentPage = PAGE_LOCAL_CHARM;
        	itemLists[0].setEnabled(true);
        	((ToggleItem)scoreLocalTab.items.get(0)).selected = false;
           	scoreLocalTab.title.setTextColor(0xFF23C9FF);
           	((ToggleItem)moneyLocalTab.items.get(0)).selected = false;
           	moneyLocalTab.title.setTextColor(0xFF23C9FF);
           	((ToggleItem)charmLocalTab.items.get(0)).selected = true;
        	charmLocalTab.title.setTextColor(-1);
        	break;
        case PAGE_STATE_MONEY:
        	
        	if(GameContext.levelRank == null || GameContext.levelRank.records == null) return;
       	 
        	if(GameContext.levelRank.startValue > 0){
            	 rankInfoLabel.setText("我的排名：No " + (GameContext.levelRank.startValue > 1000 ? "1000+" : GameContext.levelRank.startValue));
            }else{
            	rankInfoLabel.setText("我的排名：暂无排名");
            }
        	goldSprite.setEnabled(true);
        	scoreSprite.setEnabled(false);
        	charmSprite.setEnabled(false);
        	moneyValueLabel.setText(""+GameContext.gold);
        	moneyValueLabel.setEnabled(true);
        	scoreValueLabel.setEnabled(false);
        	charmValueLabel.setEnabled(false);
        	for(int i=0;i < GameContext.levelRank.records.size();i++){
        		GameRecord item = GameContext.levelRank.records.get(i);
           		if(item == null) return;
           		rankItems[i].setPlayer(item,(byte)1);
           		rankItems[i].setEnabled(true);
           	}
        	hideRankItems(rankItems, GameContext.levelRank.records.size());
        	// PAGE_STATE_MONEY and PAGE_NATIONAL_MONEY are the only cases that switch the visible
        	// tab trio, since they are the targets of the switch buttons; the score and charm
        	// cases only move the highlight inside the trio already shown.
        	currentPage = PAGE_STATE_MONEY;
        	itemLists[0].setEnabled(true);
        	moneyNationalTab.setEnabled(true);
        	scoreNationalTab.setEnabled(true);
        	charmNationalTab.setEnabled(true);
        	charmLocalTab.setEnabled(false);
        	scoreLocalTab.setEnabled(false);
        	moneyLocalTab.setEnabled(false);
        	scoreStateTab.setEnabled(false);
        	charmStateTab.setEnabled(false);
        	moneyStateTab.setEnabled(false);
        	((ToggleItem)charmNationalTab.items.get(0)).selected = false;
           	charmNationalTab.title.setTextColor(0xFF23C9FF);
           	((ToggleItem)scoreNationalTab.items.get(0)).selected = false;
           	scoreNationalTab.title.setTextColor(0xFF23C9FF);
           	((ToggleItem)moneyNationalTab.items.get(0)).selected = true;
           	moneyNationalTab.title.setTextColor(-1);
        	
        	break;
        case PAGE_STATE_SCORE:
        	
        	 if(GameContext.scoreRank == null || GameContext.scoreRank.records == null) return;
         	 
         	          	
         	if(GameContext.scoreRank.startValue > 0){
              	 rankInfoLabel.setText("我的排名：No " + (GameContext.scoreRank.startValue > 1000 ? "1000+" : GameContext.scoreRank.startValue));
              }else{
            	  rankInfoLabel.setText("我的排名：暂无排名");
              }
         	 goldSprite.setEnabled(false);
          	 scoreSprite.setEnabled(true);
          	 charmSprite.setEnabled(false);
          	 scoreValueLabel.setText(""+GameContext.currentUserInfo.score);
          	 scoreValueLabel.setEnabled(true);
          	 moneyValueLabel.setEnabled(false);
          	 charmValueLabel.setEnabled(false);
          	 for(int i=0;i < GameContext.scoreRank.records.size();i++){
          		 GameRecord item = GameContext.scoreRank.records.get(i);
             	 if(item == null) return;
             	 rankItems[i].setPlayer(item,(byte)2);
             	 rankItems[i].setEnabled(true);
             }
             hideRankItems(rankItems, GameContext.scoreRank.records.size());
             currentPage = PAGE_STATE_SCORE;
             itemLists[0].setEnabled(true);
             ((ToggleItem)charmNationalTab.items.get(0)).selected = false;
          	 charmNationalTab.title.setTextColor(0xFF23C9FF);
          	 ((ToggleItem)moneyNationalTab.items.get(0)).selected = false;
          	 moneyNationalTab.title.setTextColor(0xFF23C9FF);
          	 ((ToggleItem)scoreNationalTab.items.get(0)).selected = true;
          	 scoreNationalTab.title.setTextColor(-1);
          	 
        	break;
        case PAGE_STATE_CHARM:
        	
        	if(GameContext.moneyRank == null || GameContext.moneyRank.records == null) return;
       	 
       	 	if(GameContext.moneyRank.startValue > 0){
            	 rankInfoLabel.setText("我的排名：No " + (GameContext.moneyRank.startValue > 1000 ? "1000+" : GameContext.moneyRank.startValue));
            }else{
            	rankInfoLabel.setText("我的排名：暂无排名");
            }
       	    goldSprite.setEnabled(false);
       	    scoreSprite.setEnabled(false);
       	    charmSprite.setEnabled(true);
       	    charmValueLabel.setText(""+GameContext.currentUserInfo.charm);
       	    scoreValueLabel.setEnabled(false);
       	    moneyValueLabel.setEnabled(false);
       	    charmValueLabel.setEnabled(true);
       	    for(int i=0;i < GameContext.moneyRank.records.size();i++){
       	    	GameRecord item = GameContext.moneyRank.records.get(i);
         	    if(item == null) return;
         	    rankItems[i].setPlayer(item,(byte)3);
         	    rankItems[i].setEnabled(true);
            }
            hideRankItems(rankItems, GameContext.moneyRank.records.size());
            currentPage = PAGE_STATE_CHARM;
            itemLists[0].setEnabled(true);
            ((ToggleItem)scoreNationalTab.items.get(0)).selected = false;
            scoreNationalTab.title.setTextColor(0xFF23C9FF);
            ((ToggleItem)moneyNationalTab.items.get(0)).selected = false;
            moneyNationalTab.title.setTextColor(0xFF23C9FF);
            ((ToggleItem)charmNationalTab.items.get(0)).selected = true;
            charmNationalTab.title.setTextColor(-1);
            
        	break;
        case PAGE_NATIONAL_MONEY:
        	
        	if(GameContext.weekRank == null || GameContext.weekRank.records == null) return;
          	 
         	
         	 
            if(GameContext.weekRank.startValue > 0){
                 rankInfoLabel.setText("我的排名：No " + (GameContext.weekRank.startValue > 1000 ? "1000+" : GameContext.weekRank.startValue));
            }else{
            	rankInfoLabel.setText("我的排名：暂无排名");
            }
            goldSprite.setEnabled(true);
            scoreSprite.setEnabled(false);
            charmSprite.setEnabled(false);
            moneyValueLabel.setText(""+GameContext.gold);
            scoreValueLabel.setEnabled(false);
            moneyValueLabel.setEnabled(true);
            charmValueLabel.setEnabled(false);
            for(int i=0;i < GameContext.weekRank.records.size();i++){
             	GameRecord item = GameContext.weekRank.records.get(i);
               	if(item == null) return;
               	rankItems[i].setPlayer(item,(byte)1);
               	rankItems[i].setEnabled(true);
            }
            hideRankItems(rankItems, GameContext.weekRank.records.size());
            currentPage = PAGE_NATIONAL_MONEY;
            itemLists[0].setEnabled(true);
            // Hides the national and local trios and shows the province trio, mirroring the
            // PAGE_STATE_MONEY case.
            moneyNationalTab.setEnabled(false);
            scoreNationalTab.setEnabled(false);
            charmNationalTab.setEnabled(false);
            charmLocalTab.setEnabled(false);
            scoreLocalTab.setEnabled(false);
            moneyLocalTab.setEnabled(false);
            scoreStateTab.setEnabled(true);
            charmStateTab.setEnabled(true);
            moneyStateTab.setEnabled(true);
            ((ToggleItem)charmStateTab.items.get(0)).selected = false;
            charmStateTab.title.setTextColor(0xFF23C9FF);
            ((ToggleItem)scoreStateTab.items.get(0)).selected = false;
            scoreStateTab.title.setTextColor(0xFF23C9FF);
            ((ToggleItem)moneyStateTab.items.get(0)).selected = true;
            moneyStateTab.title.setTextColor(-1);
            
        	break;
        case PAGE_NATIONAL_SCORE:
        	
        	if(GameContext.monthRank == null || GameContext.monthRank.records == null) return;
          	 
         	         	
          	
         	if(GameContext.monthRank.startValue > 0){
                  rankInfoLabel.setText("我的排名：No " + (GameContext.monthRank.startValue > 1000 ? "1000+" : GameContext.monthRank.startValue));
                }else{
                  rankInfoLabel.setText("我的排名：暂无排名");
                }
         	    goldSprite.setEnabled(false);
           	    scoreSprite.setEnabled(true);
           	    charmSprite.setEnabled(false);
           	    scoreValueLabel.setText(""+GameContext.currentUserInfo.score);
           	    scoreValueLabel.setEnabled(true);
           	    moneyValueLabel.setEnabled(false);
           	    charmValueLabel.setEnabled(false);
           	    for(int i=0;i < GameContext.monthRank.records.size();i++){
           	    	GameRecord item = GameContext.monthRank.records.get(i);
           	        if(item == null) return;
           	        rankItems[i].setPlayer(item,(byte)2);
           	        rankItems[i].setEnabled(true);
                }
                hideRankItems(rankItems, GameContext.monthRank.records.size());
                currentPage = PAGE_NATIONAL_SCORE;
                itemLists[0].setEnabled(true);
                ((ToggleItem)charmStateTab.items.get(0)).selected = false;
                charmStateTab.title.setTextColor(0xFF23C9FF);
                ((ToggleItem)scoreStateTab.items.get(0)).selected = true;
                scoreStateTab.title.setTextColor(-1);
                ((ToggleItem)moneyStateTab.items.get(0)).selected = false;
                moneyStateTab.title.setTextColor(0xFF23C9FF);
            
        	break;
        case PAGE_NATIONAL_CHARM:
        	
        	if(GameContext.totalRank == null || GameContext.totalRank.records == null) return;
        	 
          	 
          	
          	
          	if(GameContext.totalRank.startValue > 0){
                 rankInfoLabel.setText("我的排名：No " + (GameContext.totalRank.startValue > 1000 ? "1000+" : GameContext.totalRank.startValue));
            }else{
                 rankInfoLabel.setText("我的排名：暂无排名");
            }
            goldSprite.setEnabled(false);
            scoreSprite.setEnabled(false);
            charmSprite.setEnabled(true);
            charmValueLabel.setText(""+GameContext.currentUserInfo.charm);
            scoreValueLabel.setEnabled(false);
            moneyValueLabel.setEnabled(false);
            charmValueLabel.setEnabled(true);
            for(int i=0;i < GameContext.totalRank.records.size();i++){
            	GameRecord item = GameContext.totalRank.records.get(i);
                if(item == null) return;
                rankItems[i].setPlayer(item,(byte)3);
                rankItems[i].setEnabled(true);
            }
            hideRankItems(rankItems, GameContext.totalRank.records.size());
            currentPage = PAGE_NATIONAL_CHARM;
            itemLists[0].setEnabled(true);
            ((ToggleItem)charmStateTab.items.get(0)).selected = true;
            charmStateTab.title.setTextColor(-1);
            ((ToggleItem)scoreStateTab.items.get(0)).selected = false;
            scoreStateTab.title.setTextColor(0xFF23C9FF);
            ((ToggleItem)moneyStateTab.items.get(0)).selected = false;
            moneyStateTab.title.setTextColor(0xFF23C9FF);
        	
        	break;
        default:
        	// Any kind outside 1 to 9 reaches here after loadRankState has run; nothing on screen
        	// changes and currentPage is kept.
        	AppLogger.logDebug(null, "ShowPage数据类型 错误 type=="+kind);
        	
        }
        
    }
	
	
	
}
