/*
 * Abstract base for a game room screen. Subclasses implement packet handling and the callbacks for
 * seating, readiness, rounds, matches and results. This class itself keeps only a paused flag and
 * a back-key handler that returns to the hall.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.TouchListener;

public abstract class BaseRoomLayer extends ColorPanel implements TouchListener {
	/**
	 * Set by pause and cleared by resume, and read here only through isPaused, so any effect of
	 * pausing lies in subclasses that check it.
	 */
	boolean paused = false;
	public boolean active = false;
	
	/**
	 * startMusic, stopEffects and stopMusic are empty defaults, so subclasses override them only
	 * when needed.
	 */
	public void startMusic() {
	}
	
	public void stopEffects() {
	}
	
	public void pause() {
		// 暂停
		paused = true;
	}
	
	public void resume() {
		// 继续
		paused = false;
	}
	
	/**
	 * Returns a boolean so a caller can tell whether this layer consumed the packet, unlike
	 * receivePacket, which takes the same Packet type and returns nothing.
	 */
	abstract public boolean tryHandleMessage(Packet message);
	
	public abstract int getSeatCount();
	
	public abstract int getMatchRank();
	
	public abstract void onPrepare();
	
	public abstract void onMatchEnd();
	
	public void stopMusic() {
	}
	
	public abstract long getMatchScore();
	
	public abstract void onRoundStart();
	
	public abstract void onRoundEnd();
	
	public abstract void onGameEnd();
	
	public abstract void onGameStart();
	
	public abstract void onGameReset();
	
	public abstract void requestLeave();

	public abstract void receivePacket(Packet message);
	
	public abstract void onPlayerEvent(int fromUser, int kind, int index, String text);
	
	public abstract void onRatingChange(int seat, AccountState account);
	
	public abstract void onGift(long fromUser, long toUser, int giftId);
	
	public abstract void onPlayerEnter(long userId, int chairId);
	
	public abstract void onGameOver(int[] scoreChanges, int[] weights, int[] goldChanges);
	
	public abstract void showNotice(String text);
	
	public abstract void onStatusChange(int status);
	
	public abstract void onPlayerSeat(long userId, int chairId);
	
	public abstract void onPlayerInfo(long userId);
	
	public abstract void onPlayerReady(int chairId);
	
	public abstract void sendReady();
	
	public abstract void onTrumpetCount(int count);
	
	public abstract void onMatchScore(int score, int rank);
	
	public abstract void onLevelChange(int level);
	
	public abstract void onRoundReset();
	
	public abstract void restoreGame(Packet record);
	
	public abstract void onMatchWait(Packet wait);
	
	public boolean isPaused() {
		return paused;
	}
	
	// 返回键回到大厅
	@Override
	public void onRelease(int keyId) {
		// Only KEYCODE_BACK is acted on; every other key release falls through the switch and is
		// ignored.
		switch(keyId) {
		case KeyEvent.KEYCODE_BACK:
			HallApp.getInstance().showHall();
			break;
		}
	}
}
