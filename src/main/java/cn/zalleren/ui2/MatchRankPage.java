/*
 * Shows the match ranking as an overlay scene. The static show method builds a page from a list of
 * UserScore, keeps it in current and pushes it on App.dispatcher, and hide pops a scene only if
 * current is set. Each entry becomes a RankRow followed by a separator line inside a scrollable
 * list, and refreshRank rebuilds that list from GameContext.bannedUsers. Leaving by the button or
 * the back key clears bannedUsers and opens MatchWaitingFrame.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import java.util.ArrayList;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.UserScore;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 比赛排行榜
 */

public class MatchRankPage extends ColorPanel implements TouchListener{
	public static MatchRankPage current;//当前正在显示的页面
	
	TextLabel[] rankLabels = new TextLabel[5];//排名提示行
	
	String[] headers = {"排名","昵称","积分","最佳成绩","状态"};//提示字
	
	ImageWidget background = new ImageWidget("match/waitingback.png");
	
	ImageWidget logo//logo图片
	,rankBack//“排行榜背景图”
	,rankLine;//“间隔横线”
	
	ScrollableList rankList;//排行榜
	
	CheckButton quitButton;//“返回”按钮
	
	public MatchRankPage(ArrayList<UserScore> rankList){
		// A semi-transparent black fill (alpha 0x9f) lies behind the background image, which is
		// centred on x = 400.
		super(0x9f000000);
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		
		background.setX((400 - background.getWidth()/2));
		background.setY(43);
		addChild(background);
		
		logo = new ImageWidget("match/ranklogo.png");
		logo.setX((400 - logo.getWidth()/2));
		logo.setY(75);
		addChild(logo);
		
		rankBack = new ImageWidget("match/rankback.png");
		rankBack.setX((400 - rankBack.getWidth()/2));
		rankBack.setY(121);
		addChild(rankBack);
		
		quitButton = new CheckButton(App.textureFromAsset("hall/quit0.png"), App.textureFromAsset("hall/quit1.png"), "返回", -1, 22);
		quitButton.setX(94);
		quitButton.setY(61);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);
		
		rankLine = new ImageWidget("match/rankline.png");
		rankLine.setX((400 - rankLine.getWidth()/2));
		rankLine.setY(173);
		addChild(rankLine);
		
		//提示行
		for(int i=0;i<5;i++){
			rankLabels[i] = new TextLabel(headers[i], -1, 22);
			rankLabels[i].setY(138);
			// Header labels start at x = 122 and step 120 px, so the five columns sit at 122, 242,
			// 362, 482 and 602.
			rankLabels[i].setX(122+120*i);
			addChild(rankLabels[i]);
		}
		
		this.rankList = new ScrollableList(600, 210);
		this.rankList.setX(101);
		this.rankList.setY(175);
		
		// Here rankList is the constructor's data list, while this.rankList is the widget; a
		// separator follows each row at y = 48, 96, and so on.
		for(int i=0;i<rankList.size();i++){
			RankRow rankRow = new RankRow(rankList.get(i));
			this.rankList.addItem(rankRow);
			rankLine = new ImageWidget("match/rankline.png");
			rankLine.setY(48*(i+1));
			this.rankList.addItem(rankLine);
		}
		
		addChild(this.rankList);
	}
	
	public static void show(ArrayList<UserScore> rankList) {
		current = new MatchRankPage(rankList);
		App.dispatcher.pushScene(current);
	}
	
	public static void hide() {
		if (current != null) {
			App.dispatcher.popScene();
		}
	}

	@Override
	public boolean dispatchTouch(Widget src, int x, int y) {
		if(src == this.quitButton){
			// The shared list is cleared before leaving, so a later refreshRank shows nothing
			// unless the list is filled again.
			GameContext.bannedUsers.clear();
			MatchWaitingFrame.show(GameContext.minBet, true);
		}
		// Returns false even when the button touch was handled.
		return false;
	}
	
	//刷新排行榜界面
	public void refreshRank(){

		// Rebuilds only if a list widget exists: the old widget is removed and a fresh one is
		// filled from GameContext.bannedUsers with the same position and row layout as the
		// constructor.
		if( this.rankList != null){
			removeChild(this.rankList);
			this.rankList = null;
			this.rankList = new ScrollableList(600,210);

			this.rankList.setX(101);
			this.rankList.setY(175);
			for(int i=0;i<GameContext.bannedUsers.size();i++){
				RankRow rankRow = new RankRow(GameContext.bannedUsers.get(i));
				this.rankList.addItem(rankRow);
				rankLine = new ImageWidget("match/rankline.png");
				rankLine.setY(48*(i+1));
				this.rankList.addItem(rankLine);
			}
			
			this.addChild(rankList);
		}
		
	}
	
	@Override
	public void onRelease(int code) {
		switch (code) 
        {
        case KeyEvent.KEYCODE_BACK: //返回键
                GameContext.bannedUsers.clear();
                MatchWaitingFrame.show(GameContext.minBet, true);
                break;
        }
	}
	
}
