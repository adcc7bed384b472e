/*
 * Runs the mahjong table as one layer that is built once and reused; getInstance refreshes the
 * current room and resets round state on every entry. toSeat turns server chairs into screen seats
 * relative to GameContext.chairId, so that id must be set before any seat lookup. Packets 5379 to
 * 5395 go to MessageHandlers, chat and gift events drive bubbles, expressions and overlays, and
 * sounds rotate through four effect players plus a music player. onTimer drives everything timed,
 * including bubble and banner expiry and the post-round wait with its countdown, automatic
 * hands-up and final leave. players, controls and gameState are static and shared with the other
 * table classes.
 */
package cn.zalleren.mahjong;

import android.app.AlertDialog;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.widget.EditText;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.b.b.gamemsg.HandsUpCommand;
import cn.zalleren.net.message.GameRecordPacket;
import cn.zalleren.net.message.ReadyStatePacket;
import cn.zalleren.net.message.RoundEndPacket;
import cn.zalleren.game.mahjong.res.ImageIds;
import cn.zalleren.game.SoundEffects;
import cn.zalleren.ui2.BaseRoomLayer;
import cn.zalleren.ui2.ChatDialog;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui2.MatchWaitingFrame;
import cn.zalleren.net.protocol.roommsg.MatchWaitCommand;
import cn.zalleren.ui2.Toast;
import cn.zalleren.media.NetHelper;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.FrameAnimation;
import cn.zalleren.ui.AnimatedImage;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MahjongTablePage extends BaseRoomLayer implements TouchListener {

	/**
	 * Static so the message handlers and seat classes reach the same controls. It is created once
	 * by the constructor and cleared through resetTable by resetStatic and requestLeave.
	 */
	public static TableControls controls;
	public static TileSprite lastDiscard;
	/**
	 * Reloaded from GameContext.getCurrentTable on every getInstance. Quick buy reads its
	 * goodsIds, resetGame and getMaxRounds read its minLevel, and onGameOver reads its attack.
	 */
	static RoomNode roomInfo;
	static final int SEAT_COUNT = 4;
	/**
	 * The four seats, indexed by screen seat with the local player at 0. They are created once by
	 * the constructor and shared statically.
	 */
	public static PlayerSeats players;
	/**
	 * Loaded from the record's finalScore during restoreGame and set to zero by resetStatic.
	 */
	public static int currentRound;
	static final int ID_15 = 15;
	static final int ID_16 = 16;
	static final int ID_17 = 17;
	static final int ID_18 = 18;
	static final int ID_19 = 19;
	static final int ID_20 = 20;
	static final int ID_21 = 21;
	static final int ID_22 = 22;
	static final int ID_23 = 23;
	public static final int ID_24 = 24;
	static final int ID_25 = 25;
	static final int ID_26 = 26;
	static final int ID_27 = 27;
	public static final int TRUMPET_TYPE = 28;
	public static final int ID_29 = 29;
	public static final int ID_30 = 30;
	public static final int ID_31 = 31;
	public static final int ID_32 = 32;
	public static final int ID_33 = 33;
	public static final int ID_34 = 34;
	public static final int ID_35 = 35;
	public static final int ID_36 = 36;
	public static final int ID_37 = 37;
	public static final int ID_38 = 38;
	public static final int ID_39 = 39;
	public static final int ID_40 = 40;
	/**
	 * The table's phase as used here: 1 while a round is in play, so leaving asks first; 3 after
	 * resetStatic or a timed-out wait; 4 during the post-round wait that onTimer times; -1 just
	 * before a confirmed leave.
	 */
	public static int gameState;
	/**
	 * Start of the post-round wait in ms, set by resetGame. onTimer derives the elapsed seconds,
	 * the countdown and the timeout from it.
	 */
	public static long roundStartTime;
	static final int ID_0 = 0;
	static final int ID_1 = 1;
	static final int ID_2 = 2;
	static final int ID_3 = 3;
	static final int ID_4 = 4;
	static final int ID_5 = 5;
	static final int ID_6 = 6;
	static final int ID_7 = 7;
	static final int ID_8 = 8;
	static final int ID_9 = 9;
	static final int ID_10 = 10;
	static final int ID_11 = 11;
	static final int ID_12 = 12;
	static final int ID_13 = 13;
	static final int ID_14 = 14;
	/**
	 * Counts timed-out waits. Only resetStatic clears it, so timeouts add up across rounds until
	 * getInstance or onGameReset runs again.
	 */
	public static int roundCount;
	public static final int ID_41 = 41;
	public static final int ID_42 = 42;
	public static final int ID_43 = 43;
	public static final int ID_44 = 44;
	public static final int ID_45 = 45;
	public static final int ID_46 = 46;
	public static final int ID_47 = 47;
	public static final int ID_48 = 48;
	public static final int ID_49 = 49;
	public static final int ID_50 = 50;
	public static final int ID_51 = 51;
	/**
	 * Four effect players used in turn by playSoundFile and playSoundById, so up to four effects
	 * can overlap. stopEffects releases them all.
	 */
	static MediaPlayer effectPlayer0;
	static MediaPlayer effectPlayer1;
	static MediaPlayer effectPlayer2;
	static MediaPlayer effectPlayer3;
	/**
	 * Looping background player; null whenever stopMusic has run.
	 */
	static MediaPlayer musicPlayer;
	public static final byte BYTE_0 = (byte) (0x00 & 255);
	public static final byte BYTE_1 = (byte) (0x01 & 255);
	public static final byte BYTE_2 = (byte) (0x02 & 255);
	public static final byte BYTE_3 = (byte) (0x03 & 255);

	/**
	 * The singleton, set at the start of the constructor. resetStatic, dispatchTouch and resetGame
	 * read it statically.
	 */
	public static MahjongTablePage instance;
	public static String soundPrefix = "mahjong";
	public static boolean soundEnabled = true;
	/**
	 * Its elements are MoveAnimation objects. onTimer updates each one every tick and removes
	 * those whose finished flag is set.
	 */
	public static List tablePlayers = new ArrayList();	
	private static final Point buyButtonPos = new Point(152, 357);
	/**
	 * Lifetime of a chat bubble in ms. onTimer hides a bubble once more than this has passed since
	 * its chatShowTime.
	 */
	public static long noticeTimeout = 4000l;
	/**
	 * Point for each seat where the VIP flash is placed when a qualifying player enters.
	 */
	static final int bubbleX[] = new int[] { 149, 665, 300, 120 };
	static final int bubbleY[] = new int[] { 385, 170, 42, 155 };
	/**
	 * Position of each seat's chat expression animation. Only indices 0 to 3 are used here, since
	 * pos stays below 4.
	 */
	static final int effectX[] = new int[] { 135, 565, 565, 70, 70 };
	static final int effectY[] = new int[] { 260, 130, 10, 10, 130 };
	/**
	 * playSoundById takes indices into this table. 21 is egg, 22 flower and 24 button; 28 to 39
	 * are one voice set for chat phrases, and 40 to 51 the other.
	 */
	public static final String soundNames[] = new String[] {// 游戏的音效的文件名
			"background", "clock", "win", "loss", "dengji", "giveupemperor",// 弃皇牌
			"anbao", "mingbao", "zaofan", "dubao", "zaofansuccess",// 造反成功
			"playguardcard", "cardoverandleave", "xipai", "playcard", "pass",// 过
			"playcardwithemperor", "baohuangfailure", "baohuangsuccess",// 保皇成功
			"gemingfailure", "gemingsuccess", "egg", "flower", "rolechange",
			"button", "gamestart", "women_ready", "man_ready", "1000", "1001",
			"1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009",
			"1010", "1011", "2000", "2001", "2002", "2003", "2004", "2005",
			"2006", "2007", "2008", "2009", "2010", "2011" };
	/**
	 * The last effect slot used, 0 to 3; both play methods advance it before choosing a player.
	 */
	static int soundSlot = 0;
	static boolean soundFlag = true;
	/**
	 * When the egg animation (dengView) started; onTimer hides it 3100 ms later.
	 */
	long deskStartTime;
	boolean isPlaying;
	ImageWidget reportView;
	/**
	 * When the VIP flash started; onTimer keeps it up for 4500 ms.
	 */
	long vipEffectTime;
	CheckButton checkButton;
	/**
	 * When the flower animation started. onGift sets it, and onTimer hides flowerView once 3100 ms
	 * have passed.
	 */
	long lastChatTime;
	FrameAnimation chatEffects[] = new FrameAnimation[SEAT_COUNT];
	TextLabel chatBubbles[] = new TextLabel[SEAT_COUNT];
	/**
	 * Show time of each seat's bubble in ms; 0 marks a slot with nothing to expire.
	 */
	long chatShowTime[] = new long[SEAT_COUNT];
	ImageWidget chatBacks[] = new ImageWidget[SEAT_COUNT];
	/**
	 * Origin of each seat's chat background. The text sits 15 pixels right of it and 10 down, and
	 * seats 1 and 2 are moved again when a bubble is shown.
	 */
	int[] bubbleXs = { 58, 720, 179, 76 };
	int[] bubbleYs = { 299, 151, 57, 151 };

	/**
	 * Scratch list reused each tick, so finished animations are removed only after the loop over
	 * tablePlayers has ended.
	 */
	List removedItems = new ArrayList();
	long noticeTime = 0;
	long unusedTime = 0;
	int unusedIndex = 0;
	public TextLabel infoLabel;
	CheckButton trumpetView;
	public ImageWidget buyButton;
	public DicePanel menuView;
	public ActionEffects tileFactory;
	AnimatedImage dengView;
	AnimatedImage flowerView;
	ImageWidget noticeBack;
	TextLabel noticeLabel;
	AnimatedImage vipView;
	RoundEndPacket roomState;
	long lastClickTime;
	int waitSeconds;
	int countdown;
	/**
	 * Length of the post-round wait in seconds, set by resetGame from the room's minLevel.
	 * onTimer's countdown and timeout both read it.
	 */
	public int turnSeconds;
	/**
	 * The trumpet product found when the player has none. It is kept so that the OK of dialog 101
	 * buys the same item, and this class never sets it back to null.
	 */
	private GoodsItem pendingItem;
	/**
	 * Number of seats showing a ready icon. onPlayerReady raises it, onPlayerSeat lowers it when a
	 * ready player leaves, and it returns to 0 at four or on reset.
	 */
	private byte passCount;
	EditText inputField;
	AnimatedImage effectAnim;

	/**
	 * Private, so getInstance builds the one instance. Widgets are added in drawing order, so
	 * later ones such as the notice banner and the VIP flash cover the seats.
	 */
	private MahjongTablePage() {
		instance = this;
		new GameBackground();
		infoLabel = new TextLabel("", -16698598, 18);
		infoLabel.setY(280);
		addChild(infoLabel);
		players = new PlayerSeats();
		players.attachTo(this);
		trumpetView = new CheckButton(
				"mahjong/trumpet0.png",
				"mahjong/trumpet1.png");
		trumpetView.setX(721);
		trumpetView.setY(291);
		addChild(trumpetView);
		trumpetView.clickListener.addListener(this);
		// controls must exist before getInstance calls resetStatic, which clears it through
		// resetTable.
		controls = new TableControls();
		// One speech bubble and background per seat, placed from bubbleXs and bubbleYs. Both stay
		// hidden until a chat event arrives.
		for (int i = 0; i < 4; i++) {
			chatBacks[i] = new ImageWidget(App
					.textureFromAsset(App.instance.getImageName("chatmsgback")), 4);
			chatBacks[i].setX(bubbleXs[i]);
			chatBacks[i].setY(bubbleYs[i]);
			chatBacks[i].setEnabled(false);
			addChild(chatBacks[i]);
			chatBubbles[i] = new TextLabel("", -1, 20);
			chatBubbles[i].setX(bubbleXs[i] + 15);
			chatBubbles[i].setY(bubbleYs[i] + 10);
			chatBubbles[i].setEnabled(false);
			addChild(chatBubbles[i]);
		}
		buyButton = new ImageWidget(
				ImageIds.RECHARGEABLE.path);
		buyButton.setX(buyButtonPos.x);
		buyButton.setY(buyButtonPos.y);
		buyButton.clickListener.addListener(this);
		addChild(buyButton);
		menuView = new DicePanel();
		addChild(menuView);
		tileFactory = ActionEffects.getInstance();
		// Fourteen jd_<i>.png frames from the hall resource path make the egg animation shown for
		// gift code 20. It starts hidden.
		String[] arrayOfString1 = new String[14];
		for (int i = 0; i < arrayOfString1.length; i++)
			arrayOfString1[i] = new StringBuilder(String.valueOf(HallApp.getInstance().getResPath()))
					.append("/").append("jd_").append(i).append(".png")
					.toString();
		dengView = new AnimatedImage(arrayOfString1);
		dengView.setX(400);
		dengView.setY(240);
		dengView.setEnabled(false);
		addChild(dengView);
		// Five flower_<i>.png frames for the flower gift, code 19, also hidden until used.
		String[] arrayOfString2 = new String[5];
		for (int i = 0; i < arrayOfString2.length; i++)
			arrayOfString2[i] = new StringBuilder(String.valueOf(HallApp.getInstance().getResPath()))
					.append("/").append("flower_").append(i).append(".png")
					.toString();
		flowerView = new AnimatedImage(arrayOfString2);
		flowerView.setX(200);
		flowerView.setY(240);
		flowerView.setEnabled(false);
		addChild(flowerView);
		// The banner background stays hidden until showNotice enables it together with the label.
		noticeBack = new ImageWidget("mahjong/noticeback.png");
		addChild(noticeBack);
		noticeBack.setEnabled(false);
		noticeLabel = new TextLabel("", -1, 20);
		// Vertically centres the notice text on y 16.
		noticeLabel.setY(16 - noticeLabel.getHeight() / 2);
		addChild(noticeLabel);
		// The first friendList entry, if any, is shown straight away as a notice.
		if (GameContext.friendList.size() > 0)
			showNotice((String) GameContext.friendList.get(0));
		String[] arrayOfString3 = new String[17];
		for (int i = 0; i < arrayOfString3.length; i++)
			arrayOfString3[i] = new StringBuilder(String.valueOf(HallApp.getInstance().getResPath()))
					.append("/").append("vipeff_").append(i).append(".png")
					.toString();
		// The VIP effect has 17 frames at 100 per frame and starts hidden. onPlayerEnter places
		// and plays it.
		vipView = new AnimatedImage(arrayOfString3, 100);
		vipView.setX(0);
		vipView.setY(0);
		vipView.setEnabled(false);
		addChild(vipView);
	}

	/**
	 * Sets x, y, width and height together; the array overload below passes its first four entries
	 * here.
	 */
	private void setRect(Widget paramWidget, int x, int y, int width, int height) {
		paramWidget.setX(x);
		paramWidget.setY(y);
		paramWidget.setWidth(width);
		paramWidget.setHeight(height);
	}

	/**
	 * Plays an asset path once, without looping, on the next of the four effect players.
	 */
	public static void playSoundFile(String paramString) {
		int i1;
		// Effects follow isMusicOn and background music follows isMusicBackOn, so the two settings
		// switch independently.
		if (SettingDialog.isMusicOn()) {
			// soundSlot ends up as the old value plus one, mod 4, so successive sounds rotate
			// through players 1, 2, 3, 0. Only the sound played four calls earlier is cut off.
			i1 = soundSlot++;
			soundSlot = ((i1 + 1) % 4);
			// For example, soundSlot 3 gives an old value of 3, then (3 + 1) % 4 = 0, so
			// effectPlayer0 is stopped and reused.
			switch (soundSlot) {
			case 0:
				if (effectPlayer0 != null)
					NetHelper.stopPlayer(effectPlayer0);
				effectPlayer0 = NetHelper.playAsset(paramString,
						false);
				break;
			case 1:
				if (effectPlayer1 != null)
					NetHelper.stopPlayer(effectPlayer1);

				effectPlayer1 = NetHelper.playAsset(paramString,
						false);
				break;
			case 2:
				if (effectPlayer2 != null)
					NetHelper.stopPlayer(effectPlayer2);
				effectPlayer2 = NetHelper.playAsset(paramString,
						false);
				break;
			case 3:
				if (effectPlayer3 != null) {
					NetHelper.stopPlayer(effectPlayer3);
				}
				effectPlayer3 = NetHelper.playAsset(paramString,
						false);
				break;
			}
		}
	}

	/**
	 * Round state is reset on every call, not only when the singleton is first built. resetStatic
	 * reads instance, so it has to run after creation.
	 */
	public static MahjongTablePage getInstance() {
		// Read before the instance is built or reset, so quick buy, the wait timing and
		// getMaxRounds all see the table just entered.
		roomInfo = GameContext.getCurrentTable();
		if (instance == null)
			instance = new MahjongTablePage();
		resetStatic();
		return instance;
	}

	/**
	 * Returns the table to state 3 with round and ready counters at zero. It also calls startMusic,
	 * which starts background music when that is enabled.
	 */
	public static void resetStatic() {
		MahjongTablePage.currentRound = 0;
		MahjongTablePage.roundCount = 0;
		// passCount and isPlaying live on the instance and are reached through instance, which
		// getInstance has set by this point.
		MahjongTablePage.instance.passCount = 0;
		MahjongTablePage.instance.isPlaying = false;
		MahjongTablePage.gameState = 3;
		MahjongTablePage.instance.startMusic();
		// Seats are hidden and the table controls cleared, so a re-entered table shows nothing
		// from an earlier round.
		MahjongTablePage.players.hideAll();
		MahjongTablePage.controls.resetTable();
	}

	/**
	 * 由chair转换座位号
	 */
	public static int toSeat(int chair) {
		// Negative chairs mean "no seat" and give -1, which callers treat as a player standing up.
		if (chair < 0) {
			return -1;
		} else {
			// Rotates a server chair so the local player's chair (GameContext.chairId) lands on seat
			// 0. For example, with chairId 2, chair 1 gives (1 + 4 - 2) % 4 = 3. The + 4 keeps the
			// sum non-negative while chairId is 0..3.
			return (chair + 4 - GameContext.chairId) % 4;
		}
	}

	public static void playSoundById(int soundId) {
		if (SettingDialog.isMusicOn()) {
			// Same rotation as playSoundFile. Each call stops whatever its slot was still playing
			// before reusing it.
			int i1 = soundSlot++;
			soundSlot = ((i1 + 1) % 4);
			switch (soundSlot) {
			case 0:
				if (effectPlayer0 != null)
					NetHelper.stopPlayer(effectPlayer0);
				effectPlayer0 = NetHelper
						.playAsset(soundPath(soundId), false);
				break;
			case 1:
				if (effectPlayer1 != null)
					NetHelper.stopPlayer(effectPlayer1);
				effectPlayer1 = NetHelper
						.playAsset(soundPath(soundId), false);
				break;
			case 2:
				if (effectPlayer2 != null)
					NetHelper.stopPlayer(effectPlayer2);
				effectPlayer2 = NetHelper
						.playAsset(soundPath(soundId), false);
				break;
			case 3:
				if (effectPlayer3 != null)
					NetHelper.stopPlayer(effectPlayer3);
				effectPlayer3 = NetHelper
						.playAsset(soundPath(soundId), false);
			}
		}
	}

	public static String soundPath(int paramInt) {
		// Builds <resPath>/sound/<name>.ogg. For example, soundPath(22) ends in sound/flower.ogg.
		// Ids must index soundNames, which has 52 entries (0..51).
		return new StringBuilder(String.valueOf(HallApp.getInstance().getResPath()))
				.append("/").append("sound/").append(soundNames[paramInt])
				.append(".ogg").toString();
	}

	/**
	 * Zeroing chatShowTime also stops onTimer from checking this slot again. Slots outside 0 to 3
	 * are ignored.
	 */
	private void clearChatSlot(int slot) {
		// 隐藏该座位的聊天气泡
		if (slot < 0 || slot >= 4)
			return;
		chatBubbles[slot].setEnabled(false);
		chatBacks[slot].setEnabled(false);
		chatShowTime[slot] = 0;
	}

	@Override
	public void startMusic() {
		// Loops mahjong/sound/<backgroundSound>.mp3, a path under mahjong/sound/ and not the hall
		// resource path that soundPath builds. It is gated by isMusicBackOn, not isMusicOn.
		if(SettingDialog.isMusicBackOn()){
		musicPlayer = NetHelper.playAsset("mahjong/sound/"
				+ SoundEffects.backgroundSound + ".mp3", true);
		}
	}

	/**
	 * Stops and releases the four effect players. Background music is stopped separately, in
	 * stopMusic.
	 */
	@Override
	public void stopEffects() {
		if (effectPlayer0 != null) {
			NetHelper.stopPlayer(effectPlayer0);
			// Each player is set to null after stopping, so the play methods and the next
			// stopEffects skip it.
			effectPlayer0 = null;
		}
		if (effectPlayer1 != null) {
			NetHelper.stopPlayer(effectPlayer1);
			effectPlayer1 = null;
		}
		if (effectPlayer2 != null) {
			NetHelper.stopPlayer(effectPlayer2);
			effectPlayer2 = null;
		}
		if (effectPlayer3 != null) {
			NetHelper.stopPlayer(effectPlayer3);
			effectPlayer3 = null;
		}
	}

	@Override
	public void pause() {
		// All sounds are stopped before the layer pauses. resume restarts only the background
		// music, and only if it is enabled.
		stopEffects();
		stopMusic();
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
		if (SettingDialog.isMusicBackOn()) {
			startMusic();
		}
	}

	@Override
	public void onGameStart() {
	}

	// A match game of this table is over: the player waits for the other tables.
	@Override
	public void onGameEnd() {
		MatchWaitingFrame.show(-1, true);
	}

	@Override
	public int getSeatCount() {
		return 0;
	}

	// The player's match score and place (match mode).
	int matchScore, matchRank;

	@Override
	public int getMatchRank() {
		return matchRank;
	}

	// A match game starts without the ready step: the server deals at once.
	@Override
	public void onRoundStart() {
		controls.readyButton.setEnabled(false);
		players.showAll();
	}

	@Override
	public void onRoundEnd() {
	}

	@Override
	public long getMatchScore() {
		return matchScore;
	}

	public short toRelativeSeat(short seatindex) {
		// Seat 0 holds the local player, so this is a chair's offset from the local chair. For
		// example, local chair 3 and chair 1 give (1 - 3 + 4) % 4 = 2.
		int i1 = MahjongTablePage.players.seats[0].seatIndex;
		int i2 = (seatindex - i1 + 4) % 4;
		return (short) i2;
	}

	public void applyTiles(byte arg1, byte arg2, boolean arg3) {
		MahjongTablePage.players.playTile(arg1, arg2, arg3);

	}

	public void replaceDesk(int arg1, byte arg2) {
		// The previous effect is detached before the new one is added, so only one desk effect
		// stays on screen.
		MahjongTablePage.this.removeChild(MahjongTablePage.this.effectAnim);
		// ActionEffects.playEffect builds the new effect widget. effectAnim keeps it so
		// requestLeave can remove it as well.
		MahjongTablePage.this.effectAnim = MahjongTablePage.this.tileFactory
				.playEffect(arg1, arg2);
		MahjongTablePage.this.addChild(MahjongTablePage.this.effectAnim);
	}

	@Override
	public void onPlayerEvent(int paramInt1, int paramInt2, int paramInt3,
			String paramString) {
		// paramInt1 is the speaker's account number, looked up among the seated players. pos stays
		// -1 when no seated player matches.
		int pos = -1;
		int i4 = 0;
		while (true) {
			if (i4 >= 4) {
				break;
			}
			if ((players.seats[i4].player != null)
					&& (players.seats[i4].player.accountNo == paramInt1)) {
				pos = i4;
				break;
			}
			i4++;
		}
		// The speaker is not at this table, so only non-empty text is shown, as a general message.
		if (pos == 4 || pos == -1) {
			if (paramString == null || paramString.length() <= 0)
				return;
			App.dispatcher.showToast(paramString, 3);
		} else if (pos >= 0 && pos < 4) {
			// 聊天文字
			if (paramString.length() != 0) {
				chatBubbles[pos].setText(paramString);
				// The background is sized to the measured text plus 40 pixels.
				chatBacks[pos]
						.setWidth(chatBubbles[pos].getWidth() + 40);
				// Seats 1 and 2 grow their bubble leftwards from x 750, so a longer text stays on
				// screen.
				if ((pos == 1) || (pos == 2)) {
					// For example, text 160 pixels wide gives a 200-wide background at x 550, with
					// the text at x 570.
					chatBacks[pos].setX(750
							- chatBacks[pos].getWidth());
					chatBubbles[pos]
							.setX(chatBacks[pos].getX() + 20);
				}
				chatBubbles[pos].setEnabled(true);
				chatBacks[pos].setEnabled(true);
				// onTimer hides the bubble once noticeTimeout has passed since this time.
				chatShowTime[pos] = new Date().getTime();
				return;
			}
			// 表情动作
			if (paramInt2 == 1) {
				// Type 1 expressions accept codes 0..20 and load expression1..expression21. Each
				// is cut into 12 frames of 165 x 165, and the points below give each frame's
				// offset in the sheet.
				if (paramInt3 < 0 || paramInt3 >= 21) {

					return;
				}
				// Expression files are numbered from 1, so code 0 loads expression1 and code 20
				// loads expression21.
				int i6 = paramInt3 + 1;
				BitmapHolder localBitmapHolder1 = App
						.textureFromAsset("chat/expression" + i6 + ".png");
				// All 12 frames share one bitmap and are 165 x 165; arrayOfPoint picks which cell
				// of the sheet each frame shows.
				ImageWidget[] arrayOfImageWidget = new ImageWidget[12];
				Point[] arrayOfPoint = new Point[12];
				for (int k = 0; k < 12; k++) {
					arrayOfImageWidget[k] = new ImageWidget(
							localBitmapHolder1, 165, 165);
				}
				// Three cells, two across and one below, played four times in a row.
				if (i6 == 1 || i6 == 9 || i6 == 16) {
					for (int k = 0; k < 4; k++) {
						arrayOfPoint[3 * k] = new Point(0, 0);
						arrayOfPoint[3 * k + 1] = new Point(165, 0);
						arrayOfPoint[3 * k + 2] = new Point(0, 165);
					}
				} else if (i6 == 2 || i6 == 5 || i6 == 14 || i6 == 17
						|| i6 == 19) {
					// Two cells stacked in one column, alternating six times.
					for (int k = 0; k < 6; k++) {
						arrayOfPoint[2 * k] = new Point(0, 0);
						arrayOfPoint[2 * k + 1] = new Point(0, 165);
					}
				} else if (i6 == 3 || i6 == 10 || i6 == 12 || i6 == 21) {
					// A 2 x 2 grid of four cells, played three times.
					for (int k = 0; k < 3; k++) {
						arrayOfPoint[4 * k] = new Point(0, 0);
						arrayOfPoint[4 * k + 1] = new Point(165, 0);
						arrayOfPoint[4 * k + 2] = new Point(0, 165);
						arrayOfPoint[4 * k + 3] = new Point(165, 165);
					}
				} else if (i6 == 4) {
					// Sheet 4 is four columns wide: two full rows, three cells of the third row,
					// then one cell of a fourth.
					arrayOfPoint[0] = new Point(0, 0);
					arrayOfPoint[1] = new Point(165, 0);
					arrayOfPoint[2] = new Point(330, 0);
					arrayOfPoint[3] = new Point(495, 0);
					arrayOfPoint[4] = new Point(0, 165);
					arrayOfPoint[5] = new Point(165, 165);
					arrayOfPoint[6] = new Point(330, 165);
					arrayOfPoint[7] = new Point(495, 165);
					arrayOfPoint[8] = new Point(0, 330);
					arrayOfPoint[9] = new Point(165, 330);
					arrayOfPoint[10] = new Point(330, 330);
					arrayOfPoint[11] = new Point(0, 495);
				} else if (i6 == 6 || i6 == 18) {
					// Five cells of a two-column sheet played twice, then the first two again to
					// fill frames 10 and 11.
					for (int k = 0; k < 2; k++) {
						arrayOfPoint[5 * k] = new Point(0, 0);
						arrayOfPoint[(5 * k + 1)] = new Point(165, 0);
						arrayOfPoint[(5 * k + 2)] = new Point(0, 165);
						arrayOfPoint[(5 * k + 3)] = new Point(165, 165);
						arrayOfPoint[(5 * k + 4)] = new Point(0, 330);
					}
					arrayOfPoint[10] = new Point(0, 0);
					arrayOfPoint[11] = new Point(165, 0);
				} else if (i6 == 7) {
					// Sheet 7 plays eight cells of a three-column sheet, then its first four
					// again.
					arrayOfPoint[0] = new Point(0, 0);
					arrayOfPoint[1] = new Point(165, 0);
					arrayOfPoint[2] = new Point(330, 0);
					arrayOfPoint[3] = new Point(0, 165);
					arrayOfPoint[4] = new Point(165, 165);
					arrayOfPoint[5] = new Point(330, 165);
					arrayOfPoint[6] = new Point(0, 330);
					arrayOfPoint[7] = new Point(165, 330);
					arrayOfPoint[8] = new Point(0, 0);
					arrayOfPoint[9] = new Point(165, 0);
					arrayOfPoint[10] = new Point(330, 0);
					arrayOfPoint[11] = new Point(0, 165);
				} else if (i6 == 8 || i6 == 20) {
					// Six cells in a two-column, three-row sheet, played twice.
					for (int k = 0; k < 2; k++) {
						arrayOfPoint[6 * k] = new Point(0, 0);
						arrayOfPoint[(6 * k + 1)] = new Point(165, 0);
						arrayOfPoint[(6 * k + 2)] = new Point(0, 165);
						arrayOfPoint[(6 * k + 3)] = new Point(165, 165);
						arrayOfPoint[(6 * k + 4)] = new Point(0, 330);
						arrayOfPoint[(6 * k + 5)] = new Point(165, 330);
					}
				} else if (i6 == 11) {
					// Sheet 11 has twelve distinct cells, three columns by four rows.
					arrayOfPoint[0] = new Point(0, 0);
					arrayOfPoint[1] = new Point(165, 0);
					arrayOfPoint[2] = new Point(330, 0);
					arrayOfPoint[3] = new Point(0, 165);
					arrayOfPoint[4] = new Point(165, 165);
					arrayOfPoint[5] = new Point(330, 165);
					arrayOfPoint[6] = new Point(0, 330);
					arrayOfPoint[7] = new Point(165, 330);
					arrayOfPoint[8] = new Point(330, 330);
					arrayOfPoint[9] = new Point(0, 495);
					arrayOfPoint[10] = new Point(165, 495);
					arrayOfPoint[11] = new Point(330, 495);
				} else if ((i6 == 13) || (i6 == 15)) {
					// Sheets 13 and 15 play a 3 x 3 grid, then its top row again.
					arrayOfPoint[0] = new Point(0, 0);
					arrayOfPoint[1] = new Point(165, 0);
					arrayOfPoint[2] = new Point(330, 0);
					arrayOfPoint[3] = new Point(0, 165);
					arrayOfPoint[4] = new Point(165, 165);
					arrayOfPoint[5] = new Point(330, 165);
					arrayOfPoint[6] = new Point(0, 330);
					arrayOfPoint[7] = new Point(165, 330);
					arrayOfPoint[8] = new Point(330, 330);
					arrayOfPoint[9] = new Point(0, 0);
					arrayOfPoint[10] = new Point(165, 0);
					arrayOfPoint[11] = new Point(330, 0);
				}
				// Any animation still running for this seat is removed first, so each seat shows
				// at most one expression.
				if (chatEffects[pos] != null) {
					removeChild(chatEffects[pos]);
					chatEffects[pos] = null;
				}
				// onTimer advances it with advanceFrame each tick and removes it once its finished
				// flag is set.
				chatEffects[pos] = new FrameAnimation(
						arrayOfImageWidget, arrayOfPoint, 165, 165, 0);
				// Placed from effectX and effectY, not at the chat bubble.
				chatEffects[pos].setX(effectX[pos]);
				chatEffects[pos].setY(effectY[pos]);
				addChild(chatEffects[pos]);
			} else if (paramInt2 == 2) {
				// Type 2 is a stock phrase from ChatDialog.phrases; an index outside the array
				// shows nothing.
				if ((paramInt3 < 0)
						|| (paramInt3 >= ChatDialog.phrases.length)) {

					return;
				}
				// The stored phrase loses its first 2 characters for indices below 9 and its first
				// 3 from index 9 on.
				int k = paramInt3 >= 9 ? 3 : 2;
				chatBubbles[pos].setText(ChatDialog.phrases[paramInt3].substring(k));

				chatBacks[pos].setWidth(chatBubbles[pos].getWidth()
						+ 40);
				if ((pos == 1) || (pos == 2)) {
					chatBacks[pos].setX(750
							- chatBacks[pos].getWidth());
					chatBubbles[pos]
							.setX(chatBacks[pos].getX() + 20);
				}
				chatBubbles[pos].setEnabled(true);
				chatBacks[pos].setEnabled(true);
				chatShowTime[pos] = new Date().getTime();
			} else if (paramInt2 == 6) {
				// Type 6 expressions accept codes 21..30 and load expression22..expression31 as
				// 100 x 100 frames. The frame count depends on the sheet, from 20 to 28.
				if ((paramInt3 < 21) || (paramInt3 >= 31)) {
					return;
				}

				// Files are numbered from 1 here too, so code 21 loads expression22.
				int m = paramInt3 + 1;
				BitmapHolder localBitmapHolder2 = null;
				ImageWidget[] arrayOfImageWidget = null;
				Point[] arrayOfPoint = null;
				localBitmapHolder2 = App.textureFromAsset("chat/expression"
						+ m + ".png");
				// Sheet 22: seven cells in one row, played three times for 21 frames.
				if (m == 22) {
					arrayOfImageWidget = new ImageWidget[21];
					arrayOfPoint = new Point[21];
					for (int k = 0; k < 21; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 3; k++) {
						arrayOfPoint[7 * k] = new Point(0, 0);
						arrayOfPoint[(7 * k + 1)] = new Point(100, 0);
						arrayOfPoint[(7 * k + 2)] = new Point(200, 0);
						arrayOfPoint[(7 * k + 3)] = new Point(300, 0);
						arrayOfPoint[(7 * k + 4)] = new Point(400, 0);
						arrayOfPoint[(7 * k + 5)] = new Point(500, 0);
						arrayOfPoint[(7 * k + 6)] = new Point(600, 0);
					}
				} else if (m == 23) {
					// Sheet 23: a 7 x 2 grid of fourteen cells, played twice for 28 frames.
					arrayOfImageWidget = new ImageWidget[28];
					arrayOfPoint = new Point[28];
					for (int k = 0; k < 28; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 2; k++) {
						arrayOfPoint[14 * k] = new Point(0, 0);
						arrayOfPoint[(14 * k + 1)] = new Point(100, 0);
						arrayOfPoint[(14 * k + 2)] = new Point(200, 0);
						arrayOfPoint[(14 * k + 3)] = new Point(300, 0);
						arrayOfPoint[(14 * k + 4)] = new Point(400, 0);
						arrayOfPoint[(14 * k + 5)] = new Point(500, 0);
						arrayOfPoint[(14 * k + 6)] = new Point(600, 0);
						arrayOfPoint[(14 * k + 7)] = new Point(0, 100);
						arrayOfPoint[(14 * k + 8)] = new Point(100, 100);
						arrayOfPoint[(14 * k + 9)] = new Point(200, 100);
						arrayOfPoint[(14 * k + 10)] = new Point(300, 100);
						arrayOfPoint[(14 * k + 11)] = new Point(400, 100);
						arrayOfPoint[(14 * k + 12)] = new Point(500, 100);
						arrayOfPoint[(14 * k + 13)] = new Point(600, 100);
					}
				} else if ((m == 24) || (m == 26)) {
					// Sheets 24 and 26: two cells side by side, alternating twelve times.
					arrayOfImageWidget = new ImageWidget[24];
					arrayOfPoint = new Point[24];
					for (int k = 0; k < 24; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 12; k++) {
						arrayOfPoint[2 * k] = new Point(0, 0);
						arrayOfPoint[(2 * k + 1)] = new Point(100, 0);
					}
				} else if (m == 25) {
					// Sheet 25: eight cells in one row, played three times.
					arrayOfImageWidget = new ImageWidget[24];
					arrayOfPoint = new Point[24];
					for (int k = 0; k < 24; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 3; k++) {
						arrayOfPoint[8 * k] = new Point(0, 0);
						arrayOfPoint[(8 * k + 1)] = new Point(100, 0);
						arrayOfPoint[(8 * k + 2)] = new Point(200, 0);
						arrayOfPoint[(8 * k + 3)] = new Point(300, 0);
						arrayOfPoint[(8 * k + 4)] = new Point(400, 0);
						arrayOfPoint[(8 * k + 5)] = new Point(500, 0);
						arrayOfPoint[(8 * k + 6)] = new Point(600, 0);
						arrayOfPoint[(8 * k + 7)] = new Point(700, 0);
					}
				} else if (m == 27) {
					// Sheet 27: a six-column sheet read row by row, with four full rows and the
					// first cell of a fifth, 25 frames in all.
					arrayOfImageWidget = new ImageWidget[25];
					arrayOfPoint = new Point[25];
					for (int k = 0; k < 25; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					arrayOfPoint[0] = new Point(0, 0);
					arrayOfPoint[1] = new Point(100, 0);
					arrayOfPoint[2] = new Point(200, 0);
					arrayOfPoint[3] = new Point(300, 0);
					arrayOfPoint[4] = new Point(400, 0);
					arrayOfPoint[5] = new Point(500, 0);
					arrayOfPoint[6] = new Point(0, 100);
					arrayOfPoint[7] = new Point(100, 100);
					arrayOfPoint[8] = new Point(200, 100);
					arrayOfPoint[9] = new Point(300, 100);
					arrayOfPoint[10] = new Point(400, 100);
					arrayOfPoint[11] = new Point(500, 100);
					arrayOfPoint[12] = new Point(0, 200);
					arrayOfPoint[13] = new Point(100, 200);
					arrayOfPoint[14] = new Point(200, 200);
					arrayOfPoint[15] = new Point(300, 200);
					arrayOfPoint[16] = new Point(400, 200);
					arrayOfPoint[17] = new Point(500, 200);
					arrayOfPoint[18] = new Point(0, 300);
					arrayOfPoint[19] = new Point(100, 300);
					arrayOfPoint[20] = new Point(200, 300);
					arrayOfPoint[21] = new Point(300, 300);
					arrayOfPoint[22] = new Point(400, 300);
					arrayOfPoint[23] = new Point(500, 300);
					arrayOfPoint[24] = new Point(0, 400);
				} else if (m == 28) {
					// Sheet 28: nine cells in one row, played three times.
					arrayOfImageWidget = new ImageWidget[27];
					arrayOfPoint = new Point[27];
					for (int k = 0; k < 27; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 3; k++) {
						arrayOfPoint[9 * k] = new Point(0, 0);
						arrayOfPoint[(9 * k + 1)] = new Point(100, 0);
						arrayOfPoint[(9 * k + 2)] = new Point(200, 0);
						arrayOfPoint[(9 * k + 3)] = new Point(300, 0);
						arrayOfPoint[(9 * k + 4)] = new Point(400, 0);
						arrayOfPoint[(9 * k + 5)] = new Point(500, 0);
						arrayOfPoint[(9 * k + 6)] = new Point(600, 0);
						arrayOfPoint[(9 * k + 7)] = new Point(700, 0);
						arrayOfPoint[(9 * k + 8)] = new Point(800, 0);
					}
				} else if (m == 29) {
					// Sheet 29: four cells in one row, played six times.
					arrayOfImageWidget = new ImageWidget[24];
					arrayOfPoint = new Point[24];
					for (int k = 0; k < 24; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 6; k++) {
						arrayOfPoint[4 * k] = new Point(0, 0);
						arrayOfPoint[(4 * k + 1)] = new Point(100, 0);
						arrayOfPoint[(4 * k + 2)] = new Point(200, 0);
						arrayOfPoint[(4 * k + 3)] = new Point(300, 0);
					}
				} else if (m == 30) {
					// Sheet 30: a 10 x 2 grid, each cell shown once.
					arrayOfImageWidget = new ImageWidget[20];
					arrayOfPoint = new Point[20];
					for (int k = 0; k < 20; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					arrayOfPoint[0] = new Point(0, 0);
					arrayOfPoint[1] = new Point(100, 0);
					arrayOfPoint[2] = new Point(200, 0);
					arrayOfPoint[3] = new Point(300, 0);
					arrayOfPoint[4] = new Point(400, 0);
					arrayOfPoint[5] = new Point(500, 0);
					arrayOfPoint[6] = new Point(600, 0);
					arrayOfPoint[7] = new Point(700, 0);
					arrayOfPoint[8] = new Point(800, 0);
					arrayOfPoint[9] = new Point(900, 0);
					arrayOfPoint[10] = new Point(0, 100);
					arrayOfPoint[11] = new Point(100, 100);
					arrayOfPoint[12] = new Point(200, 100);
					arrayOfPoint[13] = new Point(300, 100);
					arrayOfPoint[14] = new Point(400, 100);
					arrayOfPoint[15] = new Point(500, 100);
					arrayOfPoint[16] = new Point(600, 100);
					arrayOfPoint[17] = new Point(700, 100);
					arrayOfPoint[18] = new Point(800, 100);
					arrayOfPoint[19] = new Point(900, 100);
				} else if (m == 31) {
					// Sheet 31: six cells in one row, played four times.
					arrayOfImageWidget = new ImageWidget[24];
					arrayOfPoint = new Point[24];
					for (int k = 0; k < 24; k++) {
						arrayOfImageWidget[k] = new ImageWidget(
								localBitmapHolder2, 100, 100);
					}
					for (int k = 0; k < 4; k++) {
						arrayOfPoint[6 * k] = new Point(0, 0);
						arrayOfPoint[(6 * k + 1)] = new Point(100, 0);
						arrayOfPoint[(6 * k + 2)] = new Point(200, 0);
						arrayOfPoint[(6 * k + 3)] = new Point(300, 0);
						arrayOfPoint[(6 * k + 4)] = new Point(400, 0);
						arrayOfPoint[(6 * k + 5)] = new Point(500, 0);
					}
				}
				if (chatEffects[pos] != null) {
					removeChild(chatEffects[pos]);
					chatEffects[pos] = null;
				}
				// Frames are 100 x 100 here; the seat's previous expression was removed just
				// above.
				chatEffects[pos] = new FrameAnimation(
						arrayOfImageWidget, arrayOfPoint, 100, 100, 0);
				chatEffects[pos].setX(effectX[pos]);
				chatEffects[pos].setY(effectY[pos]);
				addChild(chatEffects[pos]);
			}
		}
	}

	public void setPlayerInfo(int arg1, AccountState arg2) {
		// arg1 is both the seat index and the position passed to setPlayer, so it must be a seat
		// from 0 to 3, not a chair.
		players.seats[arg1].setPlayer(arg1, arg2);
	}

	@Override
	public void onTimer(long time) {
		// Each tick runs in this order: controls, bubble expiry, seats, move animations, dice
		// roll, desk effects, expressions, gift overlays, notice banner, the post-round wait, and
		// last the VIP flash.
		if (controls != null) {
			controls.onTimer(time);
		}
		for (int i1 = 0; i1 < 4; i1++) {
			if (this.chatShowTime[i1] != 0L) {
				// A chat bubble hides noticeTimeout ms (4000 by default) after it was shown. A
				// show time of 0 means the slot is empty.
				if (time - this.chatShowTime[i1] > MahjongTablePage.noticeTimeout) {
					clearChatSlot(i1);
				}
			}
		}

		players.update(time);

		this.removedItems.clear();

		// Finished animations are collected in removedItems and removed after the loop. Removing
		// them while iterating tablePlayers would break the iterator.
		Iterator it_a = tablePlayers.iterator();
		MoveAnimation localMoveAnimation;
		while (it_a.hasNext()) {
			localMoveAnimation = (MoveAnimation) it_a.next();
			localMoveAnimation.update(time);
			if (localMoveAnimation.finished == true) {
				this.removedItems.add(localMoveAnimation);
				// Each finished move animation re-sorts the local hand, so a tile that was flying
				// in ends up in order.
				players.seats[0].seatControl.layoutTiles();
			}
		}
		// The dice panel gets its tick before finished animations are taken out of tablePlayers.
		menuView.onRollTick(Long.valueOf(time));
		tablePlayers.removeAll(this.removedItems);

		tileFactory.update(time);

		// A finished expression is removed and its slot set to null, so onPlayerEvent starts the
		// next one on an empty slot.
		for (int i2 = 0; i2 < this.chatEffects.length; i2++) {
			if (this.chatEffects[i2] != null) {
				this.chatEffects[i2].advanceFrame(time);
				if (this.chatEffects[i2].finished == true) {
					removeChild(this.chatEffects[i2]);
					this.chatEffects[i2] = null;
				}
			}
		}
		// The egg animation loops until 3100 ms after deskStartTime, then hides itself.
		if (this.dengView != null) {
			if (dengView.isEnabled() == true)
				if (time - this.deskStartTime < 3100L) {// 如果在3.1秒之内的话
					this.dengView.update(time);
				} else {
					this.dengView.setEnabled(false);
				}
		}
		// The flower animation uses the same 3100 ms window, timed from lastChatTime.
		if (this.flowerView != null) {
			if (flowerView.isEnabled() == true)
				if (time - this.lastChatTime < 3100L) {
					this.flowerView.update(time);
				} else {
					this.flowerView.setEnabled(false);
				}
		}
		// The notice banner clears 15 s after showNotice.
		if (this.noticeLabel.isEnabled())
			if (time - this.noticeTime > 15000L) {
				this.noticeLabel.setText("");
				this.noticeLabel.setEnabled(false);
				this.noticeBack.setEnabled(false);
			}
		// gameState 4 is the waiting phase after resetGame. The result panel opens once more than
		// 3 s have passed, checked at most once per second through lastClickTime.
		if (gameState == 4) {
			System.out.println(0);
			// Whole seconds since resetGame began the wait; for example, 4500 ms gives 4.
			int i4 = (int) (time - roundStartTime) / 1000;
			// The result panel is pushed only while AccountLayer exists and is hidden. Once it is
			// enabled, this branch stops running.
			if (AccountLayer.instance != null
					&& !AccountLayer.instance.isEnabled()) {
				System.out.println(1);
				if (time - this.lastClickTime > 1000L) {
					this.lastClickTime = time;
					System.out.println(2);
					if (i4 > 3) {// 超过三秒钟
						System.out.println(3);
						if (AccountLayer.instance != null) {
							System.out.println(4);
							AccountLayer.instance.setEnabled(true);
							App.dispatcher
									.pushScene(AccountLayer.instance);
						}
					}
				}
			}

			// The displayed countdown runs 5 s short of turnSeconds. For example, with turnSeconds
			// 19 and 4 s elapsed it shows 10. It is not shown once it goes negative.
			int seconds = turnSeconds - i4 - 5;
			if (seconds >= 0) {
				AccountLayer.updateCountdown(seconds);
			}
			// When the wait runs out, state returns to 3 and a HandsUpCommand is sent. This repeats
			// while roundCount is 0, 1 or 2, and the fourth timeout leaves the table through
			// requestLeave.
			if (time - roundStartTime > turnSeconds * 1000) {
				// Leaving state 4 stops this whole block until resetGame sets the state again.
				gameState = 3;
				if (roundCount++ < 3) {
					HandsUpCommand c = new HandsUpCommand();
					HallApp.getInstance().trySend(c);
				} else {
					requestLeave();
				}
			}
		}
		// The VIP flash plays for 4500 ms from vipEffectTime, then hides.
		if (vipView != null) {
			if (vipView.isEnabled() == true)
				if (time - this.vipEffectTime < 4500L) {
					this.vipView.update(time);
				} else {
					this.vipView.setEnabled(false);
				}
		}
	}

	@Override
	public void onPlayerSeat(long userID, int chairID) {// 当有用户加入坐下
		int pos = toSeat(chairID);// 座位
		AppLogger.logDebug(null, "用户坐下，chairID=" + chairID + ",pos=" + pos + ", userID="
				+ userID);
		// Any chair that maps to seat 0..3 is a sit-down. Everything else, such as -1 from a
		// negative chair, is a stand-up, matched by account number across all seats.
		if (pos >= 0 && pos < 4) {
			AppLogger.logDebug(null, "用户开始坐下");
			// GameContext.playerInfo is keyed by user id; a user with no entry gives null here.
			AccountState info = (AccountState) GameContext.playerInfo.get(userID);
			// timestamp stores the user id and seatIndex the server chair. onGameOver and
			// restoreGame find players through timestamp.
			players.seats[pos].timestamp = userID;
			players.seats[pos].seatIndex = chairID;
			players.seats[pos].showInfoLayer();
			players.seats[pos].setPlayer(pos, info);
		} else {
			// Every seat is scanned, so a user shown in more than one seat is cleared from each of
			// them.
			for (int i1 = 0; i1 < players.seats.length; i1++) {
				AppLogger.logDebug(null, "用户站起，chairID=" + chairID + ",pos=" + pos);
				if (players.seats[i1].player != null
						&& players.seats[i1].player.accountNo == userID) {
					// A leaving player who had shown ready is taken back out of passCount, so the
					// count onPlayerReady keeps stays equal to the icons on screen.
					if (players.seats[i1].readyIcon.isEnabled()) {
						passCount--;
					}
					players.seats[i1].resetSeat();
				}
			}
		}
	}

	@Override
	public void onGift(long fromUser, long toUser, int eventCode) {
		int i4 = -1;
		AccountState sender = null, targetInfo = null;
		// Sender and receiver are matched only among seated players, and with no seated receiver
		// nothing is shown. The sender must also be seated, since its nickname is read without a
		// check.
		for (int i5 = 0; i5 < 4; i5++) {
			if (players.seats[i5].player != null) {
				if (players.seats[i5].player.accountNo == fromUser)
					sender = players.seats[i5].player;
				if (players.seats[i5].player.accountNo == toUser) {
					targetInfo = players.seats[i5].player;
					i4 = i5;
				}
			}
		}
		if (i4 != -1) {
			int xx = players.seats[i4].head.getX();
			int yy = players.seats[i4].head.getY();
			// Code 19 is a flower, which adds a star to the receiver and plays sound 22. Code 20
			// is an egg, which adds to combo and plays sound 21. Both animations are placed at the
			// receiver's head and re-added so they draw on top.
			if (eventCode == 19) {// 如果是鲜花，则送鲜花动画
				App.dispatcher.showToast(new StringBuilder(
						String.valueOf(sender.nickname)).append("给")
						.append(targetInfo.nickname).append("送来一束鲜花~")
						.toString(), 3);
				// attributes, indexed by GameContext.protocolVersion, holds the receiver's
				// GameResult; its stars count grows by one.
				GameResult localGameResult2 = (GameResult) targetInfo.attributes
						.get((int) GameContext.protocolVersion);
				localGameResult2.stars += 1;
				flowerView.setY(yy - 12);
				flowerView.setX(xx - 12);
				flowerView.setEnabled(true);
				removeChild(flowerView);
				addChild(flowerView);
				// loop keeps the frames cycling until onTimer's 3100 ms window ends.
				flowerView.loop = true;
				lastChatTime = new Date().getTime();
				playSoundById(22);
			} else if (eventCode == 20) {// 如果是鸡蛋，则送鸡蛋动画
				App.dispatcher.showToast(
						new StringBuilder(String.valueOf(sender.nickname))
								.append("向").append(targetInfo.nickname)
								.append("砸了一颗鸡蛋~").toString(), 3);
				GameResult localGameResult1 = (GameResult) targetInfo.attributes
						.get((int) GameContext.protocolVersion);
				localGameResult1.combo += 1;
				dengView.setY(yy - 12);
				dengView.setX(xx - 14);
				dengView.setEnabled(true);
				dengView.loop = true;
				deskStartTime = new Date().getTime();
				playSoundById(21);
				removeChild(dengView);
				addChild(dengView);
			}
		}
	}

	/**
	 * Expects at least four values: x, y, width, height.
	 */
	public void setRect(Widget paramWidget, int[] paramArrayOfInt) {
		setRect(paramWidget, paramArrayOfInt[0], paramArrayOfInt[1],
				paramArrayOfInt[2], paramArrayOfInt[3]);
	}

	public void onRawData(byte[] bytes) {
		// Forwards the bytes unchanged to controls.showActions.
		MahjongTablePage.controls.showActions(bytes);
	}

	@Override
	public void onGameOver(int[] countdowns, int[] indices, int[] offsets) {
		for (int i1 = 0; i1 < 4; i1++) {
			// i1 runs over chairs, and toSeat turns each one into the seat whose timestamp, the
			// user id, finds the player. For example, with chairId 1, chair 0 maps to seat 3.
			int CountdownIndex = toSeat(i1);
			AccountState info = (AccountState) GameContext.playerInfo
					.get(players.seats[CountdownIndex].timestamp);// 该座位所对应用户
			// Chairs without a known player are skipped, and their gold labels keep the old text.
			if (info != null) {
				// offsets is indexed by chair. Each change is added to that player's gold,
				// which is what the gold label shows.
				info.gold += offsets[i1];// 该用户的积分
				players.seats[CountdownIndex].goldLabel.setText(new StringBuilder(
						String.valueOf(info.gold)).toString());
			}
		}
		
		// Stores the local player's updated total, so seat 0 must hold a player here.
		GameContext.gold = players.seats[0].player.gold;
		// The ready button is enabled and re-added so it draws above the other controls, and the
		// auto button is turned off for the next round.
		if (MahjongTablePage.controls != null) {
			MahjongTablePage.controls.hideActions();
			MahjongTablePage.controls.readyButton.setEnabled(true);
			MahjongTablePage.controls.removeChild(MahjongTablePage.controls.readyButton);
			MahjongTablePage.controls.addChild(MahjongTablePage.controls.readyButton);
			MahjongTablePage.controls.setEnabled(true);
			MahjongTablePage.controls.autoButton.setEnabled(false);
		}
		// countdowns is indexed by chair too. The local player's entry is at GameContext.chairId.
		if (active)
			matchScore += countdowns[GameContext.chairId];
		// In match mode the local chair's entry is added to the match total, which onMatchScore
		// may later replace with the server's figure. The same entry goes to the settlement panel
		// with the room's attack value.
		AccountLayer.updateScore(countdowns[GameContext.chairId], roomInfo.attack);
	}

	@Override
	public boolean tryHandleMessage(Packet packet) {
		AppLogger.logDebug(null, "收到未处理的麻将消息");
		// Routes mahjong commands 5379..5395 to MessageHandlers. True is returned for every
		// packet, including commands not listed here.
		switch (packet.header.id) {
		case 5379:
			AppLogger.logDebug(null, "收到断线信息");
			MessageHandlers.onRestore(this, packet);
			break;
		case 5380:
			AppLogger.logDebug(null, "收到角色通知消息,并开始游戏");
			MessageHandlers.onRoundStart(this, packet);
			break;
		case 5382:
			AppLogger.logDebug(null, "收到操作信息");
			MessageHandlers.onAction(this, packet);
			break;
		case 5383:
			AppLogger.logDebug(null, "收到确认操作信息2");
			MessageHandlers.onActionOffer(this, packet);
			break;
		case 5384:
			AppLogger.logDebug(null, "收到结算信息");
			MessageHandlers.onSettlement(this, packet);
			break;
		case 5385:
			AppLogger.logDebug(null, "收到托管信息");
			MessageHandlers.onAutoPlay(this, packet);
			break;
		case 5392:
			AppLogger.logDebug(null, "收到等待时间指向信息2");
			MessageHandlers.onTurn(this, packet);
			break;
		case 5393:
			AppLogger.logDebug(null, "收到亮牌信息");
			MessageHandlers.onHandUpdate(this, packet);
			break;
		case 5394:
			AppLogger.logDebug(null, "收到补花信息");
			MessageHandlers.onFlowers(this, packet);
			break;
		case 5395:
			AppLogger.logDebug(null, "收到掷骰子信息");
			MessageHandlers.onDice(this, packet);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean dispatchTouch(Widget paramWidget, int paramInt1,
			int paramInt2) {
		// Only the first matching branch runs. It is chosen by widget and, for the shared confirm
		// button, by Toast.dialogId.
		if (paramWidget == buyButton) {
			AppLogger.logDebug("", "  ~~点击游戏中购买 ！！！");
			int i = 0;
			GoodsItem goods = null;
			while (true) {
				if (i >= roomInfo.goodsIds.length)
					break;
				// Quick buy uses the first of the room's goodsIds that the goods catalogue knows.
				// If none are known, nothing is shown.
				goods = GameContext.findGoods(roomInfo.goodsIds[i]);
				if (goods != null) {
					break;
				}
				i++;
			}
			if (goods == null) {
				AppLogger.logDebug(null, "房间item数据中没有对应的商品数据，导致引导进商城");
			} else {
				// The dialog uses this page as its listener, so its OK button comes back here as
				// Toast.confirmButton with dialogId 1.
				Toast.show(goods.name + "。金额" + goods.getPriceText()
						+ "元，点击确定后可购买，如有任何疑问，请致电客服：4000000000.", this, -1, true);
				// Dialog ids tell this method's OK branches apart: 1 is quick buy, 101 is trumpet
				// purchase, 121 follows a completed trumpet purchase, and 2 is quit confirmation.
				Toast.dialogId = 1;
				// An analytics event is logged, under a different name for first-day players.
				if (GameContext.isFirstDay())
					MobclickAgent.onEvent(App.activity, "NewGameQuickBuy");
				else {
					MobclickAgent.onEvent(App.activity, "GameQuickBuy");
				}
			}
		} else if (paramWidget == Toast.confirmButton && Toast.dialogId == 1) {
			// The same first-known-goods search runs again on OK, so the item bought is the one
			// shown unless the catalogue changed in between.
			int i = 0;
			GoodsItem goods = null;
			while (true) {
				if (i >= roomInfo.goodsIds.length)
					break;
				goods = GameContext.findGoods(roomInfo.goodsIds[i]);
				if (goods != null) {
					break;
				}
				i++;
			}
			if (goods != null) {
				ItemInfo itemInfo = (ItemInfo) GameContext.paymentMap
						.get(String.valueOf(goods.goodsId));

				// The request carries goodsId, typeId and ID_1, which is 1, as a short.
				ShortIntMessage _serIntMessage = new ShortIntMessage(
						goods.goodsId, goods.typeId, (short) ID_1);
				HallApp.getInstance().trySend(_serIntMessage);

				if (GameContext.isFirstDay())
					MobclickAgent.onEvent(App.activity, "NewGameQuickBuyOk");
				else {
					MobclickAgent.onEvent(App.activity, "GameQuickBuyOk");
				}
			} else {
				AppLogger.logDebug(null, "房间item数据中没有对应的商品数据，导致错误");
			}
			// Sound 24 is "button", and it plays whether or not a product was found.
			playSoundById(24);
		} else if (paramWidget == reportView) {
			// Touching reportView closes the game menu if there is one.
			if (controls.gameMenu != null)
				controls.gameMenu.close();
		} else if (paramWidget == trumpetView) {
			// No cache entry for TRUMPET_TYPE means the player has no trumpet. A one-day trumpet product
			// whose paymentMap entry has type -2 is then offered for purchase. Otherwise the message
			// input opens.
			if (GameContext.cache.get(TRUMPET_TYPE) == null) {
				Iterator localArrayList1 = GameContext.goodsList.iterator();
				while (true) {
					if (!localArrayList1.hasNext())
						break;
					GoodsItem localGoodsItem = (GoodsItem) localArrayList1
							.next();
					if ((localGoodsItem.typeId != TRUMPET_TYPE)
							|| (localGoodsItem.validDays != 1)
							|| (!GameContext.paymentMap.containsKey(String
									.valueOf(localGoodsItem.goodsId)))
							|| (((ItemInfo) GameContext.paymentMap
									.get(String.valueOf(localGoodsItem.goodsId))).type != -2))
						continue;
					// The first matching product is kept in pendingItem for the dialog 101
					// confirmation.
					this.pendingItem = localGoodsItem;
					break;
				}
				if (this.pendingItem != null) {
					Toast.show("对不起，您还没有小喇叭，是否使用"
							+ this.pendingItem.priceFen + "金币购买一个小喇叭？",
							this, -1, true);
					Toast.dialogId = 101;
				} else {
					Toast.show("对不起，您还没有小喇叭，无相应商品信息，请到商店购买需要的道具",
							this, -1, false);
				}
			} else {
				showInputDialog();
			}
		} else if (paramWidget == Toast.confirmButton && Toast.dialogId == 101) {
			if (this.pendingItem != null) {
				// The third field is validDays, which the scan above required to be 1.
				ShortIntMessage _serIntMessage = new ShortIntMessage(
						this.pendingItem.goodsId, this.pendingItem.typeId,
						(short) this.pendingItem.validDays);
				HallApp.getInstance().trySend(_serIntMessage);
			}
			// The event name carries the goods id; for example, goods 305 logs Buy305, or
			// NewBuy305 on the first day.
			if (GameContext.isFirstDay())
				MobclickAgent.onEvent(App.activity, "NewBuy"
						+ this.pendingItem.goodsId);
			else
				MobclickAgent.onEvent(App.activity, "Buy" + this.pendingItem.goodsId);
		} else if (paramWidget == Toast.confirmButton && Toast.dialogId == 121) {
			AppLogger.logError("Lanford", "完成购买小喇叭");
			// Dialog 121 opens the input only when the cache now holds a positive trumpet count.
			if ((GameContext.cache.get(TRUMPET_TYPE) != null)
					&& (((Integer) GameContext.cache.get(TRUMPET_TYPE)).intValue() > 0))
				showInputDialog();
		} else if (paramWidget == Toast.confirmButton && Toast.dialogId == 2) {
			// Set to -1 before calling requestLeave so that it skips the confirmation and actually
			// leaves.
			gameState = -1;
			instance.requestLeave();
		}
		// Every touch is also passed to controls, whatever branch ran above, and false is always
		// returned.
		controls.highlightExposedFor(paramWidget);
		return false;
	}

	@Override
	public void onRelease(int value) {
		// Value 4 takes the normal leave path, including the in-game confirmation; other values
		// are ignored.
		switch (value) {
		case 4:
			requestLeave();
			break;
		default:
			break;
		}

	}

	public void startRound(int countdown, byte firstTurn) {
		for (int i = 0; i < 4; i++)
			players.clearTurn();
		// The action buttons are hidden only when the first turn belongs to another seat, since
		// seat 0 is the local player.
		if (firstTurn != 0)
			controls.hideActions();
		players.startTurn(countdown, firstTurn);
	}

	@Override
	public void onRatingChange(int arg1, AccountState arg2) {
	}

	@Override
	public void onPlayerInfo(long arg1) {
	}

	@Override
	public void onPlayerEnter(long userId, int chairId) {
		// Only users already in GameContext.playerInfo are considered; others enter without any
		// effect.
		if (GameContext.playerInfo.containsKey(userId)) {
			int pos = -1;
			AccountState info = (AccountState) GameContext.playerInfo.get(userId);
			if (info != null
					&& (((GameResult) info.attributes
							.get((int) GameContext.protocolVersion)).timestamp > 0l)) {
				// The VIP flash plays once, at the seat's bubbleX and bubbleY point, only for
				// players whose result timestamp is positive.
				pos = toSeat(chairId);
				if (pos >= 0) {
					int x = MahjongTablePage.bubbleX[pos],
					y = MahjongTablePage.bubbleY[pos];
					MahjongTablePage.this.vipView.setY(y);
					MahjongTablePage.this.vipView.setX(x);
					MahjongTablePage.this.vipView.setEnabled(true);
					MahjongTablePage.this.vipView.loop = false;// 只播一次
					// reset restarts the frames, so each entrance plays the flash from its first
					// frame.
					MahjongTablePage.this.vipView.reset();
					MahjongTablePage.this.vipEffectTime = new Date().getTime();
				}
			}
		}
	}

	/**
	 * Rebuilds a table in progress from a GameRecordPacket. It resets round state and sends ready
	 * first, then sets gameState to 1 so that leaving asks for confirmation. After that it refills
	 * each seat's melds, hand, discards and flags from the record.
	 */
	@Override
	public void restoreGame(Packet message) {
		resetGame();
		// This ReadyStatePacket is sent with ready left at its default, unlike sendReady, which
		// sets it to true.
		HallApp.getInstance().trySend(new ReadyStatePacket());
		MessageHandlers.canAct = false;
		MessageHandlers.waiting = true;
		controls.pendingFirstTile = true;
		// A tap on the game menu's close button is simulated, so the menu is shut before the table
		// is rebuilt.
		controls.gameMenu.dispatchTouch(controls.gameMenu.closeButton, 0, 0);

		gameState = 1;
		GameRecordPacket record = (GameRecordPacket) message;
		GameContext.roomId = record.startTime;
		GameContext.taskId = record.maxRounds;
		// GameContext.chairId must be set here, before any toSeat call below, because toSeat
		// measures every chair relative to it.
		GameContext.chairId = record.gameType;
		short playerCount = record.playerCount;
		// record.version is the dealer's chair, as the dealer check at the end of the loop shows;
		// its seat sets the table's orientation.
		players.rotateOrientation(toSeat(record.version));

		// Seat i0 shows chair (gameType + i0) % 4, the inverse of toSeat. For example, with
		// gameType 2, seats 0, 1, 2, 3 show chairs 2, 3, 0, 1. Every per-player array in the
		// record is indexed by that chair i1, not by the seat.
		for (int i0 = 0; i0 < 4; i0++) {
			players.seats[i0].startRound();
			int i1 = (record.gameType + i0 + 4) % 4;
			long l2 = record.scores[i1];
			// scores[i1] is a user id here: it keys playerInfo and becomes the seat's timestamp.
			AccountState info = (AccountState) GameContext.playerInfo.get(l2);
			players.seats[i0].setPlayer(i0, info);
			players.seats[i0].timestamp = l2;
			// seatIndex keeps the chair i1, which toRelativeSeat later reads from seat 0.
			players.seats[i0].seatIndex = i1;
			currentRound = record.finalScore;
			players.seats[i0].seatControl.reset();
			players.seats[i0].startRound();

			// Melds are rebuilt per chair: chows from handRanks with kickers, pongs from
			// boardCards with the source chair in discardPile, kongs from showdownHands with
			// muckedHands, and concealed kongs from sidePots.
			for (int i6 = 0; i6 < record.handRanks[i1].length; i6++) {
				byte b1 = record.kickers[i1][i6];
				byte b2 = record.handRanks[i1][i6];
				players.seats[i0].seatControl.addChow(b2, b1);
			}
			for (int i6 = 0; i6 < record.boardCards[i1].length; i6++) {
				byte b1 = record.boardCards[i1][i6];
				// Source chairs are turned into seats; for example, with gameType 2, chair 0
				// becomes seat 2.
				byte b2 = (byte) toSeat(record.discardPile[i1][i6]);
				players.seats[i0].seatControl.addPong(b1, b2);
			}
			for (int i6 = 0; i6 < record.showdownHands[i1].length; i6++) {
				byte b1 = record.showdownHands[i1][i6];
				byte b2 = (byte) toSeat(record.muckedHands[i1][i6]);
				players.seats[i0].seatControl.addKong(b1, b2);
			}
			for (int i6 = 0; i6 < record.sidePots[i1].length; i6++) {
				byte k = record.sidePots[i1][i6];
				players.seats[i0].seatControl.addConcealedKong(k);
			}
			// The melds laid out above leave other seats a drawn tile that the record doesn't hold.
			if (i0 != 0 && players.seats[i0].seatControl.drawnTile != null)
				players.seats[i0].seatControl.removeFirst((byte) 0, false);
			if (i0 == 0) {
				// Only seat 0 fills its hand from actionLog, with one insertSpecial per entry and
				// the entry's index.
				for (int i6 = 0; i6 < record.actionLog[i1].length; i6++) {
					players.seats[i0].seatControl.insertSpecial(
							record.actionLog[i1][i6], i6);
				}
			}
			// allIn[i1] drives both the ting icon and the hand's isOpen flag.
			players.seats[i0].tingIcon.setEnabled(record.allIn[i1]);
			boolean b1 = players.seats[i0].seatControl.isOpen = record.allIn[i1];
			if (b1 == true) {
				// Other seats rebuild from actionLog only when folded is set and the log is not
				// empty. Seat 0 rebuilds whenever folded is set, refreshing before and after.
				if (i0 != 0) {
					boolean b2 = players.seats[i0].seatControl.loadPending = record.folded[i1];

					if (b2 == true && record.actionLog[i1].length > 0) {

						players.seats[i0].seatControl
								.rebuildFrom(record.actionLog[i1]);
					}
				} else {
					((PlayerHand) players.seats[i0].seatControl).refreshAll();

					boolean b2 = players.seats[i0].seatControl.loadPending = record.folded[i1];
					if (b2 == true) {
						((PlayerHand) players.seats[i0].seatControl)
								.rebuildFrom(record.actionLog[i1]);
						((PlayerHand) players.seats[i0].seatControl)
								.refreshAll();
					}
				}
			}
			for (int i6 = 0; i6 < record.winners.length; i6++) {
				players.seats[i0].setHeadVisible(record.winners[i1]);
			}
			System.out.println(i0 + ":出牌数:" + record.holeCards[i1].length);
			// Discards are replayed in order from holeCards, and lastTile is cleared once they are
			// all in.
			for (int i6 = 0; i6 < record.holeCards[i1].length; i6++) {
				if (i0 == 0) {
					System.out.println(i6);
				}
				players.seats[i0].discardView
						.addTile(record.holeCards[i1][i6]);
			}
			SeatTileArea discardArea = players.seats[i0].discardView;
			discardArea.lastTile = null;
			players.seats[i0].showFlowers((int) record.seatTypes[i1],
					false);
			// 庄位置
			if (i1 == record.version) {
				players.seats[i0].dealerIcon.setEnabled(true);
			}
		}
		controls.hideActions();
		// The waiting tiles are recomputed only when the local hand is open.
		if (players.seats[0].seatControl.isOpen) {
			controls.computeWaitingTiles();
			// 手牌刷新
			players.seats[0].seatControl.refreshAll();
		}
		// Actions are shown from record.title after hideActions above, so only the restored offer
		// stays visible.
		controls.showActions(record.title);
		// The turn goes to the seat of chair playerCount, with the record's duration as the
		// countdown. For example, with gameType 1, chair 0 is seat 3.
		startRound(record.duration, (byte) toSeat(record.playerCount));
	}

	@Override
	public void showNotice(String content) {
		AppLogger.logDebug(null, "showNotice");
		// The text is set before measuring, so getWidth below reflects it; for example, a label
		// 300 pixels wide starts at x 250.
		noticeLabel.setText(content);
		// Centred on an 800-pixel-wide layout. Removing and re-adding both views puts the banner
		// above anything added since.
		noticeLabel.setX((800 - noticeLabel.getWidth()) / 2);
		noticeLabel.setEnabled(true);
		noticeBack.setEnabled(true);
		removeChild(noticeBack);
		removeChild(noticeLabel);
		addChild(noticeBack);
		addChild(noticeLabel);
		noticeTime = new Date().getTime();
	}

	// The match's wait message: the player's place, the players left and the tables still playing.
	@Override
	public void onMatchWait(Packet packet) {
		// Stores the rank here, the total users in currentRoomInfo.reserved and the remaining
		// tables in GameContext.minBet, and updates the waiting frame only when it is open.
		MatchWaitCommand wait = (MatchWaitCommand) packet;
		matchRank = wait.rank;
		GameContext.currentRoomInfo.reserved = wait.totalUsers;
		GameContext.minBet = wait.remainingTables;
		if (MatchWaitingFrame.instance != null)
			MatchWaitingFrame.instance.setRemainingTables(wait.remainingTables);
	}

	@Override
	public void onMatchScore(int score, int rank) {
		matchScore = score;
		matchRank = rank;
	}

	@Override
	public void receivePacket(Packet packet) {
		// Every packet reaching here is treated as a ChatCommand; onPlayerEvent then shows its
		// text, expression or phrase.
		ChatCommand message = (ChatCommand) packet;
		onPlayerEvent(message.fromUserId, message.type,
				message.index, message.text);
		if (message.type == 2) {
			// msgId is taken as the speaker's chair. That seat must hold a player, because gender
			// is read without a check.
			int i1 = toSeat(message.msgId);
			AccountState localPlayerElement1 = players.seats[i1].player;
			// The phrase sound depends on the speaker's gender. Gender 0 uses soundNames from
			// index 40 ("2000"…), and the other gender uses those from index 28 ("1000"…). For
			// example, phrase 3 plays "2003" or "1003". Values above 11 fall past the table.
			playSoundById(localPlayerElement1.gender == 0 ? 40 + message.index
					: 28 + message.index);
		}
	}

	public void showRemainCount(int paramInt) {
		String str = "剩余牌数 " + paramInt + "张";
		// Measured at size 18, the label's size from the constructor, in order to centre it. For
		// example, text 150 wide on a screen 800 wide starts at x 325.
		float f = TextLabel.measureText(str, 18.0f);
		infoLabel.setText(str);
		infoLabel.setX((int) (this.screenWidth() - f) / 2);
		infoLabel.setEnabled(true);
	}

	@Override
	public void onPlayerReady(int userId) {
		// Ready notices are ignored once onRoundReset has marked the round as playing. resetGame
		// clears that flag again.
		if (isPlaying)

			return;
		// userId goes through toSeat, so it is a chair number, not an account number.
		int pos = toSeat(userId);
		if (pos >= 0 && pos < 4) {
			// A seat counts toward passCount only the first time its ready icon turns on, so a
			// repeated ready for one seat is not counted twice.
			if (!players.seats[pos].readyIcon.isEnabled()) {
				passCount++;
			}
			// The fourth ready player resets the counter and shows all seats instead of another
			// ready icon.
			if (passCount < 4)
				players.seats[pos].setReadyVisible(true);
			else {
				// For example, the fourth distinct seat raises passCount from 3 to 4, so it lands
				// here and the count starts again at 0.
				passCount = 0;
				players.showAll();
			}
			// When the local player is ready, the remaining-tile label is cleared and the turn
			// state is reset through clearTurn.
			if (pos == 0) {
				infoLabel.setText("");
				players.clearTurn();
			}
		}
	}

	@Override
	public void onTrumpetCount(int paramInt) {
	}

	@Override
	public void onStatusChange(int paramInt) {
	}

	public void onPrepareRound() {
	}

	@Override
	public void onLevelChange(int seatIndex) {

	}

	@Override
	public void onRoundReset() {
		// From here until resetGame, onPlayerReady ignores ready notices.
		isPlaying = true;
		players.reset();
	}

	// The next match game: the table as after entering.
	@Override
	public void onGameReset() {
		resetStatic();
	}

	@Override
	public void requestLeave() {
		AppLogger.logDebug("", "DoBack _isPlaying=" + isPlaying);
		// gameState 1 means a round is in play, so leaving first asks for confirmation as dialog
		// 2. Confirming in dispatchTouch sets gameState to -1 and calls this again, which then
		// takes the leave branch.
		if (gameState == 1) {
			AppLogger.logDebug("", "提示：您正在游戏中，强行退出可能会导致本局落败");
			Toast.show("您正在游戏中，强行退出可能会导致本局落败。请问确定退出吗？", this);
			Toast.dialogId = 2;
			MobclickAgent.onEvent(App.activity, "QuitGame");
		} else {
			// Teardown before the request: the desk effect is removed, controls and seats are
			// reset, the info label is hidden and all sound is stopped.
			removeChild(effectAnim);
			controls.resetTable();
			players.refresh();
			infoLabel.setEnabled(false);
			stopEffects();
			stopMusic();
			AppLogger.logDebug("", "不在游戏中，则发送请求后返回");
			// The leave request carries the desk start time in x and -1 in y.
			EnterRoomCommand executeReq = new EnterRoomCommand();
			executeReq.x = (int) GameContext.userId;
			executeReq.y = -1;
			HallApp.getInstance().trySend(executeReq);
		}

	}

	@Override
	public void sendReady() {
		ReadyStatePacket task = new ReadyStatePacket();
		task.ready = true;
		HallApp.getInstance().trySend(task);
	}

	@Override
	public void onPrepare() {
	}

	// The match is over (after its award): the table leaves match mode.
	@Override
	public void onMatchEnd() {
		active = false;
	}

	public void showInputDialog() {
		// A new field and dialog are built on every call, so inputField always refers to the
		// latest dialog's field.
		inputField = new EditText(App.activity);
		inputField.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Trumpet messages are limited to 23 characters. Sending is handled by SendNoticeListener.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				23) });
		inputField.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		// Plain text input; HideReturnsTransformationMethod shows the characters unmasked.
		inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		inputField.setHint("");
		inputField.setText("");
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(App.activity);
		localBuilder.setTitle("请输入").setView(inputField);
		localBuilder.setNegativeButton("取消", null);
		localBuilder.setPositiveButton("发送", new SendNoticeListener(this));
		localBuilder.show();
	}

	public void resetGame() {
		// Prepares the post-round wait: ready on, auto off, ready and dealer marks hidden, and
		// gameState 4 so that onTimer starts counting.
		controls.readyButton.setEnabled(true);
		controls.autoButton.setEnabled(false);
		instance.infoLabel.setEnabled(false);
		roundStartTime = new Date().getTime();
		gameState = 4;
		for (int i = 0; i < SEAT_COUNT; i++)
			MahjongTablePage.players.seats[i].hideReadyAndDealer();
		// The wait time is the room's minLevel minus one second. onTimer counts the countdown and
		// timeout from roundStartTime, which is set just above.
		turnSeconds = roomInfo.minLevel - 1;
		// For example, minLevel 20 gives turnSeconds 19: the countdown starts at 14 and the wait
		// times out after 19 s. startRound gets the same 19, with seat 0 first.
		startRound(turnSeconds, (byte) 0);
		players.reset();
		// Clearing isPlaying lets onPlayerReady count ready notices again, starting from a
		// passCount of 0.
		isPlaying = false;
		passCount = 0;
	}

	public int getMaxRounds() {
		// The room's minLevel is used only when it is at least 5. With no room, or a lower value,
		// the maximum is 20.
		return (roomInfo != null && roomInfo.minLevel >= 5) ? (int) roomInfo.minLevel
				: 20;
	}

	/**
	 * Stops background music and drops the player, so startMusic creates a new one next time.
	 */
	@Override
	public void stopMusic() {

		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer = null;
		}
	}
}
