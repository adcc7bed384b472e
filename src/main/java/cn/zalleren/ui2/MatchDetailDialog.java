/*
 * Modal detail panel for the current match table. It reads GameContext's current table and room
 * info while it is built, so both must be set before show. The table's detail string is parsed
 * into reward lines for a scroll list. The low byte of the room flags picks which extra labels
 * appear, and the close button or back key pops the scene.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class MatchDetailDialog extends ColorPanel implements TouchListener {
      /**
       * Set by show to the most recently built dialog.
       */
      public static MatchDetailDialog current;
	ImageWidget background = new ImageWidget("match/matchdetailback.png");

	TextLabel idLabel, valueLabel, extraLabel, titleLabel, leftLabel,
			rightLabel;
	TextLabel indexLabel;
	CheckButton closeButton;
	ScrollableList scrollText;

	public MatchDetailDialog() {
		super(0x9f000000);
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		background.setX(400 - background.getWidth() / 2);
		background.setY(50);
		addChild(background);
		// The title joins the table name and the room name.
		titleLabel = new TextLabel(GameContext.getCurrentTable().name
				+ "("
				+ GameContext.currentRoomInfo.roomName
				+ (((GameContext.currentRoomInfo.flags & 0xff) == 1) ? "" : "")
				+ ")", 0xffffffff, 22);
		titleLabel.setX(390 - titleLabel.getWidth() / 2);
		titleLabel.setY(92);
		addChild(titleLabel);
		String reward = "";
		// detail is a ';'-separated list of "text,id:count+id:count" entries, e.g. "A,-1:500+3:2"
		// gives A, 500, then 2 with the name of the prop whose propId is 3. Id -1 adds the count
		// alone. Other ids are matched against each PropInfo.propId, not against the map keys, and
		// ids with no match add nothing. Any parse failure stops parsing and keeps the text built
		// so far.
		try {
			String rewardInfo = GameContext.getCurrentTable().detail;
			String[] pairs = rewardInfo.split(";");
			for (int i = 0; i < pairs.length; i++) {
				if (i != 0)
					reward += "\n";
				String[] pair = pairs[i].split(",");
				reward += "" + pair[0] + "";

				pair=pair[1].split("\\+");
				for(int k=0;k<pair.length;k++){
					String[] rw=pair[k].split(":");
					int propId=Integer.parseInt(rw[0]);
					int count=Integer.parseInt(rw[1]);
					if(propId==-1){
						reward+=(k==0?"":"")+count+"";
					}else{
						if(GameContext.propById!=null){
							for(Integer seatId:GameContext.propById.keySet()){
								PropInfo prop=GameContext.propById.get(seatId);
								if(prop.propId==propId){
									reward+=(k==0?"":"")+count+""+prop.propName;
								}
							}
						}
						
					}
					
				}
				
			}

		} catch (Exception e) {

		}
		// 250 by 150 scroll area; the text wraps at width 200.
		scrollText = new ScrollableList(250, 150);
		scrollText.setX(182);
		scrollText.setY(209);
		scrollText.addWrappedText(10, ""+reward, 0xffffffff, 20, 200);

		addChild(scrollText);
		leftLabel = new TextLabel("", 0xffffffff, 22);
		leftLabel.setX(225);
		leftLabel.setY(165);
		addChild(leftLabel);
		rightLabel = new TextLabel("", 0xffffffff, 22);
		rightLabel.setX(485);
		rightLabel.setY(165);
		addChild(rightLabel);
		// Only flag kinds 1 and 2 add the id, value and extra labels; any other kind shows just
		// the title, rewards and close button.
		if ((GameContext.currentRoomInfo.flags & 0xff)==1) {
			idLabel = new TextLabel("" + GameContext.currentRoomInfo.createTime,
					0xffffffff, 18);
			idLabel.setX(440);
			idLabel.setY(300);
			addChild(idLabel);
			// For kind 1, bits 32 to 39 of flags index both typeLabels and typeDescriptions, e.g.
			// flags 0x300000001 gives index 3.
			valueLabel = new TextLabel(
					GameContext.typeLabels[(int)((GameContext.currentRoomInfo.flags & 0xff00000000l) >> 32)]
							+ ""
							+ GameContext.typeDescriptions[(int)((GameContext.currentRoomInfo.flags & 0xff00000000l) >> 32)]
							+ "", 0xffffffff, 18);

			valueLabel.setX(440);
			valueLabel.setY(220);
			addChild(valueLabel);

			extraLabel = new TextLabel("", 0xffffffff, 18);
			extraLabel.setX(440);
			extraLabel.setY(260);
			addChild(extraLabel);
		} else if ((GameContext.currentRoomInfo.flags & 0xff)==2) {
			idLabel = new TextLabel("" + GameContext.currentRoomInfo.createTime,
					0xffffffff, 18);
			idLabel.setX(440);
			idLabel.setY(300);
			addChild(idLabel);

			indexLabel = new TextLabel(
					""
							+ (GameContext.currentRoomInfo.minPlayers + 1) + "",
					0xffffffff, 18);
			indexLabel.setX(440);
			indexLabel.setY(260);
			addChild(indexLabel);

			// For kind 2, bits 8 to 15 come first, then flags masked from bit 16 upward and
			// shifted down. For example, 0x50302 shows 3 and then 5.
			valueLabel = new TextLabel(
					""
							+ ((((GameContext.currentRoomInfo.flags & 0xff00) >> 8) & 0xff))
							+ ""
							+ (((GameContext.currentRoomInfo.flags & 0xffff0000) >> 16))
							+ "", 0xffffffff, 18);
			valueLabel.setX(440);
			valueLabel.setY(220);
			addChild(valueLabel);

			// A maxPlayers of 5 is special-cased; otherwise half of maxPlayers is shown, e.g. 8
			// gives 4.
			extraLabel = new TextLabel(
					GameContext.currentRoomInfo.maxPlayers == 5 ? ""
							: ""
									+ (GameContext.currentRoomInfo.maxPlayers / 2)
									+ "", 0xffffffff, 18);
			extraLabel.setX(440);
			extraLabel.setY(340);
			addChild(extraLabel);

		}
		closeButton = new CheckButton("setting/close.png",
				"setting/close1.png");
		closeButton.setX(597);
		closeButton.setY(65);
		closeButton.clickListener.addListener(this);
		addChild(closeButton);
	}

	/**
	 * Builds a new dialog on every call, so labels reflect the game state at that moment.
	 */
	public static void show() {
	    current=new MatchDetailDialog();
		App.dispatcher.pushScene(current);
	}

	@Override
	public boolean dispatchTouch(Widget src, int type, int pointer) {
		// Only the close button reacts; the method always returns false.
		if (src == closeButton) {
			App.dispatcher.popScene();
		}
		return false;
	}

	@Override
	public void onRelease(int key) {

		// The back key closes the dialog the same way as the close button.
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;

		default:
			break;
		}

	}

}
