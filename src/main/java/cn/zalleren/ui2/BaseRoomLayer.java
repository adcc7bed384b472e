package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.TouchListener;

/**
 * Base for in-room layers. Subclasses supply the game callbacks; the back key returns to the hall.
 */
public abstract class BaseRoomLayer extends ColorPanel implements TouchListener {
	/**
	 * Changed only by pause() and resume() and read through isPaused(). This class never checks it
	 * itself.
	 */
	boolean paused = false;
	public boolean active = false;
	
	/**
	 * onShow, onHide and onLayout are empty defaults, so subclasses override them only when
	 * needed.
	 */
	public void onShow() {
	}
	
	public void onHide() {
	}
	
	public void pause() {
		// 暂停
		paused = true;
	}
	
	public void resume() {
		// 继续
		paused = false;
	}
	
	abstract public boolean tryHandleMessage(Packet message);
	
	public abstract int getSeatCount();
	
	public abstract int getRoomStatus();
	
	public abstract void onPrepare();
	
	public abstract void onFinish();
	
	public void onLayout() {
	}
	
	public abstract long getServerTime();
	
	public abstract void onRoundStart();
	
	public abstract void onRoundEnd();
	
	public abstract void onGameEnd();
	
	public abstract void onGameStart();
	
	public abstract void onGameReset();
	
	public abstract void onCleanup();

	public abstract void receivePacket(Packet message);
	
	public abstract void onPlayerEvent(int seatID, int eventType, int good, String bad);
	
	public abstract void onPlayerJoin(int seatID, AccountState account);
	
	public abstract void onBetUpdate(long selfBet, long selfTotal, int count);
	
	public abstract void onBalanceChange(long balance, int code);
	
	public abstract void onCardsDealt(int[] cards, int[] cards2, int[] cards3);
	
	public abstract void onChat(String text);
	
	public abstract void onStatusChange(int status);
	
	public abstract void onScoreUpdate(long score, int roomPrice);
	
	public abstract void onTimeSync(long time);
	
	public abstract void onTimerTick(int length);
	
	public abstract void onTableUpdate();
	
	public abstract void onSeatOccupied(int seatId);
	
	public abstract void onSeatChange(int seatID, int newID);
	
	public abstract void onLevelChange(int level);
	
	public abstract void onRoundReset();
	
	public abstract void sendMessage(Packet msg);
	
	public abstract void sendPacket(Packet packet);
	
	public boolean isPaused() {
		return paused;
	}
	
	// 返回键回到大厅
	@Override
	public void onRelease(int keyId) {
		// Keys other than back are ignored on release.
		switch(keyId) {
		case KeyEvent.KEYCODE_BACK:
			HallApp.getInstance().showHall();
			break;
		}
	}
}
