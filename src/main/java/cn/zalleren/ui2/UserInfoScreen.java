/*
 * Builds the player's profile layer: a head picture chosen by gender, an editable nickname with a
 * rename button, four value labels, the region labels and a region button. The region labels are
 * stored in Regions' static fields, so they can be reached from outside this screen. The three
 * public refresh methods reread GameContext and can be called again after the data changes; rename
 * only sends a NicknameCommand and leaves GameContext.nickname as it is.
 */
package cn.zalleren.ui2;

import android.graphics.Color;

import java.text.DecimalFormat;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.NicknameCommand;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.Widget;

/**
 * The player's own profile: nickname (editable, sent to the server), gold, score, level, win rate
 * and region (LocationDialog). Laid out like PlayerInfoDialog, from the same cached account.
 */
public class UserInfoScreen extends BackKeyLayer {
	ImageWidget background = new ImageWidget("hall/back.jpg");
	ImageWidget topBar, headFrame, head, nameFrame;
	CheckButton quitButton, renameButton, locationButton;
	EditField nameField;
	TextLabel moneyLabel, scoreLabel, levelLabel, rateLabel;

	public UserInfoScreen() {
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		addChild(background);
		topBar = new ImageWidget("hall/topbar.png");
		addChild(topBar);
		quitButton = new CheckButton(App.textureFromAsset("hall/quit0.png"), App.textureFromAsset("hall/quit1.png"), "", -1, 22);
		quitButton.setX(8);
		quitButton.setY(6);
		quitButton.clickListener.addListener(this);
		addChild(quitButton);

		headFrame = new ImageWidget("info/headframe.png");
		headFrame.setX(80);
		headFrame.setY(110);
		addChild(headFrame);
		// Gender 0 picks head0; any other value picks head1.
		head = new ImageWidget(GameContext.gender == 0 ? "info/head0.png" : "info/head1.png");
		head.setX(headFrame.getX() + (headFrame.getWidth() - head.getWidth()) / 2);
		head.setY(headFrame.getY() + (headFrame.getHeight() - head.getHeight()) / 2);
		addChild(head);

		nameFrame = new ImageWidget("exchange/textinput.png");
		nameFrame.setX(270);
		nameFrame.setY(100);
		addChild(nameFrame);
		// The field is 20 narrower than the frame, so it fits 10 pixels inside each side.
		nameField = new EditField(nameFrame.getWidth() - 20, 30, "", -1, true, 8, EditField.TYPE_TEXT, "", 22, this);
		nameField.setX(nameFrame.getX() + 10);
		nameField.setY(nameFrame.getY() + (nameFrame.getHeight() - 30) / 2);
		addChild(nameField);
		renameButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"), "修改", Color.WHITE, 22);
		renameButton.setX(nameFrame.getRight() + 15);
		renameButton.setY(nameFrame.getY() + (nameFrame.getHeight() - renameButton.getHeight()) / 2);
		renameButton.clickListener.addListener(this);
		addChild(renameButton);

		moneyLabel = label(160);
		scoreLabel = label(200);
		levelLabel = label(240);
		rateLabel = label(280);
		// Each new screen overwrites these static labels with its own.
		Regions.regionLabel = label(320);
		Regions.locationLabel = new TextLabel("", Color.WHITE, 22);
		Regions.locationLabel.setY(320);
		addChild(Regions.locationLabel);
		// Index 0 and anything past the name table count as unset; a valid province shows its name
		// and, when the city index is below that province's city count, the city name too.
		if (GameContext.province > 0 && GameContext.province < Regions.provinceNames.length) {
			Regions.regionLabel.setText(Regions.provinceNames[GameContext.province]);
			if (GameContext.city < Regions.cityNames[GameContext.province].length) {
				Regions.locationLabel.setText(Regions.cityNames[GameContext.province][GameContext.city]);
			}
		} else {
			Regions.regionLabel.setText("未设置");
		}
		// The city label sits 120 right of the province label, which label places at x 300.
		Regions.locationLabel.setX(Regions.regionLabel.getX() + 120);
		locationButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"), "选择地区", Color.WHITE, 22);
		locationButton.setX(renameButton.getX());
		locationButton.setY(312);
		locationButton.clickListener.addListener(this);
		addChild(locationButton);

		refreshName();
		refreshMoney();
		refreshRating();
	}

	/**
	 * Adds a white 22-point label at x 300 and the given y; the callers space the labels 40 apart.
	 */
	private TextLabel label(int y) {
		TextLabel l = new TextLabel("", Color.WHITE, 22);
		l.setX(300);
		l.setY(y);
		addChild(l);
		return l;
	}

	public void refreshName() {
		nameField.setText(GameContext.nickname);
	}

	public void refreshMoney() {
		moneyLabel.setText("金币：" + GameContext.gold);
	}

	// Score, level and win rate of the player's own entry in the user cache.
	public void refreshRating() {
		// The player's record is the cached account's attribute stored under the protocol version;
		// with no account or no such record, the labels keep their previous text.
		AccountState self = GameContext.playerInfo.get(GameContext.userId);
		GameResult result = self == null ? null : (GameResult) self.attributes.get((int) GameContext.protocolVersion);
		if (result == null) {
			return;
		}
		scoreLabel.setText("积分：" + result.startTicks);
		levelLabel.setText("等级：" + ByteUtil.toLevelProgress(result.duration)[1]);
		// The win rate is ranking over maxPlayers as a percentage: a ranking of 3 out of 4 gives
		// 75.00, a maxPlayers of 0 gives 100.00, and a ranking of 0 always shows 0.00.
		double rate = result.maxPlayers > 0 ? (double) result.ranking / result.maxPlayers * 100 : 100;
		rateLabel.setText("胜率：" + (result.ranking == 0 ? "0.00" : new DecimalFormat("##.00").format(rate)) + "%");
	}

	@Override
	public boolean dispatchTouch(Widget w, int x, int y) {
		if (w == quitButton) {
			HallApp.getInstance().showHall();
		} else if (w == renameButton) {
			// Surrounding spaces are dropped; an empty name only shows a toast, and a name equal
			// to the current one sends nothing.
			String name = nameField.getText().trim();
			if (name.length() == 0) {
				App.dispatcher.showToast("昵称不能为空！", 3);
			} else if (!name.equals(GameContext.nickname)) {
				NicknameCommand msg = new NicknameCommand();
				msg.text = name;
				HallApp.getInstance().trySend(msg);
			}
		} else if (w == locationButton) {
			LocationDialog.show();
		}
		return true;
	}
}
