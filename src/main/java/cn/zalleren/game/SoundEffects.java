/*
 * Builds sound asset paths under soundDir from tile codes, action codes, result codes or plain
 * names and plays them. Paths from playSound, playResultSound and playActionSound go to
 * MahjongTablePage.playSoundFile. playVoice, playMusic and playEffect run only while
 * SettingDialog.isMusicOn() is true, and each keeps its player in its own static field. Each of
 * those three stops the player it started last before starting a new one, so each channel has at
 * most one player from this class.
 */
package cn.zalleren.game;

import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.zalleren.mahjong.SettingDialog;
import cn.zalleren.mahjong.MahjongTablePage;
import cn.zalleren.media.NetHelper;

/**
 * 音效类
 */
public class SoundEffects {
	/**
	 * Player last started by playMusic, kept so the next call can stop it; effectPlayer and
	 * voicePlayer do the same for playEffect and playVoice.
	 */
	static MediaPlayer musicPlayer;

	static MediaPlayer effectPlayer;
	static MediaPlayer ambiencePlayer;
	static MediaPlayer voicePlayer;

	private static SoundEffects instance;

	/**
	 * Base names that playSound, playVoice and playMusic join with soundDir and ".ogg".
	 */
	public static String backgroundSound = "background",
			actionButtonSound = "actionbutton", buttonsSound = "buttons",
			diceSound = "dice", catchTileSound = "catchtile", 
			tileDownSound = "tiledown",
			timeEndSound = "timeend", tileUpSound = "tileup",
			gameStartSound = "gamestart", noWinSound = "nowin",
			winSound = "win", loseSound = "lose", minLoseSound = "minlo",
			tileStandSound = "tilestand",currentSound="",lastSound="";
	/**
	 * Read by playTileSound for type-3 tiles, indexed by the low nibble minus one.
	 */
	public static String[] windNames = new String[] { "dongfeng",
			"nanfeng", "xifeng", "beifeng" };

	public static String[] bonusNames = new String[] { "", "",
			"" };

	public static String soundDir = "mahjong/sound/";

	/**
	 * Indexed by action code in playActionSound; the literal "null" is the marker that playSound
	 * skips.
	 */
	public static String[] tileSoundNames = {
			"null", "gang", "", "null", "null", "", "peng", "ting",
			"ting", "null", "null", "null", "null", "null" };

	private SoundPool soundPool = null;

	public static void playTileSound(byte tile, byte g) {
		// The high nibble picks the suit and the low nibble the rank, e.g. tile 0x12 (18) gives
		// type 1 and value 2, so the path becomes mahjong/sound/2tiao.ogg.
		int type = tile / 16;
		int value = tile % 16;

		String name = "mahjong/sound/";
		if (g == 0)
			name += "";
		switch (type) {
		case 0:
			name += (value) + "";
			break;
		case 1:
			name += (value) + "tiao";
			break;
		case 2:
			name += (value) + "tong";
			break;
		case 3:
			// Types 3 and 4 index their name table with value - 1, so the value must lie from 1 to
			// the table length.
			name += windNames[value - 1];
			break;
		case 4:
			name += bonusNames[value - 1];
			break;
		default:
			break;
		}
		name += ".ogg";
		playEffect(name);
	}

	/**
	 * 播放胜利失败音效
	 * 
	 */
	public static void playResultSound(int result) {
		String name = soundDir;
		// Results 0, 1 and 4 share the win sound, 2 plays noWinSound and 3 plays loseSound.
		switch (result) {
		case 0:
		case 1:
		case 4:
		name+=winSound;
			break;
		case 2:
			name+=noWinSound;
			break;
		case 3:
			name+=loseSound;
			break;

		}

		MahjongTablePage.playSoundFile(name+".ogg");
	}

	/**
	 * 播放一个音效
	 * 
	 * @param name
	 *            音效文件
	 */
	public static void playSound(String name) {
		// The string "null" means no sound for this event.
		if (!name.equals("null"))
			MahjongTablePage.playSoundFile(soundDir + name + ".ogg");
	}

	/**
	 * 播放听碰杠胡声音
	 */
	public static void playActionSound(byte action, byte g) {

		String name = "mahjong/sound/";
		// Fallback index wraps the action into the 14-entry table, e.g. action 16 gives index 2.
		byte index = (byte) (action % tileSoundNames.length);
		if (g == 0) {
			name+="";
		}
		// Actions 4, 7 and 8 share entry 4, 5 uses entry 3, 6 uses entry 0, and action 3 returns
		// without playing anything.
		if (action == 4 || action == 7 || action == 8) {
			index = 4;
			name += tileSoundNames[index];
		} else if (action == 5) {
			name += tileSoundNames[3];
		} else if (action == 6) {
			name += tileSoundNames[0];
		} else if (action == 3) {
			return;
		} else {
			name += tileSoundNames[index];
		}
		name += ".ogg";
	
		MahjongTablePage.playSoundFile(name);

	}

	/**
	 * 播放一段语音
	 */
	public static void playVoice(String name) {
		// Skips the "null" marker, like playSound.
		if (!name.equals("null")) {
		
				String path = soundDir + name + ".ogg";
			if (SettingDialog.isMusicOn()) {
				if (voicePlayer != null)
					NetHelper.stopPlayer(voicePlayer);
				voicePlayer = NetHelper.playAsset(path, false);
			}
			
		}
	}

	/**
	 * 播放音乐
	 */
	public static void playMusic(String name) {
		if (!name.equals("null")) {
		
				String path = soundDir + name + ".ogg";

			if (SettingDialog.isMusicOn()) {
				if (musicPlayer != null)
					NetHelper.stopPlayer(musicPlayer);
				musicPlayer = NetHelper.playAsset(path, false);
			}
			
		}

	}

	/**
	 * @param name
	 *            播放声音特效
	 */
	public static void playEffect(String name) {
		// Unlike playVoice and playMusic, the name is used as a full asset path and is not checked
		// for "null".
		if (SettingDialog.isMusicOn()) {
			if (effectPlayer != null)
				NetHelper.stopPlayer(effectPlayer);
			effectPlayer = NetHelper.playAsset(name, false);
		}
	}

}
