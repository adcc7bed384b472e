/*
 * Keeps one seat's tiles on the table: the concealed row, the drawn tile in its separate draw
 * slot, and the pongs, chows and kongs. seatType picks the layout direction. tileX and tileY turn
 * a slot order plus turnCount into a screen position, so every meld that calls advanceTurn pushes
 * the concealed row three spacings along. The seat-0 hand is rebuilt from byte arrays through
 * setPending and refreshTiles or rebuildFrom; other seats start with thirteen face-down tiles of
 * value 0. Removing a concealed tile calls shiftAfter to close the gap, and a new drawn tile is
 * merged into the row by value through one of the insertDrawn methods.
 */
package cn.zalleren.mahjong;

import cn.zalleren.AppLogger;
import cn.zalleren.game.BoardLayout;
import cn.zalleren.ui.Widget;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One seat's hand on the table. Every widget it places goes to PlayerSeats.instance and is
 * tracked in allNodes, so enabling, disabling and reset can reach it. Concealed tiles live in
 * handTiles. meldKinds, meldPositions and meldValues are filled together by addMeld and must stay
 * index-aligned, because upgradeToKong reads all three with one index.
 */
public class MahjongHand extends Widget {
    /**
     * chowKinds records the lowest value of each chow. gangKinds records each value upgraded to a
     * kong.
     */
    public List meldKinds, chowKinds, gangKinds, unusedKinds, meldPositions, meldValues;

    public List handTiles = new ArrayList();

    public ArrayList extraTiles = new ArrayList();
    public List allNodes = new ArrayList();
    public boolean isOpen;
    public boolean loadPending;
    public int handLeft, handTop;
    /**
     * Each array is indexed by seatType (0 to 3). spacing is the slot step used by tileY and by
     * the per-meld shift in tileX and tileY. W and H are the size of a meld tile.
     */
    public final static int spacing[] = {43 + 12, 20 + 0, 30 + 0, 20 + 0}; //间距
    public final static int W[] = {52, 32, 25, 32}; //牌宽度
    public final static int H[] = {78, 27, 40, 27}; //牌高度
    /**
     * Meld layout passes baseY both as the width to tileX and as the step to tileY, so meld tiles
     * advance by baseY rather than by their own width.
     */
    public final static int baseY[] = {52, 19, 25, 19};
    /**
     * oy raises a kong's fourth tile above the middle meld tile. sideOffset moves seat-3 rows down
     * in tileY and seat-3 melds up.
     */
    public final static int oy[] = {20, 10, 10, 10};
    public final static int sideOffset[] = {10, 25, 7, 20};

    //0:自己 1:上家 2:下家 3:对家
    public byte seatType;

    /**
     * The number of melds made. advanceTurn increments it, and tileX, tileY and layoutTiles read
     * it.
     */
    public int turnCount;

    /**
     * Tile values waiting for refreshTiles, which sets this back to null once applied.
     */
    public byte[] pendingTiles;
    public static int dealCount = 9 * 9 * 9;
    //摸到的牌
    public TileSprite drawnTile;
    public static boolean adjusted = false;
    /**
     * Read by restart, which reloads the seat-0 hand from it and then clears it.
     */
    public byte[] backupTiles;
    public byte[] spareTiles;
    public TileSprite reserveTile;

    public MahjongHand(int seatType) {
        this.seatType = (byte) seatType;
        // Other seats start with thirteen face-down placeholders (value 0) in slots 0 to 12.
        if (seatType != 0)
            for (int i = 0; i < 13; i++) {
                TileSprite mahjong = new TileSprite((byte) 0, this.seatType, true);
                mahjong.setX(tileX(i, mahjong.getWidth()));
                mahjong.setY(tileY(i, spacing[seatType]));
                handTiles.add(mahjong);
                allNodes.add(mahjong);
                placeNode(mahjong);
            }
        meldKinds = new ArrayList();
        chowKinds = new ArrayList();
        gangKinds = new ArrayList();
        unusedKinds = new ArrayList();
        meldPositions = new ArrayList();
        meldValues = new ArrayList();

    }

    /**
     * Lays out a three-tile pong. Only the middle tile (i == 1) records a position and a value, so
     * each meld adds exactly one entry to each list. meldKinds receives an autoboxed Byte, which
     * upgradeToKong casts back.
     */
    private void addMeld(byte kind, byte value, boolean showHidden) {
        meldKinds.add(kind);
        // Seats 1 and 3 lay the meld out without touching handTiles. Their visible row is trimmed
        // later, when advanceTurn calls layoutTiles.
        if (seatType == 1) {
            for (int i = 0; i < 3; i++) {
                TileSprite mahjong = new TileSprite(kind, this.seatType, W[this.seatType], H[this.seatType], false);
                mahjong.setX(tileX(i, baseY[this.seatType]));
                mahjong.setY(tileY(i, baseY[this.seatType]) + 40);
                addChildFirst(mahjong);

                if (i == 1) {
                    meldPositions.add(new Integer[]{mahjong.getX(), mahjong.getY()});
                    mahjong.drawCount(value);
                    meldValues.add(value);
                }
            }
        } else if (seatType == 3) {
            for (int i = 0; i < 3; i++) {
                TileSprite mahjong = new TileSprite(kind, this.seatType,
                        W[this.seatType], H[this.seatType], false);
                mahjong.setX(tileX(i, baseY[this.seatType]));
                mahjong.setY(tileY(i, baseY[this.seatType]) - sideOffset[this.seatType]);
                addChild(mahjong);
                if (i == 1) {
                    meldPositions.add(new Integer[]{mahjong.getX(), mahjong.getY()});
                    mahjong.drawCount(value);
                    meldValues.add(value);
                }
            }

        } else {

            for (int i = 0; i < 3; i++) {
                TileSprite mahjong = new TileSprite(kind, this.seatType, W[this.seatType], H[this.seatType], false);
                mahjong.setX(tileX(i, baseY[this.seatType]));
                mahjong.setY(tileY(i, baseY[this.seatType]));
                placeNode(mahjong);
                if (i == 1) {
                    meldPositions.add(new Integer[]{mahjong.getX(), mahjong.getY()});
                    // showHidden matters only on this branch. Seats 1 and 3 always call drawCount
                    // on the middle tile.
                    if (showHidden)
                        mahjong.drawCount(value);
                    meldValues.add(value);
                }
                // Slots 1 and 2 each take the first matching tile out of handTiles, so each pong
                // removes two concealed tiles.
                if (i > 0)
                    for (int j = 0; j < handTiles.size(); j++) {
                        TileSprite m1 = (TileSprite) handTiles.get(j);
                        if (m1 != null && m1.tileValue == kind) {
                            handTiles.remove(m1);
                            removeChild(m1);
                            shiftAfter(m1);
                            break;
                        }

                    }
            }
        }
    }

    /**
     * Seat-1 widgets go to the front of the parent's child list; the other seats' widgets go to
     * the end.
     */
    private void placeNode(Widget child) {
        if (seatType == 1)
            addChildFirst(child);
        else
            addChild(child);
    }

    /**
     * Sorts the drawn tile into the hand by value. insertPoint becomes the right edge of the
     * rightmost smaller tile, and each tile of equal or larger value is animated one width to the
     * right. Example: width 52, slots at x 0, 52, 104 holding 2, 5, 8, and a drawn 6. insertPoint
     * goes 52, then 104, the position becomes 2, and the 8 slides to 156.
     */
    private void insertDrawn() {
        if (drawnTile != null) {//插入新牌后需要位移

            int position = 0;
            int insertPoint = tileX(0, drawnTile.getWidth());
            byte kind = drawnTile.tileValue;
            for (int i = 0; i < handTiles.size(); i++) {
                TileSprite mw = (TileSprite) handTiles.get(i);
                if (((TileSprite) handTiles.get(i)).tileValue < kind) {
                    if (insertPoint <= mw.getX()) {
                        insertPoint = mw.getX() + mw.getWidth();
                        position = i + 1;
                    }

                } else {
                    MahjongTablePage.tablePlayers.add(new MoveAnimation(mw, mw.getWidth(), 0, 3));
                }

            }

            drawnTile.setX(insertPoint);
            // The tile starts one height above the row, and the animation drops it by that height
            // into place.
            drawnTile.setY(BoardLayout.handOrigin[seatType][1] - drawnTile.getHeight());
            handTiles.add(position, drawnTile);
            MahjongTablePage.tablePlayers.add(new MoveAnimation(drawnTile, 0, drawnTile.getHeight(), 8));
        }
        // Cleared in every case, because the tile now belongs to handTiles.
        drawnTile = null;
    }

    /**
     * Same search as insertDrawn, but larger tiles jump right at once instead of animating.
     */
    private void insertDrawnShift() {
        if (drawnTile != null) {//插入新牌后需要位移
            int position = 0;
            int insertPoint = tileX(0, drawnTile.getWidth());
            byte kind = drawnTile.tileValue;
            for (int i = 0; i < handTiles.size(); i++) {
                TileSprite bv = (TileSprite) handTiles.get(i);
                if (((TileSprite) handTiles.get(i)).tileValue < kind) {
                    if (insertPoint <= bv.getX()) {
                        insertPoint = bv.getX() + bv.getWidth();
                        position = i + 1;
                    }
                } else
                    bv.setX(bv.getX() + bv.getWidth());

            }
            drawnTile.setX(insertPoint);
            drawnTile.setY(BoardLayout.handOrigin[seatType][1] - drawnTile.getHeight());
            handTiles.add(position, drawnTile);
            MahjongTablePage.tablePlayers.add(new MoveAnimation(drawnTile, 0, drawnTile.getHeight(), 8));
        }
        drawnTile = null;
    }

    /**
     * Same search again with no animation: the drawn tile is placed straight on the hand row.
     */
    private void insertDrawnNoShift() {
        if (drawnTile != null) {
            int position = 0;
            int insertPoint = tileX(0, drawnTile.getWidth());
            byte kind = drawnTile.tileValue;
            for (int i = 0; i < handTiles.size(); i++) {
                TileSprite bv = (TileSprite) handTiles.get(i);
                if (((TileSprite) handTiles.get(i)).tileValue < kind) {
                    if (insertPoint <= bv.getX()) {
                        insertPoint = bv.getX() + bv.getWidth();
                        position = i + 1;
                    }
                } else
                    bv.setX(bv.getX() + bv.getWidth());
            }
            drawnTile.setX(insertPoint);
            drawnTile.setY(BoardLayout.handOrigin[seatType][1]);
            handTiles.add(position, drawnTile);
        }
        drawnTile = null;
    }

    /**
     * Seat 0 packs every non-null tile into consecutive slots from 0 and replaces handTiles with
     * the packed list, re-adding each tile to the parent.
     */
    public void layoutTiles() {
        int round = 0;
        if (seatType == 0) {
            List jointTiles = new ArrayList();
            int i = 0;
            for (; i < handTiles.size(); i++) {
                TileSprite v = (TileSprite) handTiles.get(i);
                if (v != null) {
                    addChild(v);
                    v.setX(tileX(round, v.getWidth()));
                    v.setY(tileY(round, spacing[seatType]));
                    round++;
                    jointTiles.add(v);
                }
            }
            handTiles = jointTiles;
            return;
        }
        // Other seats show 13 - 3 * turnCount tiles, which is 7 after two melds. Tiles past that
        // count leave the table but stay in handTiles.
        round = 13 - turnCount * 2 - turnCount;
        int order = 0;
        int i = 0;
        for (; i < handTiles.size(); i++) {
            TileSprite v = (TileSprite) handTiles.get(i);
            if (v != null) {
                if (order < round) {
                    if (seatType == 1)
                        addChildFirst(v);
                    else
                        addChild(v);
                    v.setX(tileX(order, v.getWidth()));
                    v.setY(tileY(order, spacing[seatType]));
                } else
                    removeChild(v);
                order++;
            } else
                handTiles.remove(v);
        }

    }

    /**
     * Seat 0 only. The new tile goes before the first tile whose value is not smaller, which keeps
     * a sorted hand sorted; layoutTiles then repositions every tile.
     */
    public void insertSpecial(byte kind, int position) {
        if (seatType == 0) {
            DraggableTile mw = new DraggableTile(kind, true);
            int i = 0;
            for (int j = 0; j < handTiles.size(); j++) {
                TileSprite v = (TileSprite) handTiles.get(j);
                if (v == null)
                    continue;
                if (v.tileValue < kind)
                    i++;
                else
                    break;
            }

            placeNode(mw);
            handTiles.add(i, mw);
            layoutTiles();
        }
    }

    /**
     * Three face-down tiles fill the next meld slots at the current turnCount. A fourth tile sits
     * oy above the middle one and is face-up only for seat 0. Seat 0 then removes every concealed
     * tile of that value, and the drawn tile if it matches. The matching tiles are collected first
     * so the scan is not disturbed by the removals.
     */
    public void addConcealedKong(byte kind) {
        TileSprite temp = null;
        for (int i = 0; i < 3; i++) {
            TileSprite ms = new TileSprite((byte) 0, seatType, W[seatType], H[seatType], false);
            ms.setX(tileX(i, baseY[seatType]));
            if (seatType == 3)
                ms.setY(tileY(i, baseY[seatType]) - sideOffset[seatType]);
            else if (seatType == 1)
                ms.setY(tileY(i, baseY[seatType]) + 40); //上家需要偏移
            else
                ms.setY(tileY(i, baseY[seatType]));
            placeNode(ms);
            if (i == 1) {

                if (seatType == 0)
                    temp = new TileSprite(kind, seatType, W[seatType], H[seatType], false);
                else
                    temp = new TileSprite((byte) 0, seatType, W[seatType], H[seatType], false);
                temp.setY(ms.getY() - oy[seatType]);
                temp.setX(ms.getX());

            }
        }
        addChild(temp);
        if (seatType == 0) {
            List deleteTemp = new ArrayList();
            for (int i = 0; i < handTiles.size(); i++) {
                TileSprite msp = (TileSprite) handTiles.get(i);
                if (msp == null)
                    continue;
                if (msp.tileValue == kind)
                    deleteTemp.add(msp);
            }
            if (drawnTile != null && drawnTile.tileValue == kind) {
                removeChild(drawnTile);
                drawnTile = null;
            }
            int i = 0;
            for (; i < deleteTemp.size(); i++) {
                TileSprite msp = (TileSprite) deleteTemp.get(i);
                shiftAfter(msp);
                handTiles.remove(msp);
                removeChild(msp);
            }
            // gangDraw true stops advanceTurn from moving the rightmost tile into the draw slot.
            // Any drawn tile still held is sorted into the hand instead.
            advanceTurn(true);
            insertDrawnShift();
        } else {
            // advanceTurn already adds a face-down drawn tile for this seat, and addDrawnTile then
            // replaces that widget.
            advanceTurn(true);
            addDrawnTile();
        }
    }

    /**
     * kind is the lowest of three consecutive values: kind, kind + 1 and kind + 2. The tile equal
     * to claimed gets a drawCount whose argument depends on the seat.
     */
    public void addChow(byte kind, byte claimed) {
        chowKinds.add(kind);
        if (seatType == 1) {
            for (int i = 0; i < 3; i++) {
                TileSprite mahjong = new TileSprite((byte) (kind + i), seatType, W[seatType], H[seatType], false);
                mahjong.setX(tileX(i, baseY[seatType]));
                mahjong.setY(tileY(i, baseY[seatType]) + 40);
                if (mahjong.tileValue == claimed)
                    mahjong.drawCount(0);
                addChildFirst(mahjong);
            }
        } else if (seatType == 3) {
            for (int i = 0; i < 3; i++) {
                TileSprite mahjong = new TileSprite((byte) (kind + i), seatType, W[seatType], H[seatType], false);
                mahjong.setX(tileX(i, baseY[seatType]));
                mahjong.setY(tileY(i, baseY[seatType]) - sideOffset[seatType]);
                if (mahjong.tileValue == claimed)
                    mahjong.drawCount(2);
                addChild(mahjong);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                TileSprite mahjong = new TileSprite((byte) (kind + i), seatType, W[seatType], H[seatType], false);
                mahjong.setY(tileY(i, baseY[seatType]));
                mahjong.setX(tileX(i, baseY[seatType]));
                if (mahjong.tileValue == claimed) {
                    if (seatType == 0)
                        mahjong.drawCount(3);
                    else
                        mahjong.drawCount(1);
                }
                mahjong.setY(tileY(i, baseY[seatType]));
                placeNode(mahjong);
                // 吃进的那张不在手牌中，其余两张从手牌移除
                if (kind + i != claimed)
                    for (int j = 0; j < handTiles.size(); j++) {
                        TileSprite m1 = (TileSprite) handTiles.get(j);
                        if (m1 != null && m1.tileValue == kind + i) {
                            handTiles.remove(m1);
                            removeChild(m1);
                            shiftAfter(m1);
                            break;
                        }
                    }
            }
        }
        // A chow counts as a meld, so the concealed row shifts and, for seat 0, the rightmost tile
        // moves to the draw slot.
        advanceTurn(false);
    }

    /**
     * On seat 0 with showTile false, the first concealed tile of that value is removed, the gap is
     * closed and the drawn tile is merged into the hand. If only the drawn tile matches, the call
     * repeats with showTile true, which takes just the drawn tile away. Other seats remove the
     * drawn widget; removeChild logs and rejects the call when there is none.
     */
    public void removeFirst(byte kind, boolean showTile) {
        boolean matched = false;
        if (seatType == 0) {
            if (!showTile) {
                int i = 0;
                for (; i < handTiles.size(); i++) {
                    TileSprite vt = (TileSprite) handTiles.get(i);
                    if (((TileSprite) handTiles.get(i)).tileValue == kind) {
                        removeChild(vt);
                        handTiles.remove(vt);
                        shiftAfter(vt);
                        matched = true;
                        break;
                    }

                }
                if (!matched && drawnTile != null && drawnTile.tileValue == kind) {
                    removeFirst(kind, true);
                    return;
                }
                insertDrawn();
            } else {
                if (drawnTile != null) {
                    handTiles.remove(drawnTile);
                    removeChild(drawnTile);
                    drawnTile.hideIfParented();
                }
            }
        } else
            removeChild(drawnTile);
    }

    /**
     * Every tile at or right of the given tile's x moves left by its own width. Example: removing
     * the tile at x 104 with width 52 moves the tiles at 156 and 208 to 104 and 156. The given
     * tile moves too while it is still in the list; its callers remove it from handTiles either
     * before or right after.
     */
    public void shiftAfter(TileSprite tile) {
        if (tile == null)
            return;
        int shiftPoint = tile.getX();
        for (int i = 0; i < handTiles.size(); i++) {
            TileSprite st = (TileSprite) handTiles.get(i);
            // Each DraggableTile first gets a synthetic release and a reset, so no tile stays
            // lifted or dragged. When TableControls.idle is true and holdFrames is above 1, that
            // release also sends the tile's action, as a real release would.
            if (st instanceof DraggableTile) {
                ((DraggableTile) st).onTouchUp(null, 0, 0);
                st.reset();
            }
            if (st.getX() >= shiftPoint)
                st.setX(st.getX() - st.getWidth());
        }
    }

    /**
     * Drops the current concealed and drawn tiles and lays out one tile per byte of data. Seat 0
     * gets DraggableTile objects created with show false; other seats get plain tiles.
     */
    public void rebuildFrom(byte[] data) {
        int i = 0;
        for (; i < handTiles.size(); i++)
            removeChild((Widget) handTiles.get(i));
        if (drawnTile != null) {
            drawnTile.onDetach();
            drawnTile.hideIfParented();
            drawnTile = null;
        }
        allNodes.remove(drawnTile);
        allNodes.remove(handTiles);
        handTiles.clear();
        if (seatType == 0)
            for (i = 0; i < data.length; i++) {
                TileSprite mahjong = new DraggableTile(data[i], false);
                mahjong.setX(tileX(i, baseY[seatType]));
                mahjong.setY(tileY(i, baseY[seatType]));
                handTiles.add(mahjong);
                placeNode(mahjong);
            }
        else {
            for (i = 0; i < data.length; i++) {
                TileSprite mahjong = new TileSprite(data[i], seatType, W[seatType], H[seatType], false);
                mahjong.setX(tileX(i, baseY[seatType]));
                mahjong.setY(tileY(i, baseY[seatType]));
                handTiles.add(mahjong);
                placeNode(mahjong);
            }
        }
    }

    /**
     * Turns the overlay on for every tile, which also clears selected. On a DraggableTile this
     * stops lifting and dragging.
     */
    public void refreshAll() {
        for (Iterator iterator = handTiles.iterator(); iterator.hasNext(); ) {
            TileSprite tileSprite = (TileSprite) iterator.next();
            if (tileSprite != null)
                tileSprite.setDiscardVisible(true);
        }
        if (drawnTile != null)
            drawnTile.setDiscardVisible(true);
    }

    public void addPong(byte kind, byte value) {
        addMeld(kind, value, true);
        advanceTurn(false);
    }

    /**
     * A value above 0 gives seat 0 a new face-up drawn tile at the draw slot and records it in
     * PlayerSeats.lastTileMark, which sendAction compares against. A value of 0 or less gives
     * other seats a face-down drawn tile. The drawn tile ends enabled only when firstDraw is true.
     */
    public void drawSpecial(byte value, boolean firstDraw) {
        if (value > 0) {
            if (seatType == 0) {
                if (drawnTile != null) {
                    drawnTile.hideIfParented();
                    removeChild(drawnTile);
                }
                DraggableTile mw = new DraggableTile(value, true);
                mw.setX(BoardLayout.drawOrigin[this.seatType][0]);
                mw.setY(BoardLayout.drawOrigin[this.seatType][1]);
                removeChild(drawnTile);
                drawnTile = mw;
                PlayerSeats.lastTileMark = drawnTile;
                addChild(drawnTile);
            }
        } else {
            if (seatType != 0)
                addDrawnTile();
        }
        if (drawnTile != null)
            drawnTile.setEnabled(firstDraw);
    }


    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        for (Iterator iterator = allNodes.iterator(); iterator.hasNext(); ) {
            Widget widget = (Widget) iterator.next();
            if (widget != null)
                widget.setEnabled(b);
        }
    }

    /**
     * Applies the tiles immediately, because refreshTiles consumes pendingTiles and clears it.
     */
    public void setPending(byte[] tiles) {
        if (tiles != pendingTiles)
            pendingTiles = tiles;
        refreshTiles();
    }

    /**
     * New widgets start enabled only if this hand is ready. The widget is parented to
     * PlayerSeats.instance, not to this hand. Null is rejected.
     */
    @Override
    public boolean addChild(Widget nativeWidget) {
        if (nativeWidget == null)
            return false;
        nativeWidget.setEnabled(isEnabled());
        allNodes.add(nativeWidget);
        return PlayerSeats.instance.addChild(nativeWidget);
    }

    /**
     * Replaces the drawn widget with a face-down one at the draw slot and also appends it to
     * handTiles.
     */
    public void addDrawnTile() {
        if (drawnTile != null)
            removeChild(drawnTile);
        drawnTile = new TileSprite((byte) 0, seatType, true);
        drawnTile.setX(BoardLayout.drawOrigin[seatType][0]);
        drawnTile.setY(BoardLayout.drawOrigin[seatType][1]);
        handTiles.add(drawnTile);
        allNodes.add(drawnTile);
        placeNode(drawnTile);
    }

    /**
     * First takes one tile of that value out of play. If the drawn tile matches, it is dropped.
     * Otherwise, for seat 0, the drawn tile is merged into the hand without animation and the
     * first concealed match is removed; other seats are laid out again. Then every meld index
     * whose kind matches gets a fourth tile, oy above its stored middle position and drawn with
     * the stored value. Seats 1 and 3 use the hand-origin x instead of the stored x.
     */
    public void upgradeToKong(byte kind, byte value) {
        if (drawnTile != null && drawnTile.tileValue == kind) {
            removeChild(drawnTile);
            drawnTile = null;
        } else if (seatType == 0) {
            insertDrawnNoShift();
            for (int i = 0; i < handTiles.size(); i++) {
                TileSprite ts = (TileSprite) handTiles.get(i);
                if (ts != null && ts.tileValue == kind) {
                    shiftAfter(ts);
                    handTiles.remove(ts);
                    removeChild(ts);
                    break;
                }
            }
        } else {
            layoutTiles();

        }
        int i;
        for (i = 0; i < meldKinds.size(); i++) {
            // meldKinds holds autoboxed Byte values from addMeld, so the element must be cast to
            // Byte.
            if (((Byte) meldKinds.get(i)).byteValue() != kind)
                continue;
            gangKinds.add(kind);
            TileSprite vx = new TileSprite(kind, seatType, W[seatType], H[seatType], false);
            if (seatType != 3 && seatType != 1) {
                vx.setY((((Integer[]) meldPositions.get(i))[1]).intValue() - oy[seatType]);
                vx.setX((((Integer[]) meldPositions.get(i))[0]).intValue());
            } else {
                vx.setY((((Integer[]) meldPositions.get(i))[1]).intValue() - oy[seatType]);
                vx.setX(BoardLayout.handOrigin[seatType][0]);
            }

            vx.drawCount(((Byte) meldValues.get(i)).byteValue());
            addChild(vx);
        }
    }

    /**
     * turnCount goes up before any layout, so tileX and tileY already place tiles after the new
     * meld. On seat 0 each tile moves right by three of its own widths, and the tile with the
     * largest x is tracked (the later one on a tie). Unless gangDraw is set, that tile becomes the
     * new drawn tile and leaves handTiles. Other seats are laid out again and get a face-down
     * drawn tile.
     */
    public void advanceTurn(boolean gangDraw) {
        turnCount++;
        int nx = -1;
        TileSprite maxRight = null;
        if (this.seatType == 0) {
            for (int i = 0; i < handTiles.size(); i++) {
                TileSprite v = (TileSprite) handTiles.get(i);
                if (v.getX() >= nx) {
                    nx = v.getX();
                    maxRight = v;
                }
                if (v != null) {
                    v.setX(v.getX() + v.getWidth() * 3);
                }
            }
            if (!gangDraw) {
                if (maxRight != null) {
                    drawSpecial(maxRight.tileValue, true);
                    handTiles.remove(maxRight);
                    removeChild(maxRight);
                }
            }
        } else {
            layoutTiles();
            addDrawnTile();
        }
    }

    public void setSavedTiles(byte[] tiles) {
        setPending(tiles);
    }

    @Override
    public boolean addChildFirst(Widget nativeWidget) {
        if (nativeWidget != null)
            nativeWidget.setEnabled(this.isEnabled());
        allNodes.add(nativeWidget);
        return PlayerSeats.instance.addChildFirst(nativeWidget);
    }

    /**
     * Seats 1 and 3 sit in a column at the hand-origin x. Seat 2 runs right to left: origin + 12 *
     * spacing - 3 * turnCount * spacing - order * width. Seat 0 runs left to right after its
     * melds: origin + 3 * turnCount * spacing + order * width. With turnCount 1, order 2 and width
     * 52 that is origin + 165 + 104 = origin + 269.
     */
    public int tileX(int order, int width) {
        int x = BoardLayout.handOrigin[this.seatType][0];
        int ev = sideOffset[this.seatType];
        if (this.seatType == 3 || this.seatType == 1);
        else if (this.seatType == 2)
            x = x + spacing[this.seatType] * 12 - turnCount * spacing[this.seatType] * 3 - order * width;
        else x = x + turnCount * spacing[this.seatType] * 3 + order * width + this.seatType;
        return x;
    }

    /**
     * Built as a pong and then upgraded, so turnCount rises only once for the whole kong.
     */
    public void addKong(byte kind, byte value) {
        addPong(kind, value);
        upgradeToKong(kind, value);
    }

    @Override
    public boolean removeChild(Widget widget) {
        if (widget == null) {
            AppLogger.logDebug(null, "obj==null 列表数据有问题");
            return false;
        }
        widget.setEnabled(false);
        ((TileSprite) widget).onDetach();
        allNodes.remove(widget);
        return PlayerSeats.instance.removeChild(widget);
    }

    /**
     * Seats 0 and 2 stay on the hand-origin y. Seat 1 counts up from slot 12: origin + (12 -
     * order) * addon - 3 * turnCount * spacing, so order 0 with addon 20 and no melds gives origin
     * + 240. Seat 3 counts down: origin + sideOffset + 3 * turnCount * spacing + order * addon.
     */
    public int tileY(int order, int addon) {
        int y = BoardLayout.handOrigin[this.seatType][1];
        int ts = sideOffset[this.seatType];
        if (this.seatType == 3 || this.seatType == 1) {
            if (this.seatType == 1) {
                y = y + (12 - order) * addon - turnCount * spacing[this.seatType] * 3;
            } else
                y = y + (ts + (turnCount * spacing[this.seatType] * 3 + order * addon));
        }
        return y;
    }

    public void unlockTiles() {
        for (Iterator iterator = handTiles.iterator(); iterator.hasNext(); ) {
            TileSprite tileSprite = (TileSprite) iterator.next();
            if (tileSprite != null)
                tileSprite.setDiscardVisible(false);
        }
        if (drawnTile != null)
            drawnTile.setDiscardVisible(false);
    }

    /**
     * With loadPending set, the hand is rebuilt from pendingTiles and the overlay is shown.
     * Otherwise the current tiles are kept only when the count and every value match position by
     * position. On the first mismatch, all current tiles are dropped from allNodes and hidden.
     * After any mismatch the hand is rebuilt as face-up DraggableTile objects, and isOpen then
     * decides whether the overlay is shown or hidden.
     */
    public void refreshTiles() {
        if (pendingTiles != null) {
            if (loadPending) {
                rebuildFrom(pendingTiles);
                refreshAll();
            } else {
                boolean contentMatches = pendingTiles.length == handTiles.size();
                if (contentMatches)
                    for (int i = 0; i < pendingTiles.length; i++)
                        if (((TileSprite) handTiles.get(i)).tileValue != pendingTiles[i]) {
                            for (int j = 0; j < handTiles.size(); j++) {
                                allNodes.remove(handTiles.get(j));
                                ((TileSprite) handTiles.get(j)).hideIfParented();
                            }
                            contentMatches = false;
                            break;
                        }

                if (!contentMatches) {
                    for (int i = 0; i < handTiles.size(); i++)
                        removeChild((Widget) handTiles.get(i));
                    handTiles.clear();
                    for (int i = 0; i < pendingTiles.length; i++) {
                        DraggableTile mw = new DraggableTile(pendingTiles[i], true);
                        mw.setX(tileX(i, mw.getWidth()));
                        mw.setY(tileY(i, spacing[seatType]));
                        addChild(mw);
                        handTiles.add(mw);
                    }
                }
                if (isOpen)
                    refreshAll();
                else
                    unlockTiles();
            }
            // Cleared so that a repeated call leaves the tiles alone.
            pendingTiles = null;
        }
        List cleanupList = new ArrayList();
        for (int i = 0; i < allNodes.size(); i++)
            if (!((Widget) allNodes.get(i)).isEnabled())
                cleanupList.add((Widget) allNodes.get(i));
        allNodes.remove(cleanupList);
    }

    public void reset() {
        setEnabled(false);
        // Walks backwards because removeChild also deletes from allNodes, which would shift the
        // indices still to visit.
        for (int i = allNodes.size() - 1; i >= 0; i--)
            removeChild((Widget) allNodes.get(i));
        turnCount = 0;
        allNodes.clear();
        handTiles.clear();
        meldKinds.clear();
        chowKinds.clear();
        unusedKinds.clear();
        gangKinds.clear();
        isOpen = false;
        loadPending = false;
        meldPositions.clear();
        meldValues.clear();
        drawnTile = null;
        reserveTile = null;
    }

    public void restart() {
        seatType = seatType;
        reset();
        // Other seats get thirteen fresh face-down placeholders, as in the constructor.
        if (seatType != 0) {
            for (int i = 0; i < 13; i++) {
                TileSprite mahjong = new TileSprite((byte) 0, seatType, true);
                mahjong.setX(this.tileX(i, mahjong.getWidth()));
                mahjong.setY(this.tileY(i, spacing[seatType]));
                handTiles.add(mahjong);
                allNodes.add(mahjong);
                placeNode(mahjong);
            }
            return;
        }
        if (drawnTile != null)
            drawnTile.setEnabled(true);
        // Seat 0 reloads the hand saved in backupTiles. With no backup, refreshTiles changes no
        // tiles.
        pendingTiles = backupTiles;
        refreshTiles();
        backupTiles = null;
    }
}
