/*
 * Plays the one-shot action animations shown over the mahjong table. The constructor loads every
 * animation from numbered frame files, each starting disabled. playEffect picks one by a type code
 * and places it at a seat's spot. playLj plays a centered animation and adds ljFinal to the table
 * page. update must be called each frame: it advances whichever animation is current and, after
 * playLj, keeps ljFinal shown for durationMs before removing it from the page.
 */
package cn.zalleren.mahjong;

import cn.zalleren.ui.AnimatedImage;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;

public class ActionEffects extends Widget {
	private static ActionEffects instance = null;
	AnimatedImage mlAnim, alAnim, huAnim, chiAnim, pengAnim, gangAnim,ljAnim;
	public final static String AL_ANIM_PREFIX = "mahjong/animation/al_0000";
	public final static String ML_ANIM_PREFIX = "mahjong/animation/ml_0000";
	public final static String CHI_ANIM_PREFIX = "mahjong/animation/chi_0000";
	public final static String GANG_ANIM_PREFIX = "mahjong/animation/gang_0000";
	public final static String HU_ANIM_PREFIX = "mahjong/animation/hu_0000";
	public final static String PENG_ANIM_PREFIX = "mahjong/animation/peng_0000";
	public final static String LJ_ANIM_PREFIX = "mahjong/animation/lj_0000";
	/**
	 * Top-left spot per seat slot, read as positions[seatSlot][0] for x and [1] for y; only slots
	 * 0 to 3 exist.
	 */
	int[][] positions = { { 301, 266 }, { 511, 156 }, { 301, 50 },
			{ 91, 156 } };

	/**
	 * Created on the first call and reused afterwards; the public constructor still lets other
	 * instances be made.
	 */
	public static ActionEffects getInstance() {
		if (instance == null) {
			instance = new ActionEffects();
		}
		return instance;
	}

	int durationMs=3000;
	AnimatedImage currentAnim;
	int currentFrame;

	public AnimatedImage playEffect(int type, byte seatSlot) {
		currentAnim = null;
		currentFrame = 0;
		// Codes 7, 6, 1, 8, 2 and 5 each map to an animation. Any other code leaves currentAnim
		// null, so nothing is positioned and null is returned. ljAnim is reached only through
		// playLj.
		switch (type) {
		case 7:
			currentAnim = mlAnim;
			break;
		case 6:
			currentAnim = pengAnim;
			break;
		case 1:
			currentAnim = gangAnim;
			break;
		case 8:
			currentAnim = alAnim;
			break;
		case 2:
			currentAnim = huAnim;
			break;
		case 5:
			currentAnim = chiAnim;
			break;
		}
		if (currentAnim != null) {
			currentAnim.setX(positions[seatSlot][0]);
			currentAnim.setY(positions[seatSlot][1]);
			currentAnim.setEnabled(true);
			currentAnim.loop = false;
			currentAnim.reset();
		}
		return currentAnim;
	}
	int lastIndex;

	ImageWidget ljFinal;

	public ActionEffects() {
		{
			String[] frames = new String[6];
			for (int i = 0; i < frames.length; i++) {
				// Frames are numbered from 1: i = 0 gives ML_ANIM_PREFIX + "1.png", a path ending
				// in ml_00001.png.
				frames[i] = ML_ANIM_PREFIX + (i + 1) + ".png";
			}
			mlAnim = new AnimatedImage(frames);
			mlAnim.loop = false;
			mlAnim.setEnabled(false);
		}
		{
			String[] frames = new String[6];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = AL_ANIM_PREFIX + (i + 1) + ".png";
			}
			alAnim = new AnimatedImage(frames);
			alAnim.loop = false;
			alAnim.setEnabled(false);
		}
		{
			String[] frames = new String[9];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = HU_ANIM_PREFIX + (i + 1) + ".png";
			}
			huAnim = new AnimatedImage(frames);
			huAnim.loop = false;
			huAnim.setEnabled(false);
		}
		{
			String[] frames = new String[9];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = CHI_ANIM_PREFIX + (i + 1) + ".png";
			}
			chiAnim = new AnimatedImage(frames);
			chiAnim.loop = false;
			chiAnim.setEnabled(false);
		}
		{
			String[] frames = new String[9];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = PENG_ANIM_PREFIX + (i + 1) + ".png";
			}
			pengAnim = new AnimatedImage(frames);
			pengAnim.loop = false;
			pengAnim.setEnabled(false);
		}
		{
			String[] frames = new String[9];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = GANG_ANIM_PREFIX + (i + 1) + ".png";
			}
			gangAnim = new AnimatedImage(frames);
			gangAnim.loop = false;
			gangAnim.setEnabled(false);
		}
		{
			String[] frames = new String[10];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = LJ_ANIM_PREFIX + (i + 1) + ".png";
			}
			ljAnim = new AnimatedImage(frames);
			ljAnim.setEnabled(false);
			// Centers the animation on screen: a 200-wide animation on an 800-wide screen gets x =
			// (800 - 200) / 2 = 300.
			ljAnim.setX((screenWidth()-ljAnim.getWidth())/2);
			ljAnim.setY((screenHeight()-ljAnim.getHeight())/2);
			// This path equals the fifth entry of ljAnim's frame list, shown as a still image at
			// the animation's position.
			ljFinal =new ImageWidget("mahjong/animation/lj_00005.png");
			ljFinal.setX(ljAnim.getX());
			ljFinal.setY(ljAnim.getY());
		}
	}

	boolean pendingStart;
	long startTime;
	boolean timing;
	public void update(long now) {
		if (currentAnim != null) {
			currentAnim.update(now);
			// pendingStart is set by playLj, so ljFinal's timer begins on the first update after
			// that call, not at the call itself.
			if(pendingStart)
			{
				pendingStart=false;
				startTime=now;
				timing=true;
				ljFinal.setEnabled(true);
			}
		}
		// With durationMs 3000, a start at 10000 hides ljFinal on the first update after 13000 and
		// detaches it from the table page.
		if (timing&&now-startTime>durationMs) {
			ljFinal.setEnabled(false);
			MahjongTablePage.instance.removeChild(ljFinal);
			timing=false;
		}
	}

	public AnimatedImage playLj() {
		// Cancels any ljFinal timer still running from an earlier call; ljFinal stays hidden until
		// update sees pendingStart.
		timing=false;
		ljFinal.setEnabled(false);
		MahjongTablePage.instance.removeChild(ljFinal);
		MahjongTablePage.instance.addChild(ljFinal);
		pendingStart=true;
		currentAnim=ljAnim;
		currentAnim.setEnabled(true);
		currentAnim.loop = false;
		currentAnim.reset();
		return currentAnim;
	}

}
