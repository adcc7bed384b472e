/*
 * Drives the widgets of one table seat: head, ting, ready and dealer icons, name and gold, flower
 * tiles, a discard area and a hand. It holds no children itself, because every add and remove is
 * passed to parent2. The widgets are grouped into head, info and control lists that hideSeat,
 * startRound, endRound, resetSeat and showInfoLayer switch on or off together. scheduleAction and
 * startRound set deadlines that update, called each frame, acts on later. Seat slot 0 uses a
 * PlayerHand and the other slots a MahjongHand, and the seat-0 steps rely on that cast.
 */
package cn.zalleren.mahjong;

import android.graphics.Color;

import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.game.mahjong.res.SeatLayout;
import cn.zalleren.game.SoundEffects;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.net.message.SeatInfoPacket;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeatView extends Widget implements TouchListener {
	public AccountState player;
	public int seat;
	Widget parent2;

	boolean timedOut;
	long countdownDeadline;
	public ImageWidget autoHeadFrame;
	public ImageWidget head, tingIcon, readyIcon, dealerIcon,
			goldIcon;
	public TextLabel nameLabel, goldLabel;
	public FlowerTiles flowerTiles;
	public SeatTileArea discardView;
	public long timestamp;
	public MahjongHand seatControl;
	public static final int TEXT_SIZE_NAME = 14;
	public static final int TEXT_SIZE_GOLD = 14;
	public static final int MAX_SEAT_ITEMS = 5;
	public int seatIndex = -1;

	/**
	 * seatSlot indexes the SeatLayout position arrays and is passed to each area and hand. The
	 * layer lists are field initializers, which Java runs before this body even though they are
	 * declared below, so adding to them here works.
	 */
	public SeatView(Widget parent, int seatSlot) {
		this.seat = seatSlot;
		this.parent2 = parent;

		autoHeadFrame = new ImageWidget(AssetIds._Head_auto.getPath());

		SeatLayout.setPosition(autoHeadFrame, SeatLayout.headPositions[seatSlot]);
		autoHeadFrame.setEnabled(false);
		addChild(autoHeadFrame);
		headLayer.add(autoHeadFrame);
		PlayerSeats.instance.attachTo(autoHeadFrame);

		tingIcon = new ImageWidget(AssetIds._Ting.getPath());
		SeatLayout.setPosition(tingIcon, SeatLayout.tingPositions[seatSlot]);
		tingIcon.setEnabled(false);
		addChild(tingIcon);
		headLayer.add(tingIcon);

		readyIcon = new ImageWidget(AssetIds._Ready.getPath());
		SeatLayout.setPosition(readyIcon, SeatLayout.readyPositions[seatSlot]);
		readyIcon.setEnabled(false);
		addChild(readyIcon);
		headLayer.add(readyIcon);

		dealerIcon = new ImageWidget(AssetIds._Dealer.getPath());
		SeatLayout.setPosition(dealerIcon, SeatLayout.dealerPositions[seatSlot]);
		dealerIcon.setEnabled(false);
		addChild(dealerIcon);
		headLayer.add(dealerIcon);

		nameLabel = new TextLabel("", Color.WHITE, TEXT_SIZE_NAME);
		SeatLayout.setPosition(nameLabel, SeatLayout.namePositions[seatSlot]);
		nameLabel.setEnabled(false);
		addChild(nameLabel);
		infoLayer.add(nameLabel);

		goldIcon = new ImageWidget(AssetIds._Gold.getPath());
		SeatLayout.setPosition(goldIcon, SeatLayout.goldPositions[seatSlot]);
		goldIcon.setEnabled(false);
		addChild(goldIcon);
		infoLayer.add(goldIcon);

		goldLabel = new TextLabel("", Color.YELLOW, TEXT_SIZE_GOLD);
		// The gold text starts just right of the gold icon, at the icon's x plus its width.
		goldLabel.setX(goldIcon.getX() + goldIcon.getWidth());
		goldLabel.setY(goldIcon.getY());
		goldLabel.setEnabled(false);
		addChild(goldLabel);
		infoLayer.add(goldLabel);

		flowerTiles = new FlowerTiles(seatSlot);
		flowerTiles.setEnabled(false);
		controlLayer.add(flowerTiles);

		discardView = new SeatTileArea(seatSlot);
		discardView.setEnabled(false);
		// The discard area goes in through addChildFirst, unlike the other widgets.
		addChildFirst(discardView);
		controlLayer.add(discardView);

		if (seatSlot != 0)
		{
			seatControl = new MahjongHand(seatSlot);
		}
		else {
			seatControl = new PlayerHand();
		}
		seatControl.setEnabled(false);
		addChild(seatControl);
		controlLayer.add(seatControl);
	}

	private List headLayer = new ArrayList();

	/**
	 * Enables or disables each widget in a group; an empty group does nothing.
	 */
	private void setAllEnabled(List group2, boolean enabled) {
		int len = group2.size();
		for (int i = 0; i < len; i++) {
			Widget widget = (Widget) group2.get(i);
			widget.setEnabled(enabled);
		}
	}

	private List infoLayer = new ArrayList();
	ImageWidget vipFrame, vipIcon;
	public boolean vipPromptShown;

	/**
	 * player must be set, and must hold a GameResult under protocolVersion, before this runs.
	 */
	public void refreshVipIcon() {
		// the attribute map is keyed by Integer
		GameResult info = (GameResult) player.attributes.get((int) GameContext.protocolVersion);
		// A positive timestamp adds the VIP frame once and keeps it, while vipIcon is removed and
		// added again so it comes after the frame in parent2. A timestamp of 0 or less removes
		// both and clears the fields, so the next positive call builds them anew.
		if (info.timestamp > 0) {
			if (vipFrame == null) {
				vipFrame = new ImageWidget("mahjong/vipframe.png");
				SeatLayout.setPosition(vipFrame, SeatLayout.headPositions[seat]);
				addChild(vipFrame);
				infoLayer.add(vipFrame);
			}
			if (vipIcon != null) {
				removeChild(vipIcon);
			} else {
				vipIcon = new ImageWidget("mahjong/vipicon.png");
				vipIcon.setX(head.getX());
				vipIcon.setY(head.getY());
				// vipIcon registers this seat as its listener, so a tap on it reaches
				// dispatchTouch.
				vipIcon.clickListener.addListener(this);
				SeatLayout.setPosition(vipIcon, SeatLayout.headPositions[seat]);
			}
			addChild(vipIcon);
			infoLayer.add(vipIcon);
		} else {
			if (vipFrame != null) {
				removeChild(vipFrame);
				vipFrame = null;
			}
			if (vipIcon != null) {
				removeChild(vipIcon);
				vipIcon = null;
			}
		}
	}

	public long actionDeadline;
	private List controlLayer = new ArrayList();

	public byte pendingSeat;
	boolean actionPending;
	boolean pendingDeal;
	byte pendingDealType;

	/**
	 * The drawn tile goes into the hand at once; the rest waits for update. A call at time 1000
	 * sets actionDeadline to 1300 and countdownDeadline to 1600, but countdownDeadline is only
	 * checked while timedOut is set.
	 */
	public void scheduleAction(byte seatSlot, byte drawnTile, byte dealTypeParam) {
		seatControl.drawSpecial(drawnTile, true);
		pendingSeat = seatSlot;
		actionPending = true;
		pendingDeal = true;
		pendingDealType = dealTypeParam;
		
		actionDeadline = new Date().getTime()+300;
		countdownDeadline=actionDeadline+300;
	}

	public void showAction(byte someValue,boolean highlight) {
		// Moves the tile from the hand to this seat's discard area and records that area's last
		// tile as the table's last discard.
		seatControl.removeFirst(someValue,highlight);
		discardView.addTile(someValue);

		MahjongTablePage.lastDiscard = SeatTileArea.lastTile;
		discardView.setLastSelected(false);
	}

	/**
	 * Plays only when flowerTiles.setCount returns true and withSound is set. Gender 1 selects
	 * currentSound and any other gender selects lastSound.
	 */
	public void showFlowers(int count, boolean withSound) {
		if (flowerTiles.setCount(count) && withSound) {
			if (player.gender == 1) {
				
				SoundEffects.playSound(SoundEffects.currentSound);
			} else {
				SoundEffects.playSound(SoundEffects.lastSound);
			}
		}
	}

	public void update(long now) {
		// Runs once per scheduleAction, on the first update past actionDeadline. pendingSeat is
		// passed as the flower count.
		if (actionPending && now > actionDeadline) {
			actionPending = !actionPending;
			showFlowers(pendingSeat,true);
			// The seat-info request goes out only on the first such step for this seat view, since
			// nothing here clears vipPromptShown.
			if (!vipPromptShown)
			{
				vipPromptShown = true;
				SeatInfoPacket cmd = new SeatInfoPacket();
				HallApp.getInstance().trySend(cmd);
			}
			if (seat == 0) {
				((PlayerHand) seatControl).insertDrawn();
			}

			pendingSeat = 0;
			// Draws the deal type saved by scheduleAction now, a second drawSpecial after the
			// immediate one.
			if (pendingDeal) {
				seatControl.drawSpecial(pendingDealType, true);
				pendingDeal = false;
			}
		}
		// This countdown is set by startRound: 500 ms later the seat-0 hand inserts its drawn
		// tile, once.
		if (timedOut && now > countdownDeadline) {
			if (seat == 0) {
				((PlayerHand) seatControl).insertDrawn();
			}
			timedOut = false;
		}
	}

	public void handleMessage(byte[] message) {
		
		seatControl.setSavedTiles(message);
	}

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		// Taps on the head, the auto frame or the VIP icon open the info card for this seat and
		// consume the touch.
		if (widget == head || widget == autoHeadFrame || widget == vipIcon) {
			
			PlayerInfoDialog.showFor(seat, player);
			return true;
		}
		return false;
	}

	public void hideSeat() {
		setAllEnabled(controlLayer, false);
		setAllEnabled(infoLayer, false);
		setAllEnabled(headLayer, false);
	}

	public void sendMessage(byte[] extraData) {
		seatControl.rebuildFrom(extraData);
	}

	/**
	 * Children go to parent2, not to this widget, and leave it again through removeChild, so the
	 * constructor must set parent2 before its first addChild.
	 */
	@Override
	public boolean addChild(Widget widget) {
		return parent2.addChild(widget);
	}

	@Override
	public boolean removeChild(Widget widget) {
		return parent2.removeChild(widget);
	}

	/**
	 * Hides the ting and dealer icons and switches from the auto frame back to the head; the ready
	 * icon is left untouched.
	 */
	public void hideReadyAndDealer() {
		tingIcon.setEnabled(false);
		dealerIcon.setEnabled(false);
		setHeadVisible(false);
	}

	public void setReadyVisible(boolean visible) {
		readyIcon.setEnabled(visible);
	}

	@Override
	public boolean addChildFirst(Widget widget) {
		return parent2.addChildFirst(widget);
	}

	public void setTingVisible(boolean visible) {
		tingIcon.setEnabled(visible);
		// The ting state is also written to the hand's isOpen.
		seatControl.isOpen = visible;
	}

	public void setDealerVisible(boolean visible) {
		dealerIcon.setEnabled(visible);
	}

	/**
	 * Only one of the auto frame and the head is shown at a time; head may be null before
	 * setPlayer.
	 */
	public void setHeadVisible(boolean visible) {
		autoHeadFrame.setEnabled(visible);
		if (head != null) {
			head.setEnabled(!visible);
		}
	}

	/**
	 * Shows the info and control groups but leaves the head group as it is, and starts the 500 ms
	 * countdown that update checks.
	 */
	public void startRound() {
		setReadyVisible(false);
		discardView.reset();
		seatControl.restart();
		setAllEnabled(infoLayer, true);
		setAllEnabled(controlLayer, true);
		timedOut = true;
		countdownDeadline = new Date().getTime()+500;
	}

	/**
	 * Only the control group is hidden; the info and head groups stay as they are.
	 */
	public void endRound() {
		seatControl.reset();
		discardView.reset();
		setAllEnabled(controlLayer, false);
	}

	public void resetSeat() {
		removeChild(head);
		setAllEnabled(infoLayer, false);
		setAllEnabled(headLayer, false);
	}

	public void showInfoLayer() {
		setAllEnabled(infoLayer, true);
	}

	/**
	 * A null account changes nothing except removing the VIP widgets.
	 */
	public void setPlayer(int seatSlot, AccountState account) {
		if (vipFrame != null) {
			removeChild(vipFrame);
			vipFrame = null;
		}
		if (vipIcon != null) {
			removeChild(vipIcon);
			vipIcon = null;
		}
		if (account != null) {
			player = account;
			// The old head is detached from its listener, the info group and parent2 before a new
			// one replaces it, so it no longer receives taps.
			if (head != null) {
				head.clickListener.removeListener(PlayerSeats.instance);

				head.setEnabled(false);
				infoLayer.remove(head);
				removeChild(head);
			}
			// Gender 1 picks the _Head_b image; any other gender picks _Head_g.
			if (account.gender == 1) {
				head = new ImageWidget(AssetIds._Head_b.getPath());
			} else {
				head = new ImageWidget(AssetIds._Head_g.getPath());
			}
			SeatLayout.setPosition(head, SeatLayout.headPositions[seatSlot]);
			addChild(head);
			// Sets the head's visibility to the opposite of the auto frame's, as setHeadVisible
			// does.
			head.setEnabled(!autoHeadFrame.isEnabled());
			infoLayer.add(head);
			PlayerSeats.instance.attachTo(head);
			// Must come after player is assigned above, since it reads player's attributes.
			refreshVipIcon();

			goldLabel.setText("" + account.gold);
			String name = account.nickname;
			nameLabel.setText(name);
		}
	}
}
