/*
 * End-of-match certificate showing the player's nickname, this rank, the best rank and any prize,
 * with confirm, sign-up and challenge buttons. Every button path, and the back key, ends in the
 * confirm handling. That handling pops the scene, detaches this dialog from all three buttons,
 * ends the match on the table page and returns to the hall. Sign-up first sends a TripleIntCommand
 * for the next round, and challenge also shares a message built from the rank and prize.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.GameContext;
import cn.zalleren.net.protocol.roommsg.TripleIntCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class MatchDialog extends ColorPanel implements TouchListener {

	/**
	 * Set to true by show.
	 */
	public static boolean showing = false;
     public static MatchDialog current;
	ImageWidget background;
	TextLabel playerLabel, nameLabel, rankLabel;
	TextLabel scoreLabel, prizeLabel, prizeItemsLabel;
	ImageWidget logo;
	CheckButton confirmButton, signUpButton, challengeButton;
	int rank;
	/**
	 * Kept for the share message built by the challenge button.
	 */
	String prizeText="";
	TextLabel headerLabel;
	TextLabel footerLabel;

	public MatchDialog(int rank, int maxRank, int bestRank, String prize) {
		super(0x9f000000);
		this.rank=rank;
		this.prizeText=prize;
		background = new ImageWidget("match/deplomaback.png");
		setWidth(background.getWidth());
		setHeight(480);
		background.setX(400 - background.getWidth() / 2);
		background.setY(5);
		addChild(background);
		playerLabel = new TextLabel("亲爱的                            玩家：",
				0xff000000, 20);
		playerLabel.setX(188);
		playerLabel.setY(140);
		addChild(playerLabel);

		nameLabel = new TextLabel(GameContext.nickname,
				0xff0089d7, 20);
		// Centres the nickname in a 149-pixel slot starting at x 247; a 49-pixel name lands at
		// 297.
		nameLabel.setX(247 + (149 - nameLabel.getWidth()) / 2);
		nameLabel.setY(140);
		addChild(nameLabel);
		
		// For a closed table the rank/maxRank suffix is left out.
		rankLabel = new TextLabel("" + GameContext.getCurrentTable().name + "" + rank
				+ ""+ (GameContext.getCurrentTable().isClosed()?"":""+rank+"/"+maxRank+""),
				0xff000000, 20);
		rankLabel.setX(188);
		rankLabel.setY(170);
		addChild(rankLabel);
		

		scoreLabel = new TextLabel("您在本赛事取得的最好成绩是第 " + bestRank + "",
				0xff000000, 20);
		scoreLabel.setX(188);
		scoreLabel.setY(200);
		addChild(scoreLabel);

		// A prize of length 0 or 1 counts as no prize, so neither prize label is added.
		if (prize.length() > 1) {
			prizeLabel = new TextLabel("恭喜您获得以下奖品：", 0xff000000, 20);
			prizeLabel.setX(188);
			prizeLabel.setY(230);
			addChild(prizeLabel);

			prizeItemsLabel = new TextLabel(prize, 0xffff0000, 20);
			prizeItemsLabel.setX(188);
			prizeItemsLabel.setY(260);
			addChild(prizeItemsLabel);
		}
		logo = new ImageWidget("match/deplomalogo.png");
		logo.setX(513);
		logo.setY(251);
		addChild(logo);
		
		confirmButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button1.png"), App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button2.png"), "", 
				0xffffffff, 22);
		confirmButton.setX(191);
		confirmButton.setY(397);
		confirmButton.clickListener.addListener(this);
		addChild(confirmButton);

		signUpButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button1.png"), App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button2.png"), "", 
				0xffffffff, 22);
		signUpButton.setX(339);
		signUpButton.setY(397);
		signUpButton.clickListener.addListener(this);
		addChild(signUpButton);

		challengeButton = new CheckButton(App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button3.png"), App.textureFromAsset(HallApp
				.getInstance().getAppName()
				+ "/button4.png"), "", 
				0xffffffff, 22);
		challengeButton.setX(489);
		challengeButton.setY(397);
		challengeButton.clickListener.addListener(this);
		addChild(challengeButton);

	}

	public static void show(int rank, int maxRank, int bestRank, String prize) {
		current=new MatchDialog(rank, maxRank, bestRank, prize);
		App.dispatcher.pushScene(current);
		showing = true;
	}

	@Override
	public boolean dispatchTouch(Widget src, int type, int pointer) {

		// Pops the scene, then removes this dialog as listener from every button so it gets no
		// more clicks, then tells the table page the match ended and shows the hall.
		if (src == confirmButton) {
			App.dispatcher.popScene();
			if (confirmButton != null)
				confirmButton.clickListener.removeListener(this);
			if (signUpButton != null)
				signUpButton.clickListener.removeListener(this);
			if (challengeButton != null)
				challengeButton.clickListener.removeListener(this);
			HallApp.getInstance().tablePage.onMatchEnd();
			HallApp.getInstance().showHall();
		} else if (src == signUpButton) {		
			AppLogger.logDebug(null, "发送下一场比赛报名信息");
			// The first ';' entry of the table title must be "round:roomType", e.g. "2:7" gives
			// round 2 and room type 7. The command sends the room id, round and room type, in that
			// order. An empty first entry skips sign-up but still closes the dialog.
			String[] items=GameContext.getCurrentTable().title.split(";");
			if(items[0].length()>0){
				// -1 is passed as the progress duration.
				HallApp.getInstance().showProgress("报名中，请稍后...", -1);
				String s=items[0];
				String p[]=s.split(":");
				int round=Integer.parseInt(p[0]);
				int roomType=Integer.parseInt(p[1]);
				TripleIntCommand cmd=new TripleIntCommand();
				cmd.second=round;
				cmd.third=roomType;
				cmd.first=GameContext.roomId;
				HallApp.getInstance().trySend(cmd);
				AppLogger.logDebug(null, "发送下一场比赛报名成功");
			}

			// Closes through the confirm path after the sign-up request is sent.
			dispatchTouch(confirmButton, 0, 0);
		} else if (src == challengeButton) {
			// Closes first, then shares a message with the table name, rank and prize text.
			dispatchTouch(confirmButton, 0, 0);
			String msg = "我刚在山东麻将"+GameContext.getCurrentTable().name+""+rank+""+prizeText+"妥妥收入囊中，不服气的，来挑战我吧！";
			ShareScene.shareToWeixinCircle(msg);
		}

		// Reports every touch as handled.
		return true;
	}

	@Override
	public void onRelease(int key) {

		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			// Back acts exactly like the confirm button.
			dispatchTouch(confirmButton, 0, 0);
			break;

		default:
			break;
		}

	}

}
