/*
 * Renders one leaderboard row: a medal image for the top three, image digits for the other ranks,
 * level, name and score text, a praise button, and gold, score and charm icons. The constructor
 * lays out fixed widgets with empty text, and setPlayer must then fill them from a GameRecord. For
 * modes one to six, setPlayer enables exactly one of the three icons. Tapping the praise button
 * sends a LikeCommand built from the record and the mode stored by setPlayer.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import cn.zalleren.App;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.GameRecord;
import cn.zalleren.b.b.gamemsg.LikeCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class RankItem extends Widget implements TouchListener {
    GameRecord player;
    /**
     * The fixed row size in pixels, applied at the start of the constructor.
     */
    protected int width = 745, height = 68;
	public static final byte MODE_ONE = 1;
	/** 充值排行榜   */
	public static final byte MODE_TWO = 2;
	/** 魅力排行榜  */
	public static final byte MODE_THREE = 3;
	/** 本期提取金币     */
	public static final byte MODE_FOUR = 4;
	/** 本期充值      */
	public static final byte MODE_FIVE = 5;
	/** 本期魅力      */
	public static final byte MODE_SIX = 6;
	byte mode;
	ImageWidget rankImage;
	ImageWidget headImage, avatarImage, lineImage,
	moneyIcon, goldIcon, scoreIcon,
	charmIcon, rankDigit;
	TextLabel nameLabel, levelLabel, scoreLabel;
	CheckButton praiseButton;

	public RankItem(int n, int rank ) {

        setWidth(width);
        setHeight(height);
		// n picks a medal image only when it is in 0..2. Outside that range no medal is added.
		if(n>=0&&n<3){
			moneyIcon = new ImageWidget("rank/money" + n  + ".png");
			moneyIcon.setX(32);
			moneyIcon.setY(7);
			addChild(moneyIcon);
		}
		// rank is zero-based, so the number shown is rank + 1, and ranks 0..2 get no digits.
		// Digits sit 16 pixels apart and end near x = 58, shifted left by 15 for three digits and
		// by 8 for four. Example: rank 9 shows "10" with digits at x = 26 and x = 42.
		if (rank >= 3) {
			String rankText = String.valueOf(rank + 1);
			String str = new StringBuilder(rankText).toString();
			for (int i = 0; i < str.length(); i++) {
				rankDigit = new ImageWidget("rank/" + str.charAt(i) + ".png");
				rankDigit.setWidth(rankDigit.getWidth());
				rankDigit.setHeight(rankDigit.getHeight());
				int m = 0;
				if (str.length() == 3)
					m = 15;
				else if (str.length() == 4)
					m = 8;
				else
					m = 0;
				rankDigit.setX(58 - m - (str.length() - i) * 16);
				rankDigit.setY(13);
				addChild(rankDigit);
			}
		}
		
		levelLabel = new TextLabel("LV ", Color.WHITE, 18);
		levelLabel.setX(115);
		levelLabel.setY(23);
		addChild(levelLabel);

		nameLabel = new TextLabel("", Color.WHITE, 18);
		nameLabel.setY(22);
		nameLabel.setX(202);
		addChild(nameLabel);

		scoreLabel = new TextLabel("", Color.YELLOW, 18);
		scoreLabel.setX(418);
		scoreLabel.setY(23);
		addChild(scoreLabel);

		praiseButton = new CheckButton(App.textureFromAsset("rank/praise_0.png"),
				App.textureFromAsset("rank/praise_1.png"), 
				App.textureFromAsset("rank/praise_2.png"), null, 0, 1);
		praiseButton.setX(616);
		praiseButton.setY(8);
		// The button starts disabled, and setPlayer enables it once a record is set.
		praiseButton.setEnabled(false);
		praiseButton.clickListener.addListener(this);
		addChild(praiseButton);

		lineImage = new ImageWidget("rank/line.png");
		lineImage.setY(64);
		lineImage.setX(9);
		addChild(lineImage);

		// All three icons share the spot (398, 23), and setPlayer chooses which one is enabled.
		goldIcon = new ImageWidget("rank/gold.png");
		goldIcon.setY(23);
		goldIcon.setX(398);
		goldIcon.setEnabled(true);
		addChild(goldIcon);

		scoreIcon = new ImageWidget("rank/score.png");
		scoreIcon.setY(23);
		scoreIcon.setX(398);
		addChild(scoreIcon);

		charmIcon = new ImageWidget("rank/charm.png");
		charmIcon.setY(23);
		charmIcon.setX(398);
		addChild(charmIcon);
	}
	
	public void setHead(byte portrait) {
		headImage.setAsset("hall/headimage" + portrait + ".png");
	}

	 
    public void setPlayer(GameRecord player, byte mode) {
        
        // A null record leaves the row untouched, including the disabled praise button and the
        // empty labels.
        if (player == null) return;
        this.player = player;
	    this.mode = mode;
	    switch (mode) {
	    case MODE_ONE:
	    case MODE_FOUR:
	    	scoreIcon.setEnabled(false);
	    	goldIcon.setEnabled(true);
	    	charmIcon.setEnabled(false);
	    	break;
	    case MODE_TWO:
	    case MODE_FIVE:
	    	scoreIcon.setEnabled(true);
	    	goldIcon.setEnabled(false);
	    	charmIcon.setEnabled(false);
	    	break;
	    case MODE_THREE:
	    case MODE_SIX:
	    	scoreIcon.setEnabled(false);
	    	goldIcon.setEnabled(false);
	    	charmIcon.setEnabled(true);
	    	break;
	    }
        praiseButton.setEnabled(true);
        // The praise button is visible only for records whose ready flag is false.
        praiseButton.setVisible(!player.ready);
        nameLabel.setText(player.tag);
        long[] level = ByteUtil.toLevelProgress(player.flagCode);
        levelLabel.setText("LV " + level[1]);
        scoreLabel.setText("" + player.serial);
    }
    
    /**
     * 赞处理
     */
	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		if (widget == praiseButton) {
			// The praise request carries the player's ID and the current mode.
			HallApp.getInstance().trySend(new LikeCommand(player.amount,mode));
			praiseButton.setVisible(true);
		}
		return false;
	}
	
	public void setPraiseEnabled(boolean b){
		praiseButton.setVisible(b);
	}
}
