/*
 * Builds the round-end settlement screen for a mahjong table from a RoundEndPacket. create stores
 * the owning table page in a static field, and the constructor keeps the packet in static
 * roomData. The constructor lays out the buttons, result images, melds, hand tiles, fan list,
 * flower icons and a total drawn in digit images. The static coin and room-cost labels, and the
 * instance's countdown label, let updateScore and updateCountdown change that text after
 * construction. Button touches pass through dispatchTouch, which first checks the player's gold
 * against the table requirement. Otherwise it sends a command for the chosen button and pops the
 * scene, and the back key goes through the same path.
 */
package cn.zalleren.mahjong;

import android.graphics.Color;
import android.graphics.Point;
import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.game.mahjong.data.FanType;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.b.b.gamemsg.PingMessage;
import cn.zalleren.b.b.gamemsg.HandsUpCommand;
import cn.zalleren.net.message.RoundEndPacket;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.HallApp;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class AccountLayer extends ColorPanel implements TouchListener
{
	public static final String RES_DIR = "mahjong/account/";
	/**
	 * Digit images indexed by digit value, used for each fan's count, so a count must be 0 to 9.
	 */
	static AssetIds[] smallDigits = {AssetIds._Account_s_0, AssetIds._Account_s_1, AssetIds._Account_s_2, AssetIds._Account_s_3, AssetIds._Account_s_4, AssetIds._Account_s_5, AssetIds._Account_s_6, AssetIds._Account_s_7, AssetIds._Account_s_8, AssetIds._Account_s_9};
	/**
	 * Large digit images; the total is spelled one decimal character at a time with these.
	 */
	static AssetIds[] bigDigits = {AssetIds._Account_b_0, AssetIds._Account_b_1, AssetIds._Account_b_2, AssetIds._Account_b_3, AssetIds._Account_b_4, AssetIds._Account_b_5, AssetIds._Account_b_6, AssetIds._Account_b_7, AssetIds._Account_b_8, AssetIds._Account_b_9};
	public static final Point backButtonPos = new Point(131, 51);
	public static final Point changeButtonPos = new Point(232, 357);
	public static final Point againButtonPos = new Point(437, 357);
	public static final Point type1Pos = new Point(317, 34);
	public static final Point type2Pos = new Point(141, 110);
	public static final Point coinPos = new Point(488, 135);
	public static final Point tilesStartPos = new Point(127, 176);
	public static final Point resultPos = new Point(650, 170);
	public static final Point namesStartPos = new Point(155, 242);
	public static final Point roomCostPos = new Point(556, 92);
	public static final Point flowerPos = new Point(508, 238);
	public static final int[] timePos = { 140, 345 };
	public static final int FLOWER_GAP = 16;
	public static final int[] nameSize = { 95, 32 };
	/**
	 * Meld tiles are drawn at tileSize, but each meld advances x by three smallTileSize widths (3
	 * * 40 = 120 px), leaving a gap after the 108 px of tiles.
	 */
	public static final int[] tileSize = { 36, 56 };
	public static final int[] smallTileSize = { 40, 62 };
	static ImageWidget backImage;
	public static AccountLayer instance;
	public static MahjongTablePage owner;
	public int resultType;
	TextLabel scoreValueLabel;
	/**
	 * Static so updateScore can reach them without an instance; they stay null until a layer has
	 * been constructed.
	 */
	static TextLabel coinLabel;
	static TextLabel roomCostLabel;
	CheckButton backButton;
	CheckButton changeButton;
	CheckButton againButton;
	TouchListener delegate;
	public int topOffset;
	/**
	 * Wall-clock milliseconds at construction.
	 */
	public long createTime;
	public boolean active;
	/**
	 * Last packet passed to the constructor; updateScore reads its seed.
	 */
	static RoundEndPacket roomData = null;

	public static void create(MahjongTablePage owner, RoundEndPacket data, boolean isFinished)
	{
		AccountLayer.owner = owner;
		// Each call replaces instance; the new layer is not pushed onto the dispatcher here.
		instance = new AccountLayer(data);
	}

	public static void dismiss()
	{
		// Pops only when this layer is the current screen, so a call while another scene is on top
		// leaves the stack alone.
		if (instance != null && App.dispatcher.getCurrentScreen() == instance)
			App.dispatcher.popScene();
	}

	public static void updateScore(int coin, int roomCost)
	{
		// Both labels are assigned in the same constructor, so checking coinLabel covers
		// roomCostLabel too.
		if (coinLabel == null) return;
		
		roomCostLabel.setText("房间消耗:" + roomCost);
		roomCostLabel.setTextColor(Color.parseColor("#56f0f8"));
		// Positive coin shows yellow; zero or negative uses the same cyan as the room cost.
		String color = coin > 0 ? "#ffff00" : "#56f0f8";
		coinLabel.setText("" + coin + "金币");
		coinLabel.setTextColor(Color.parseColor(color));
		
		if (AccountLayer.roomData != null && AccountLayer.roomData.seed == 0 && MahjongTablePage.lastDiscard != null)
			MahjongTablePage.lastDiscard.hideIfParented();
	}

	public static void updateCountdown(int seconds)
	{
		String text = "";
		// Pads single digits, so 7 becomes "07" and 12 stays "12".
		if (seconds < 10) text += "0";
		text += seconds;
		if (instance != null && instance.scoreValueLabel != null) 
			instance.scoreValueLabel.setText(text);
		// Zero pops whatever scene is current, even when instance is null.
		if (seconds == 0) App.dispatcher.popScene();
	}

	private AccountLayer(RoundEndPacket data)
	{
		super(Color.TRANSPARENT);
		roomData = data;
		setEnabled(false);
		active = true;
		createTime = new Date().getTime();
		topOffset = GameContext.getCurrentTable().speed - 6;
		backImage = new ImageWidget(AssetIds._Account_back.getPath());
		addChild(backImage);
		backButton = new CheckButton("mahjong/account/back.png", "mahjong/account/back_selected.png");
		placeAt(backButton, backButtonPos);
		changeButton = new CheckButton("mahjong/account/change.png", "mahjong/account/change_selected.png");
		placeAt(changeButton, changeButtonPos);
		againButton = new CheckButton("mahjong/account/again.png", "mahjong/account/again_selected.png");
		placeAt(againButton, againButtonPos);
		byte status = data.status;
		byte[] handA = data.handA;
		byte[] handB = data.handB;
		byte[] handC = data.handC;
		byte[] handD = data.handD;
		byte[] handE = data.handE;
		byte mode = data.mode;
		byte[] board = data.board;
		int pot = data.pot * GameContext.getCurrentTable().attack;
		int timestamp = data.timestamp;
		short roomId = data.roomId;
		// The packet's seed is kept when roomId maps to seat 0 or the seed is 2; otherwise 3 is
		// used, so seed 1 with roomId on seat 2 gives type1_3.png.
		if (MahjongTablePage.toSeat(roomId) == 0 || data.seed == 2)
			resultType = data.seed;
		else
			resultType = 3;

		ImageWidget type1 = new ImageWidget("mahjong/account/type1_" + resultType + ".png");
		type1.setY(type1Pos.y);
		type1.setX(type1Pos.x);
		addChild(type1);
		// roomId -1 selects type2_-1.png and also skips the whole detail block below.
		int temp = roomId == -1 ? -1 : MahjongTablePage.toSeat(roomId);
		ImageWidget type2 = new ImageWidget("mahjong/account/type2_" + temp + ".png");
		type2.setY(type2Pos.y);
		type2.setX(type2Pos.x);
		addChild(type2);
		coinLabel = new TextLabel("", Color.parseColor("#56f0f8"), 22);
		coinLabel.setX(coinPos.x);
		coinLabel.setY(coinPos.y);
		addChild(coinLabel);
		roomCostLabel = new TextLabel("", Color.WHITE, 18);
		roomCostLabel.setX(roomCostPos.x);
		roomCostLabel.setY(roomCostPos.y);
		addChild(roomCostLabel);
		// With roomId -1 only the frame, buttons, result images and the two labels appear, and
		// scoreValueLabel stays null, which updateCountdown checks.
		if (roomId != -1)
		{
			// j counts melds across all four groups, so each group starts right after the previous
			// one; meld j starts at x = 127 + 120 * j.
			int j = 0;
			for (int k = 0; k < handC.length; k++)
			{
				for (int m = 0; m < 3; m++)
				{
					// Each handC entry gives the first tile of a run: handC[k], handC[k] + 1 and
					// handC[k] + 2.
					TileSprite tile = new TileSprite((byte) (handC[k] + m), (byte) 0, tileSize[0], tileSize[1], false);
					tile.setY(tilesStartPos.y);
					tile.setX(tilesStartPos.x + smallTileSize[0] * j * 3 + tileSize[0] * m);
					addChild(tile);
				}
				j++;
			}

			for (int k = 0; k < handB.length; k++)
			{
				for (int m = 0; m < 3; m++)
				{
					// Each handB entry is drawn as three copies of the same tile.
					TileSprite tile = new TileSprite(handB[k], (byte) 0, tileSize[0], tileSize[1], false);
					tile.setY(tilesStartPos.y);
					tile.setX(tilesStartPos.x + smallTileSize[0] * j * 3 + tileSize[0] * m);
					addChild(tile);
				}
				j++;
			}

			for (int k = 0; k < handD.length; k++)
			{
				for (int m = 0; m < 3; m++)
				{
					TileSprite tile = new TileSprite(handD[k], (byte) 0, tileSize[0], tileSize[1], false);
					tile.setY(tilesStartPos.y);
					tile.setX(tilesStartPos.x + smallTileSize[0] * j * 3 + tileSize[0] * m);
					addChild(tile);
				}
				// fourth tile of the set, drawn raised above the middle one
				TileSprite tile = new TileSprite(handD[k], (byte) 0, tileSize[0], tileSize[1], false);
				tile.setY(tilesStartPos.y - 15);
				tile.setX(tilesStartPos.x + smallTileSize[0] * j * 3 + tileSize[0] * 1);
				addChild(tile);
				j++;
			}

			for (int k = 0; k < handE.length; k++)
			{
				for (int m = 0; m < 3; m++)
				{
					// Three tiles built with value 0, plus a raised fourth showing handE[k] over
					// the middle position.
					TileSprite tile = new TileSprite((byte) 0, (byte) 0, tileSize[0], tileSize[1], false);
					tile.setY(tilesStartPos.y);
					tile.setX(tilesStartPos.x + smallTileSize[0] * j * 3 + tileSize[0] * m);
					addChild(tile);
				}
				TileSprite tile = new TileSprite(handE[k], (byte) 0, tileSize[0], tileSize[1], false);
				tile.setY(tilesStartPos.y - 15);
				tile.setX(tilesStartPos.x + smallTileSize[0] * j * 3 + tileSize[0] * 1);
				addChild(tile);
				j++;
			}

			for (int k = 0; k < handA.length; k++)
			{
				// Hand tiles follow all melds on the lower row; with two melds, tile k = 0 lands
				// at 127 + 0 + 240 = 367.
				TileSprite tile = new TileSprite(handA[k], (byte) 0, smallTileSize[0], smallTileSize[1], false);
				tile.setY(resultPos.y);
				tile.setX(tilesStartPos.x + smallTileSize[0] * k + smallTileSize[0] * j * 3);
				addChild(tile);
			}
			// The status byte is drawn as a single separate tile at resultPos.
			TileSprite tile = new TileSprite(status, (byte) 0, smallTileSize[0], smallTileSize[1], false);
			tile.setY(resultPos.y);
			tile.setX(resultPos.x);
			addChild(tile);
			int total = 0;
			for (int k = 0; k < board.length; k++)
			{
				// board holds FanType ordinals, and each fan must be 0 to 9 because it indexes
				// smallDigits.
				FanType type = FanType.values()[board[k]];
				String name = type.title;
				int count = type.points;
				total += count;
				TextLabel nameLabel = new TextLabel(name, Color.WHITE, 20);
				ImageWidget countLabel = new ImageWidget(smallDigits[count].getPath());
				// Fans fill two columns 190 px apart; k = 3 gives column 1, row 1, at (345, 274).
				int m = k % 2;
				int n = k / 2;
				nameLabel.setX(namesStartPos.x + m * 2 * nameSize[0]);
				nameLabel.setY(namesStartPos.y + n * nameSize[1]);
				addChild(nameLabel);
				// The count image sits 114 px right of its name, and the fan suffix follows the
				// count's right edge.
				countLabel.setX(nameLabel.getX() + 114);
				countLabel.setY(nameLabel.getY() - 1);
				addChild(countLabel);
				ImageWidget suffix = new ImageWidget(AssetIds._Account_s_Fan.getPath());
				suffix.setX(countLabel.getRight());
				suffix.setY(countLabel.getY());
				addChild(suffix);
			}
			for (int k = 0; k < mode; k++)
			{
				ImageWidget icon = new ImageWidget("mahjong/account/flower.png");
				// Flower icons are drawn mode times, four per row, with rows 28 px apart.
				int m = k % 4;
				int n = k / 4;
				icon.setX(flowerPos.x + m * (icon.getWidth() + FLOWER_GAP));
				icon.setY(flowerPos.y + n * 28);
				addChild(icon);
			}
			TextLabel totalText = new TextLabel("总计: ", Color.WHITE, 26);
			totalText.setX(501);
			totalText.setY(299);
			addChild(totalText);
			int x = totalText.getRight();
			String text = new StringBuilder().append(total).toString();
			for (int k = 0; k < text.length(); k++)
			{
				// Each decimal character of total picks a big digit; for total 13, images for 1
				// then 3 are placed left to right, advancing by each image's width.
				int index = Integer.parseInt("" + text.charAt(k));
				ImageWidget label = new ImageWidget(bigDigits[index].getPath());
				label.setX(x);
				label.setY(totalText.getY() - 9);
				x += label.getWidth();
				addChild(label);
			}
			ImageWidget b_fan = new ImageWidget(AssetIds._Account_b_Fan.getPath());
			b_fan.setX(x);
			b_fan.setY(totalText.getY() - 9);
			addChild(b_fan);
			ImageWidget timeLabel = new ImageWidget("mahjong/accounttime.png");
			timeLabel.setX(timePos[0]);
			timeLabel.setY(timePos[1]);
			addChild(timeLabel);
			scoreValueLabel = new TextLabel(new StringBuilder().append(timestamp).toString(), Color.WHITE, 22);
			// Centring uses the width of "00", so a two-digit countdown stays centred over the
			// time image; the initial text is the packet timestamp.
			float length = TextLabel.measureText("00", 22.0F);
			scoreValueLabel.setX((int) (timeLabel.getX() + (timeLabel.getWidth() - length) / 2));
			scoreValueLabel.setY(timeLabel.getY() + (timeLabel.getHeight() - scoreValueLabel.getHeight()) / 2);
			addChild(scoreValueLabel);
		}
	}

	@Override
	public void onTimer(long currentTimeMillis)
	{
	}

	/**
	 * Positions and adds the widget, then registers this layer on its clickListener.
	 */
	public void placeAt(Widget widget, Point pos)
	{
		widget.setX(pos.x);
		widget.setY(pos.y);
		addChild(widget);
		widget.clickListener.addListener(this);
	}

	@Override
	public boolean dispatchTouch(Widget sender, int x, int y)
	{
		// below the table's requirement: open the quick buy instead of handling the buttons
		if (GameContext.gold < GameContext.getCurrentTable().hp)
		{
			GoodsItem goods = null;
			// Takes the first of the table's goods ids that findGoods resolves.
			for (int i = 0; i < GameContext.getCurrentTable().goodsIds.length; i++)
			{
				goods = GameContext.findGoods(GameContext.getCurrentTable().goodsIds[i]);
				if (goods != null) break;
			}
			ItemInfo item = (ItemInfo) GameContext.paymentMap.get(goods.goodsId + "");
			HallApp.getInstance().showQuickBuy(GameContext.getCurrentTable(), true, null, null, false);
			// The analytics event name depends on whether GameContext reports the first day.
			if (GameContext.isFirstDay())
				MobclickAgent.onEvent(App.context, "NewCheckOutQuickBuy");
			else
				MobclickAgent.onEvent(App.context, "CheckOutQuickBuy");
			
			return true;
		}
		if (sender == backButton)
		{
			App.dispatcher.popScene();
		} else if (sender == againButton)
		{
			if (owner != null)
			{
				// Sends a HandsUpCommand, clears the seats' tiles and hides the actions; only when an
				// owner table is set.
				HandsUpCommand config = new HandsUpCommand();
				HallApp.getInstance().trySend(config);
				// Marks the local seat's discard view, clears all seats' tiles, then hides the
				// action controls.
				PlayerSeats.instance.seats[0].discardView.setLastSelected(true);
				PlayerSeats.instance.resetTiles();
				MahjongTablePage.controls.hideActions();
			}
			App.dispatcher.popScene();
		} else if (sender == changeButton)
		{
			if (owner != null)
			{
				// Clears MahjongTablePage's static state before sending the PingMessage.
				MahjongTablePage.resetStatic();
				HallApp.getInstance().trySend(new PingMessage());
			}
			// The scene is popped whether or not an owner is set.
			App.dispatcher.popScene();
		}
		// Returns true for every sender, including ones matching no button.
		return true;
	}

	@Override
	public void onRelease(int keyCode)
	{
		// Only the back key is handled; other key codes fall through with no effect.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Treated as a back button click, so the gold check in dispatchTouch applies to
			// the back key too.
			dispatchTouch(backButton, 0, 0);
			break;

		default:
			break;
		}
	}
}
