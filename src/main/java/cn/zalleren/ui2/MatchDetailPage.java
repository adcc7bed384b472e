/*
 * Builds the detail panel for one match from a RoomNode. The constructor lays out fixed-position
 * images and labels, turns the node's detail string into a ranked prize list, and turns its title
 * string into entry-fee text plus the parallel tierTypes/tierAmounts arrays. Prop ids in both
 * strings are resolved to names by scanning GameContext.propById. The enrolment count stays blank
 * until updateCount is called. Quitting needs confirmation: the quit button or back key opens a
 * Toast, and its confirm touch sends the quit command and returns to the hall.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import java.util.Set;

import cn.zalleren.AppLogger;
import cn.zalleren.net.protocol.roommsg.ScoreCommand;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class MatchDetailPage extends ColorPanel implements TouchListener {

	ImageWidget//背景
			background,
			frame,//边框
			nameBack;//赛事名称背景
	ImageWidget awardFrame;//奖励方案框
	
	ImageWidget flowImage;//比赛流程标题
	
	ImageWidget countBack;//报名人数背景图
	
	ImageWidget freeIcon;//“免费”小图标

	CheckButton quitButton;//“退赛”按钮
	
	TextLabel title;//比赛名称
	
	ScrollableList rewardPanel;//比赛奖励列表
	
	TextLabel awardTitle;//“奖励方案”说明字
	
	ScrollableList detailPanel;//比赛详情列表
	
	TextLabel detailTitle;//“比赛详情”说明字
	
	TextLabel enrollCount;//报名人数
	
	TextLabel capacityLabel;//比赛总人数
	
	RoomNode matchInfo = null;//比赛信息实体引用
	
	TextLabel feeLabel;//报名费文字
	
	/**
	 * Set to the number of ';'-separated entries in goods.title; tierTypes and tierAmounts hold
	 * the type and amount of entry i at index i.
	 */
	int tierCount;//报名方式个数
	int tierTypes[];//报名方式集合
	int tierAmounts[];//每种报名方式对应额数量
	
	public MatchDetailPage(RoomNode goods){
		
		matchInfo = goods;
		background = new ImageWidget("match/back.png");
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		addChild(background);
		
		frame = new ImageWidget("match/matchframe.png");
		frame.setY(64);
		frame.setX(6);
		addChild(frame);
		
		nameBack = new ImageWidget("match/nameback.png");
		nameBack.setX(400 - nameBack.getWidth()/2);
		nameBack.setY(5);
		addChild(nameBack);
		
		awardFrame = new ImageWidget("match/awardframe.png");
		awardFrame.setX(41);
		awardFrame.setY(93);
		addChild(awardFrame);
		
		flowImage = new ImageWidget("match/matchflow.png");
		flowImage.setX(41);
		flowImage.setY(303);
		addChild(flowImage);
		
		countBack = new ImageWidget("match/countback.png");
		countBack.setX(454);
		countBack.setY(161);
		addChild(countBack);
		
		quitButton = new CheckButton("match/framequitmatch1.png","match/framequitmatch2.png");
		quitButton.setX(489);
		quitButton.setY(353);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);
		
		title = new TextLabel(goods.name+"", -1, 26);
		title.setX(400 - title.getWidth()/2);
		title.setY(28);
		addChild(title);
		
		String rewardStr = "";
		
		// goods.detail holds ';'-separated ranks, each "rank,id:count+id:count", where id -1 means
		// gold coins, so "1,-1:500" yields 第1名:500金币. Any parse error is caught and ends parsing,
		// and the text built up to that point is still shown.
		try{
			//拆分比赛名次
			String[] prizeArr = goods.detail.split(";");
			for(int i=0;i<prizeArr.length;i++){
				if(i!=0)
					rewardStr += "\n";
				//拆分 名次信息
				String[] names  = prizeArr[i].split(",");
				rewardStr += "第"+names[0]+"名:";
				//拆分 该名次道具信息
				String[] props = names[1].split("\\+");
				for(int j=0;j<props.length;j++){
					int propId = Integer.parseInt(props[j].split(":")[0]);
					int propNum = Integer.parseInt(props[j].split(":")[1]);
					//找到道具属性并显示出来
					if(propId == -1){
						rewardStr += (j==0?"":"、")+propNum+"金币";
					}else if(GameContext.propById != null){
						// Linear scan of propById. An id with no match adds nothing, and an id
						// matching several entries adds each of them.
						Set<Integer> key = GameContext.propById.keySet();
						for (Integer s:key) {
							PropInfo info = GameContext.propById.get(s);
							if(info.propId == propId){
								rewardStr += (j==0?"":"、")+propNum+"个"+info.propName;
							}
						}
						
					}
				}
			}
		}catch(Exception e){
			
		}
		
		rewardPanel = new ScrollableList(310, 150);
		rewardPanel.setX(55);
		rewardPanel.setY(130);
		rewardPanel.addTextLines(10, rewardStr+"", -1, 20);
		addChild(rewardPanel);
		
		awardTitle = new TextLabel("奖励方案", -1, 26);
		// Centres the caption horizontally inside awardFrame, 8 px below its top; detailTitle does
		// the same over flowImage.
		awardTitle.setX(awardFrame.getX() + (awardFrame.getWidth()-awardTitle.getWidth())/2);
		awardTitle.setY(awardFrame.getY() + 8);
		addChild(awardTitle);
		
		detailPanel = new ScrollableList(315, 90);
		detailPanel.setX(55);
		detailPanel.setY(345);
		detailPanel.addWrappedText(5, goods.remark+"", -1, 20, 310);
		addChild(detailPanel);
		
		detailTitle = new TextLabel("比赛详情", -1, 26);
		detailTitle.setX(flowImage.getX() + (flowImage.getWidth()-detailTitle.getWidth())/2);
		detailTitle.setY(flowImage.getY() + 8);
		addChild(detailTitle);
		
		// Starts empty; updateCount fills it and moves it left of capacityLabel, which shares the
		// starting x of 500.
		enrollCount = new TextLabel("", -1, 30);
		enrollCount.setX(500);
		enrollCount.setY(175);
		addChild(enrollCount);
		
		capacityLabel = new TextLabel("/"+goods.weight+"(人满开赛)", -1, 30);
		capacityLabel.setX(500);
		capacityLabel.setY(175);
		addChild(capacityLabel);
		
		//拆分报名额
		String[] names  = goods.title.split(";");
		StringBuilder feeSb = new StringBuilder();
		tierCount = names.length;
		tierTypes = new int[tierCount];
		tierAmounts = new int[tierCount];
		for(int i=0;i<names.length;i++){
			String[] pcmark = names[i].split(":");
			int pt = Integer.parseInt(pcmark[0]);
			int pm = Integer.parseInt(pcmark[1]);
			tierTypes[i] = pt;
			tierAmounts[i] = pm;
			if(i!=0)
				feeSb.append("或");
			if(pt==-1){
				if(pm==0)
					feeSb.append("免费");
				else
					feeSb.append(pm+"金币报名费");
			}
			else{
				Set<Integer> key = GameContext.propById.keySet();
				for (Integer s:key) {
					PropInfo info = GameContext.propById.get(s);
					if(info.propId == pt){
						feeSb.append(pm+"张"+info.propName);
					}
				}
			}
		}
		
		freeIcon = new ImageWidget("match/free.png");
		freeIcon.setY(277);
		freeIcon.setX(465);
		addChild(freeIcon);
		
		feeLabel = new TextLabel(feeSb.toString(), -1, 25);
		// Centres the fee text in a 218 px wide area starting at x = 467.
		feeLabel.setX(467+(218-feeLabel.getWidth())/2);
		feeLabel.setY(287);
		addChild(feeLabel);
		

	}

	@Override
	public boolean dispatchTouch(Widget src, int x, int y) {
		// The first touch only asks for confirmation; the quit command is sent by the branch below
		// when the Toast's confirm button is touched.
		if(src == quitButton){
			Toast.show("您确定要退赛吗？", this);
		}else if(src == Toast.confirmButton){
			AppLogger.logDebug(null,"发送退赛信息");
			ScoreCommand score = new ScoreCommand();
			// ScoreCommand's score field carries the match code, and the hall is shown right after
			// the command is passed to trySend.
			score.score = matchInfo.code;
			HallApp.getInstance().trySend(score);
			HallApp.getInstance().showHall();
			AppLogger.logDebug(null,"发送退赛信息成功");
		}
		// Returns true for every source, including ones this page does not handle.
		return true;	
	}

	@Override
	public void onRelease(int code) {
        switch (code) 
        {
	        case KeyEvent.KEYCODE_BACK: //返回键
	                // Back is treated as a quit-button touch, so it also goes through the
	                // confirmation.
	                dispatchTouch(quitButton,0,0);
	                break;
        }
	}
	
	public void updateCount(int count){
		//刷新报名人数
		enrollCount.setText(count+"");
		// Right-aligns the count against capacityLabel: a count 20 px wide lands at x = 480, so
		// the two labels read as "count/weight".
		enrollCount.setX(capacityLabel.getX() - enrollCount.getWidth());
	}
}
