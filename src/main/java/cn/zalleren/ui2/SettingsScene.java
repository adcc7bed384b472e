/*
 * Builds the modal settings panel with three tabs (sound, passing on an ally's play, and auto
 * pass) and keeps every choice in PrefsHelper. show() constructs a new panel, whose constructor
 * reassigns the static tab and switch fields, then turns on the switches whose stored booleans are
 * true and pushes the scene. The constructor ends by replaying a tap on the stored tab, which
 * enables that tab's widgets and disables the other two groups. dispatchTouch handles every tap:
 * tabs swap groups, switches store booleans and send analytics events, and the 4×4 grid stores one
 * chosen column per poster row.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.PressableView;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class SettingsScene extends ColorPanel implements TouchListener {
	/*
	 * KeyCode: music 值： true, false Key: musicback index: 0 - 1. 0 - ON 1 -
	 * OFF
	 */
	private ImageWidget[] posterImages = new ImageWidget[4];
	/**
	 * Indexed [poster row][choice column]; each cell is a one-item toggle whose item 0 marks the
	 * chosen column.
	 */
	private ItemList[][] selectButtons = new ItemList[4][4];
	/**
	 * Same shape as selectButtons; each label shows the count stored for its cell.
	 */
	private TextLabel[][] numberLabels = new TextLabel[4][4];

	ImageWidget frameBack;
	public TextLabel titleLabel;
	public TextLabel soundLabel;
	public Widget musicLabel;
	TouchListener touchListener;
	private TextLabel passAllyHint;
	private ImageWidget splitLine;
	private TextLabel autoPassHint;
	private TextLabel autoPassLabel;
	/**
	 * Set by show() to the panel it pushes.
	 */
	public static SettingsScene instance;
	/**
	 * Like the tab and switch statics below, this is assigned in every constructor call, so these
	 * fields refer to the most recently built panel; dispatchTouch tells taps apart by comparing
	 * the tapped widget against them.
	 */
	public static PressableView closeButton;

	public static final int TAB_SOUND = 0;
	public static final int TAB_PASS_ALLY = 1;
	public static final int TAB_AUTO_PASS = 2;

	public static ItemList soundTab;
	public static ItemList autoPassTab;
	public static ItemList passAllyTab;

	public static ItemList soundSwitch;
	public static ItemList backMusicSwitch;
	static ItemList autoPassSwitch;

	/**
	 * Boolean preference keys for the sound switch, the background music switch and the auto-pass
	 * switch.
	 */
	public static final String MUSIC_KEY = "music";
	public static final String MUSIC_BACK_KEY = "musicback";
	public static final String AUTO_PASS_KEY = "autopass";
	// 过牌张数
	public static final int ALL_PASS_COUNT = 100;
	/**
	 * Per-row keys: the poster row index is appended, giving for example autopass_nums2 for the
	 * count list and autopass_current2 for the chosen column of row 2.
	 */
	public static final String AUTO_PASS_NUMS_KEY = "autopass_nums";
	public static final String AUTO_PASS_CURRENT_KEY = "autopass_current";

	public static final int PASS_INDEX_0 = 0;
	public static final int PASS_INDEX_1 = 1;
	public static final int PASS_INDEX_2 = 2;
	public static final int PASS_INDEX_3 = 3;
	/**
	 * Column chosen for each poster row when nothing is stored: row 0 uses column 0, and rows 1 to
	 * 3 use column 1.
	 */
	public static final int DEFAULT_PASS_INDEXES[] = new int[] { 0, 1, 1, 1 };

	/**
	 * Preference key that holds the last opened tab as one of the TAB_ values; the constructor
	 * reopens that tab.
	 */
	public static String currentTabKey = "current_tab";

	public static boolean isMusicOn() {
		return PrefsHelper.getBoolean(MUSIC_KEY);
	}

	public static boolean isBackMusicOn() {
		return PrefsHelper.getBoolean(MUSIC_BACK_KEY);
	}

	/**
	 * With nothing stored, row 0 uses column 0 of "1:2:0:100", so this returns 1.
	 */
	public static int getPassCount0() {
		return getPassCount(0);
	}

	public static int getPassCount1() {
		return getPassCount(1);
	}

	public static int getPassCount2() {
		return getPassCount(2);
	}

	public static int getPassCount3() {
		return getPassCount(3);
	}

	/**
	 * Used as the x coordinate of all four poster images.
	 */
	private static int POSTER_Y = 180;
	/**
	 * The y arrays are indexed by poster row; the SELECT_X and LABEL_X arrays are indexed by
	 * choice column.
	 */
	private static int[] POSTER_Y_POSITIONS = new int[] { 182, 251, 315, 376 };
	private static int SELECT_X_POSITIONS[] = new int[] { 251, 356, 461, 581 };
	private static int[] SELECT_Y_POSITIONS = new int[] { 188, 252, 316, 379 };
	private static int[] LABEL_X_POSITIONS = new int[] { 215, 319, 425, 519 };
	private static int[] LABEL_Y_POSITIONS = new int[] { 199, 264, 328, 389 };

	/**
	 * The constructor must run first because it assigns the switch statics used below. A switch is
	 * selected only when its stored boolean is true; otherwise it keeps the state ItemList gives
	 * it.
	 */
	public static void show() {

		Widget.screenSize();
		instance = new SettingsScene();
		if (PrefsHelper.getBoolean(MUSIC_KEY)) {
			soundSwitch.selectItem(0);
		}
		if (PrefsHelper.getBoolean(MUSIC_BACK_KEY)) {
			backMusicSwitch.selectItem(0);
		}
		if (PrefsHelper.getBoolean(AUTO_PASS_KEY)) {
			autoPassSwitch.selectItem(0);
		}
		App.dispatcher.pushScene(instance);
	}

	/**
	 * Enables or disables the sound widgets and sets the tab's toggle to match. Only the tab being
	 * shown writes the title, so the hidden tabs leave it alone.
	 */
	private void setSoundVisible(boolean visible) {

		if (visible) {
			titleLabel.setText("音效设置");
		}

		soundSwitch.setEnabled(visible);
		backMusicSwitch.setEnabled(visible);
		soundLabel.setEnabled(visible);
		musicLabel.setEnabled(visible);

		((ToggleItem) soundTab.items.get(0)).selected = visible;
	}

	private void setAutoPassVisible(boolean visible) {
		if (visible) {
			titleLabel.setText("自动过牌");
		}

		autoPassHint.setEnabled(visible);
		autoPassLabel.setEnabled(visible);
		autoPassSwitch.setEnabled(visible);

		((ToggleItem) autoPassTab.items.get(0)).selected = visible;
	}

	private void setPassAllyVisible(boolean visible) {
		if (visible) {
			titleLabel.setText("过友盟牌");
		}

		passAllyHint.setEnabled(visible);
		splitLine.setEnabled(visible);

		for (ImageWidget poster : posterImages) {
			poster.setEnabled(visible);
		}

		for (ItemList[] row : selectButtons) {
			for (ItemList item : row) {
				item.setEnabled(visible);
			}
		}

		for (TextLabel[] row : numberLabels) {
			for (TextLabel label : row) {
				label.setEnabled(visible);
			}
		}
		((ToggleItem) passAllyTab.items.get(0)).selected = visible;
	}

	/**
	 * Reads the colon-separated list stored under autopass_nums plus the row, or that row's
	 * default, and returns the entry at passIndex. Example: row 2, column 1, nothing stored:
	 * "2:3:4:100" splits into four parts, and entry 1 gives 3. A row outside 0 to 3 gets an empty
	 * default, and Integer.valueOf then throws NumberFormatException, as it does for any
	 * non-numeric part. A column past the last part throws ArrayIndexOutOfBoundsException.
	 */
	private static int getPassCountAt(int posterIndex, int passIndex) {
		String defaultValue = "";
		if (posterIndex == 0) {
			defaultValue = "1:2:0:" + ALL_PASS_COUNT;
		} else if (posterIndex == 1) {
			defaultValue = "1:2:3:" + ALL_PASS_COUNT;
		} else if (posterIndex == 2) {
			defaultValue = "2:3:4:" + ALL_PASS_COUNT;
		} else if (posterIndex == 3) {
			defaultValue = "3:4:5:" + ALL_PASS_COUNT;
		}
		
		String countsString = PrefsHelper.getStringOrDefault(AUTO_PASS_NUMS_KEY
				+ posterIndex, defaultValue);
		String[] componentStrings = countsString.split("[:]");
		int val = Integer.valueOf(componentStrings[passIndex]);
		return val;
	}

	/**
	 * Returns the stored chosen column for a row, falling back to DEFAULT_PASS_INDEXES. The
	 * default is indexed before the lookup, so a row outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int loadCurrentPassIndex(int postIndex) {
		return PrefsHelper.getIntOrDefault(AUTO_PASS_CURRENT_KEY + postIndex,
				DEFAULT_PASS_INDEXES[postIndex]);
	}

	/**
	 * Combines the two lookups to give the count in the chosen column of a poster row; the public
	 * getters return this.
	 */
	private static int getPassCount(int postIndex) {
		int passIndex = loadCurrentPassIndex(postIndex);
		return getPassCountAt(postIndex, passIndex);
	}

	public SettingsScene() {
		super(0x9f000000);

		frameBack = new ImageWidget("setting/frameback.png");
		frameBack.setX(156);
		frameBack.setY(93);
		addChild(frameBack);

		titleLabel = new TextLabel("", 0xffffffff, 22);
		titleLabel.setX(363);
		titleLabel.setY(113);
		addChild(titleLabel);

		// 音效设置按钮
		soundTab = new ItemList(123, 72, 1, "setting/sound_tab1.png",
				"setting/sound_tab0.png", 2, 72, this);
		soundTab.setX(496);
		soundTab.setY(35);
		addChild(soundTab);

		// 音效设置按钮提示
		soundLabel = new TextLabel("音效", 0xffffffff, 22);
		soundLabel.setX(267);
		soundLabel.setY(190);
		addChild(soundLabel);

		// 音效开关按钮
		soundSwitch = new ItemList(150, 50, 1, "setting/closebtn.png",
				"setting/openbtn.png", 2, 50, this);
		soundSwitch.setX(436);
		soundSwitch.setY(171);
		addChild(soundSwitch);

		// 背景音乐按钮提示
		musicLabel = new TextLabel("音乐", 0xffffffff, 22);
		musicLabel.setX(267);
		musicLabel.setY(265);
		addChild(musicLabel);

		// 背景音乐按钮
		backMusicSwitch = new ItemList(150, 50, 1, "setting/closebtn.png",
				"setting/openbtn.png", 2, 50, this);
		backMusicSwitch.setX(436);
		backMusicSwitch.setY(247);
		addChild(backMusicSwitch);

		// 过友盟牌按钮
		passAllyTab = new ItemList(123, 72, 1, "setting/passally_tab1.png",
				"setting/passally_tab0.png", 2, 72, this);
		passAllyTab.setX(343);
		passAllyTab.setY(35);
		addChild(passAllyTab);

		// 过友盟牌提示Label
		passAllyHint = new TextLabel("友盟打出的大于或等于指定牌张数时自动过牌", 0xff43c8ff, 18);
		passAllyHint.setX(220);
		passAllyHint.setY(150);
		addChild(passAllyHint);

		// 过友盟牌横线
		splitLine = new ImageWidget("setting/splitline.png");
		splitLine.setX(166);
		splitLine.setY(241);
		addChild(splitLine);

		// Builds one row per poster; passIndex is the stored column, used below to pre-mark one
		// button.
		for (int postIndex = 0; postIndex <= 3; postIndex++) {
			int passIndex = loadCurrentPassIndex(postIndex);

			// 不同张数的牌型缩略图
			posterImages[postIndex] = new ImageWidget("setting/poker"
					+ postIndex + ".png");
			posterImages[postIndex].setX(POSTER_Y);
			posterImages[postIndex].setY(POSTER_Y_POSITIONS[postIndex]);
			addChild(posterImages[postIndex]);

			// 选项按钮
			for (int passIndex2 = 0; passIndex2 <= 3; passIndex2++) {
				selectButtons[postIndex][passIndex2] = new ItemList(44, 43, 1,
						"info/select0.png", "info/select1.png", 2, 50, this);
				selectButtons[postIndex][passIndex2]
						.setX(SELECT_X_POSITIONS[passIndex2]);
				selectButtons[postIndex][passIndex2]
						.setY(SELECT_Y_POSITIONS[postIndex]);
				addChild(selectButtons[postIndex][passIndex2]);

				// Only the stored column starts selected; the other buttons are left as ItemList
				// creates them.
				if (passIndex2 == passIndex) {
					((ToggleItem) selectButtons[postIndex][passIndex2].items
							.get(0)).selected = true;
				}

				// 显示数字
				numberLabels[postIndex][passIndex2] = new TextLabel("",
						0xffffffff, 22);
				numberLabels[postIndex][passIndex2]
						.setX(LABEL_X_POSITIONS[passIndex2]);
				numberLabels[postIndex][passIndex2]
						.setY(LABEL_Y_POSITIONS[postIndex]);
				addChild(numberLabels[postIndex][passIndex2]);

				// 当key对应的值为0时，不显示
				int count = getPassCountAt(postIndex, passIndex2);
				String numberString = "";
				if (count == 0) {
					numberString = "";
				} else if (count == ALL_PASS_COUNT) {
					numberString = "不过牌";
				} else {
					numberString = count + "张";
				}

				numberLabels[postIndex][passIndex2].setText(numberString);
				// Hidden cells are only removed from the panel. They stay in the arrays, so
				// setPassAllyVisible and the tap search still visit them.
				if (count == 0) {
					AppLogger.logError("Dev", "Number is 0");
					removeChild(numberLabels[postIndex][passIndex2]);
					removeChild(selectButtons[postIndex][passIndex2]);
				} else if (count == ALL_PASS_COUNT) {
					// 过牌颜色
					numberLabels[postIndex][passIndex2]
							.setTextColor(0xffff6060);
				}
			}
		}

		// 自动过牌按钮
		autoPassTab = new ItemList(123, 72, 1, "setting/autopass_tab1.png",
				"setting/autopass_tab0.png", 2, 72, this);
		autoPassTab.setX(191);
		autoPassTab.setY(35);
		addChild(autoPassTab);

		// 自动过牌提示
		autoPassHint = new TextLabel("手牌没有大过上家的牌时自动过牌", 0xff43c8ff, 18);
		autoPassHint.setX(270);
		autoPassHint.setY(150);
		addChild(autoPassHint);

		// 自动过牌按钮提示
		autoPassLabel = new TextLabel("自动过牌", 0xffffffff, 22);
		autoPassLabel.setX(269);
		autoPassLabel.setY(190);
		addChild(autoPassLabel);

		// 自动过牌开关
		autoPassSwitch = new ItemList(150, 50, 1, "setting/closebtn.png",
				"setting/openbtn.png", 2, 50, this);
		autoPassSwitch.setX(436);
		autoPassSwitch.setY(171);
		addChild(autoPassSwitch);

		closeButton = new CheckButton("setting/close.png",
				"setting/close1.png");
		closeButton.setX(590);
		closeButton.setY(97);
		closeButton.clickListener.addListener(this);
		addChild(closeButton);

		// Reopens the stored tab by replaying its tap, which also writes the same tab value back.
		// A stored value other than the three TAB_ values matches no case, so no tab is applied
		// and the title stays empty.
		int currentTabIndex = PrefsHelper.getIntOrDefault(currentTabKey,
				TAB_SOUND);
		switch (currentTabIndex) {
		case TAB_SOUND:
			dispatchTouch(soundTab, 0, 0);
			break;

		case TAB_PASS_ALLY:
			dispatchTouch(passAllyTab, 0, 0);
			break;

		case TAB_AUTO_PASS:
			dispatchTouch(autoPassTab, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the tapped widget by identity with the static and array fields, and returns true
	 * for every view.
	 */
	@Override
	public boolean dispatchTouch(Widget view, int x, int y) {
		// Each tab branch stores its TAB_ value and enables its own group before disabling the
		// other two.
		if (view == soundTab) {
			PrefsHelper.putInt(currentTabKey, TAB_SOUND);
			setSoundVisible(true);
			setPassAllyVisible(false);
			setAutoPassVisible(false);

			// 自动过牌页
		} else if (view == autoPassTab) {
			PrefsHelper.putInt(currentTabKey, TAB_AUTO_PASS);
			setAutoPassVisible(true);
			setSoundVisible(false);
			setPassAllyVisible(false);

			// 过友盟牌页
		} else if (view == passAllyTab) {
			PrefsHelper.putInt(currentTabKey, TAB_PASS_ALLY);
			setPassAllyVisible(true);
			setSoundVisible(false);
			setAutoPassVisible(false);

			// 音效开关
		} else if (view == soundSwitch) {

			// Element 0 is the switch's single item. show() selects it when the stored value is
			// true, so selected means on.
			boolean[] selected = soundSwitch.getSelected();
			PrefsHelper.putBoolean(MUSIC_KEY, selected[0]);
			// Effects on the table page are stopped only when the switch is turned off and a table
			// page exists.
			if (!selected[0] && HallApp.getInstance().tablePage != null)
				HallApp.getInstance().tablePage.stopEffects();

			if (selected[0]) {
				MobclickAgent.onEvent(App.context, "SetVoiceOn");
			} else {
				MobclickAgent.onEvent(App.context, "SetVoiceOff");
			}

			// 背景音乐开关
		} else if (view == backMusicSwitch) {
			boolean[] selected = backMusicSwitch.getSelected();

			PrefsHelper.putBoolean(MUSIC_BACK_KEY, selected[0]);

			// Background music follows the switch at once, but only when a table page exists; in
			// either case the choice is already stored above.
			if (HallApp.getInstance().tablePage != null) {
				if (!selected[0]) {
					HallApp.getInstance().tablePage.stopMusic();
				} else {
					HallApp.getInstance().tablePage.startMusic();
				}
			}

			if (selected[0]) {
				// 打开音乐
				MobclickAgent.onEvent(App.context, "SetMusicOn");
			} else {
				MobclickAgent.onEvent(App.context, "SetMusicOff");
			}

			// 自动过牌
		} else if (view == autoPassSwitch) {
			boolean[] selected = autoPassSwitch.getSelected();
			PrefsHelper.putBoolean(AUTO_PASS_KEY, selected[0]);

			AppLogger.logError("Dev", selected[0] ? "打开自动过牌" : "关闭自动过牌");

			if (selected[0]) {
				MobclickAgent.onEvent(App.context, "SetAutoPassOn");
			} else {
				MobclickAgent.onEvent(App.context, "SetAutoPassOff");
			}

		} else if (view == closeButton) {
			// Pops this scene, then removes this panel as click listener from the close button and
			// from the sound and music switches.
			App.dispatcher.popScene();

			if (closeButton != null) {

				closeButton.clickListener.removeListener(this);
			}

			if (soundSwitch != null) {

				soundSwitch.clickListener.removeListener(this);
			}
			if (backMusicSwitch != null) {

				backMusicSwitch.clickListener.removeListener(this);
			}

		} else {
			// Any other widget is searched for in the selection grid, and a view that matches no
			// cell changes nothing. On a match, the row's previously stored column is unmarked and
			// the new column is stored and marked, so the row keeps one marked button. Tapping the
			// marked button clears it and marks it again.
			for (int postIndex = 0; postIndex <= 3; postIndex++) {
				int lastPassIndex = PrefsHelper.getIntOrDefault(
						AUTO_PASS_CURRENT_KEY + postIndex,
						DEFAULT_PASS_INDEXES[postIndex]);
				for (int passIndex = 0; passIndex <= 3; passIndex++) {
					ItemList button = selectButtons[postIndex][passIndex];
					if (button == view) {
						((ToggleItem) selectButtons[postIndex][lastPassIndex].items
								.get(0)).selected = false;
						PrefsHelper.putInt(AUTO_PASS_CURRENT_KEY + postIndex,
								passIndex);
						((ToggleItem) button.items.get(0)).selected = true;
						MobclickAgent.onEvent(App.context, "SetFriendPass");
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes through the close-button branch, so it pops the scene and removes
			// the same listeners.
			dispatchTouch(closeButton, 0, 0);
			break;

		default:
			break;
		}
	}
}
