/*
 * Handles touch input for one tile in the local player's hand. A first touch-down lifts the tile
 * above the hand row, and a later release on the still-lifted tile sends its action. Dragging
 * upward instead moves the tile under the finger and leaves a translucent ghost in its place; a
 * release with y below 280 sends the action. While the overlay is shown (displayShown), a touch
 * only asks PlayerSeats for a hint and moves are ignored. Every handler does nothing unless
 * TableControls.idle is true.
 */
package cn.zalleren.mahjong;

import cn.zalleren.game.BoardLayout;
import cn.zalleren.game.SoundEffects;
import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;

public class DraggableTile extends TileSprite implements GestureListener {
    public final static int NO_SLOT = -1;
    /**
     * Set elsewhere. When true, lift shows the ready-hand tiles and sendAction routes through
     * sendDiscard. setDiscardVisible clears it.
     */
    public boolean selected;
    /**
     * True from lift until reset. onTouchDown only lifts a tile that is not already active.
     */
    public boolean active;
    public int offsetX;
    /**
     * The x to return to after a drag. It is recorded on touch-down and by every call to the
     * overridden setX, and restored in onTouchUp.
     */
    int dragStartX;
    public int height = 30;
    public int slot;
    /**
     * Counts touch-downs since the last reset. The first tap lifts the tile (0 to 1) and its
     * release does nothing. The second tap makes it 2, so that release sends the action. After a
     * drag it is left at 1, so the next tap sends.
     */
    public int holdFrames;
    boolean isDragging;
    /**
     * A translucent copy left at the pre-drag spot while dragging. It is removed and set to null
     * on release.
     */
    public TileSprite ghostTile;
    public int lastX = -1;
    public int lastY = -1;
    public int lockY;
    Widget hoverNode;

    public DraggableTile(byte value, boolean show) {
        super(value, 0, show);
        // Registers for gestures and adds a disabled overlay image that setDiscardVisible toggles.
        handler.addListener(this);
        discardSprite = new ImageWidget("mahjong/notselect.png");
        addChild(discardSprite);
        discardSprite.setEnabled(false);
    }

    /**
     * Lifts this tile, only while TableControls.idle. Only one tile is lifted at a time: the previous
     * PlayerSeats.liftedTile is reset first. bounds.origin.y is set height above the
     * hand row, which is 30 by default.
     */
    public void lift() {
        if (TableControls.idle) {
            if (this.selected)
                MahjongTablePage.controls.showHuTiles(this);
            if (PlayerSeats.liftedTile != null)
                PlayerSeats.liftedTile.reset();
            PlayerSeats.liftedTile = this;
            SoundEffects.playVoice(SoundEffects.tileUpSound);
            bounds.origin.y = BoardLayout.handOrigin[0][1] - height;
            active = true;
        }
    }

    public void setSlot(int tileSlot) {
        slot = tileSlot;
    }

    @Override
    public boolean onTouchDown(Widget widget, int touchX, int touchY) {
        if (TableControls.idle) {
            dragStartX = getX();
            if (displayShown) {
                if (PlayerSeats.instance.seats[0].seatControl.isOpen)
                    PlayerSeats.instance.showHint();
            } else {
                holdFrames++;
                if (!active)
                    lift();
            }
        }
        return false;
    }

    /**
     * A selected (ready-hand) tile is discarded through TableControls.sendDiscard. Otherwise a PlayerActionPacket
     * carries the tile value, the round and, in drawn, whether this is the
     * tile just drawn.
     */
    public void sendAction() {
        if (selected) {
            MahjongTablePage.controls.sendDiscard(this);
        } else {
            PlayerActionPacket packet = new PlayerActionPacket();
            packet.action = 9;
            packet.tile = tileValue;
            packet.round = MahjongTablePage.currentRound;
            packet.drawn = this == PlayerSeats.lastTileMark;
            MahjongScreen.getInstance().trySend(packet);
            System.out.println(1);
        }
    }

    public void setHeight2(int tileHeight) {
        height = tileHeight;
    }

    @Override
    public boolean onTouchMove(Widget widget, int touchX, int touchY) {
        if (TableControls.idle && !displayShown) {
            if (isDragging) {
                // Offsetting by half the size makes the tile's centre follow the finger.
                touchX = touchX - getWidth() / 2;
                touchY = touchY - getHeight() / 2;
                // super.setX leaves dragStartX at the pre-drag x, which onTouchUp restores.
                super.setX(touchX + getX());
                super.setY(getY() + touchY);
                // The tile may go above the hand row but never below it.
                if (getY() > BoardLayout.handOrigin[0][1])
                    setY(BoardLayout.handOrigin[0][1]);
            } else if (touchY < 0) {
                isDragging = true;
                if (ghostTile == null)
                    ghostTile = new TileSprite(tileValue, 0, true);
                ghostTile.setX(getX());
                ghostTile.setY(getY());
                ghostTile.sprite.paint.setAlpha(150);
                // Removing and re-adding this tile places it after the ghost in
                // PlayerSeats.instance's child list.
                PlayerSeats.instance.addChild(ghostTile);
                PlayerSeats.instance.removeChild(this);
                PlayerSeats.instance.addChild(this);
            }
        }
        return false;
    }

    @Override
    public void reset() {
        holdFrames = 0;
        bounds.origin.y = BoardLayout.handOrigin[0][1];
        active = false;
    }

    @Override
    public void setDiscardVisible(boolean flag) {
        displayShown = flag;
        discardSprite.setEnabled(flag);
        selected = false;
    }

    @Override
    public boolean onTouchUp(Widget widget, int touchX, int touchY) {
        if (TableControls.idle) {
            if (isDragging) {
                PlayerSeats.instance.removeChild(ghostTile);
                ghostTile = null;
                isDragging = false;
                // Returns the tile to its pre-drag x. The y is restored by reset below.
                setX(dragStartX);
                if (getY() < 280)
                    sendAction();
                reset();
                holdFrames = 1;
            } else if (holdFrames > 1)
                sendAction();
        }
        return false;
    }

    @Override
    public void setX(int newX) {
        dragStartX = newX;
        super.setX(newX);
    }

    /**
     * Steps this tile's origin one unit per axis per call, using top as the x target and
     * left as the y target. It recurses until both match, so the depth equals the larger distance:
     * 30 calls from y 570 to 600.
     */
    public void moveTowards(int top, int left) {
        // (left - y) / |left - y| is always +1 or -1: from 570 toward 600 it is 30 / 30 = 1. The
        // guard keeps the divisor non-zero.
        if (bounds.origin.y != left)
            bounds.origin.y = bounds.origin.y +
                    (left - bounds.origin.y) / Math.abs(left - bounds.origin.y);

        if (bounds.origin.x != top)
            bounds.origin.x = bounds.origin.x +
                    (top - bounds.origin.x) / Math.abs(top - bounds.origin.x);

        if (bounds.origin.y != left || bounds.origin.x != top)
            moveTowards(top, left);
    }

    public void setActive(boolean flag) {
        active = flag;
    }

    public boolean isActive() {
        return active;
    }

    public int getHeight2() {
        return height;
    }
}
