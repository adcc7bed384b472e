/*
 * Drives the player's controls at the mahjong table: the ready button, the six claim buttons, the
 * minglo/anlo choice, the auto and tile-help buttons, the chow and kong option panels, and
 * drag-to-discard of hand tiles. Every widget is placed on the page root rather than inside this
 * widget. Those added through addButton or the overridden addChild are tracked in activeNodes, so
 * hideActions can switch them off together. Offers arrive through showActions and setOptions, and
 * dispatchTouch turns button presses into PlayerActionPacket and other messages. Choosing ting
 * runs enterWaitingMode, then computeWaitingTiles, then showHuTiles, then PlayerSeats.showHint, so
 * the shared idle flag and the static tingPanel are changed across classes.
 */
package cn.zalleren.mahjong;

import android.graphics.Point;

import cn.zalleren.AppLogger;
import cn.zalleren.game.SoundEffects;
import cn.zalleren.model.GameContext;
import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.net.message.ReadyStatePacket;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.HandsUpCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.HallApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 麻将牌桌的操作按钮
 */
public class TableControls extends Widget implements TouchListener,GestureListener {
    /**
     * The table's action controls. Its widgets are added to root rather than to this widget,
     * and the ones in activeNodes are disabled together by hideActions.
     */
    public static final String MAHJONG_DIR = "mahjong/";
    /**
     * Button images are named MAHJONG_DIR + state prefix + name + .png; for example, the normal hu
     * button loads mahjong/normal_hu.png.
     */
    public static final String NORMAL_PREFIX = "normal_";
    public static final String SELECT_PREFIX = "select_";
    public static final String DISABLED_PREFIX = "disabled_";
    static Widget sharedWidget;
    /**
     * Three slots, so showChowOptions can place at most three options.
     */
    public static final Point[] CHOW_SLOTS = {new Point(498, 264), new Point(311, 264), new Point(124, 264)};
    /**
     * Four slots, so showKongOptions can place at most four options.
     */
    public static final Point[] KONG_SLOTS = {new Point(517, 241), new Point(349, 241), new Point(181, 241), new Point(13, 241)};
    /**
     * Action code n selects actionButtons[n - 1], so codes run 1 to 6; for example, code 3 is the
     * "fold" button.
     */
    public static final String[] ACTION_NAMES = {"kong", "hu", "fold", "ting", "eat", "pong"};
    /**
     * This is static, so it is shared by every table. It is false only from enterWaitingMode until
     * a minglo/anlo pick or hideActions.
     */
    public static boolean idle = true;
    /**
     * The ready button is placed at actionPosA.
     */
    public Point actionPosA = new Point(342, 317);
    public Point actionPosB = new Point(427, 317);
    public List activeNodes = new ArrayList();
    /**
     * Indexed by seat 0 to 3. setExposedSprite keeps one sprite per seat, and highlightExposedFor
     * compares a touched widget against these by reference.
     */
    public ImageWidget[] exposedSprites = new ImageWidget[4];
    /**
     * Parallel to exposedSprites: the meld at index i is the one enabled when exposedSprites[i] is
     * passed to highlightExposedFor.
     */
    public PlayerInfoDialog[] exposedMelds = new PlayerInfoDialog[4];
    //6 个定位点
    Point[] actionSlots = new Point[]{
            new Point(580 + 60 + 6 + 6, 270),
            new Point(536, 270),
            new Point(420, 270),
            new Point(304, 270),
            new Point(188, 270),
            new Point(72, 270),
    };
    byte dealerSeat = 1;
    /**
     * Set by computeWaitingTiles; nothing in this class sets it back to false.
     */
    public boolean settled;
    /**
     * computeWaitingTiles appends to this list but never clears it, unlike highlightedTiles, which
     * it empties on each run.
     */
    List selectedTiles = new ArrayList();
    public List highlightedTiles = new ArrayList();
    /**
     * Read once when the object is built, so MahjongTablePage.instance must exist first. gameMenu,
     * initialised next, receives this same page.
     */
    public MahjongTablePage root = MahjongTablePage.instance;
    public GameMenu gameMenu = new GameMenu(root);
    public ImageWidget chowBackground;
    public CheckButton readyButton;
    public CheckButton[] actionButtons;
    public CheckButton autoButton;
    public CheckButton reconnectButton;
    /**
     * Both arrays are set through setOptions and read later by showChowOptions and
     * showKongOptions, so setOptions has to be called first.
     */
    public byte[] chowOptions;
    public byte[] kongOptions;
    public byte[] pendingActions;
    /**
     * When true, computeWaitingTiles analyses the hand with one extra slot even without a drawn
     * tile, then clears the flag.
     */
    public boolean pendingFirstTile;
    /**
     * The codes last given to showActions; dispatchTouch recognises only the buttons for these
     * codes. hideActions does not clear it.
     */
    public byte[] availableActions;
    /**
     * onTouchDown, onTouchMove and onTouchUp do nothing while this is null.
     */
    public DraggableTile draggedTile;
    /**
     * Rebuilt by every computeWaitingTiles call and handed to the TingPanel that showHuTiles
     * creates.
     */
    public Map waitingTiles;
    /**
     * Set to 7 or 8 by the minglo/anlo buttons and sent later as the action by sendDiscard. It stays 0
     * until one of them is picked.
     */
    byte selectedAction;
    /**
     * Filled by onTouchDown and read by onTouchUp, so a drag must begin with a touch-down before
     * its touch-up can put the tile back.
     */
    Widget dragParent;
    int savedX;
    int savedY;
    /**
     * In this class these buttons are enabled only by enterWaitingMode. Pressing either one hides
     * both.
     */
    CheckButton mingloButton;
    CheckButton anloButton;
    CheckButton tileHelpButton;
    HelpPanel helpHint;
    public PlayerActionPacket statsPacket;

    public TableControls() {
        this.addChild(gameMenu);
        // The chow background has a fixed position and is shown only when there are several chow
        // options to choose from.
        chowBackground = new ImageWidget(MAHJONG_DIR + "chowback.png");
        chowBackground.setX(72);
        chowBackground.setY(170);
        chowBackground.setEnabled(false);
        // The chow background sits on root but outside activeNodes, so hideActions disables it by
        // name.
        root.addChild(chowBackground);
        // Replaces the list that already holds gameMenu (added through the overridden addChild
        // above), so hideActions never disables gameMenu.
        activeNodes = new ArrayList();
        //准备按钮
        readyButton = new CheckButton(MAHJONG_DIR + NORMAL_PREFIX + "ready_btn" + ".png", MAHJONG_DIR + SELECT_PREFIX + "ready_btn" + ".png");
        // addButton leaves it disabled; resetTable is where this class enables the ready button.
        this.addButton(readyButton);
        readyButton.setX(actionPosA.x);
        readyButton.setY(actionPosA.y);
        //吃碰杠胡按钮初始化
        actionButtons = new CheckButton[ACTION_NAMES.length];
        for (int i = 0; i < ACTION_NAMES.length; i++) {
            String actionName = ACTION_NAMES[i];
            actionButtons[i] = new CheckButton(MAHJONG_DIR + NORMAL_PREFIX + actionName + ".png",
                    MAHJONG_DIR + SELECT_PREFIX + actionName + ".png",
                    MAHJONG_DIR + DISABLED_PREFIX + actionName + ".png");
            this.addButton(actionButtons[i]);
        }
        // All three states use one image. The overridden addChild puts the button on root and into
        // activeNodes, so hideActions also hides it.
        mingloButton = new CheckButton(MAHJONG_DIR + "minglo" + ".png", MAHJONG_DIR + "minglo" + ".png",
                MAHJONG_DIR + "minglo" + ".png");
        // minglo takes actionSlots[4] and anlo takes actionSlots[2], the same points used by the
        // fifth and third offered claim buttons.
        mingloButton.setX(actionSlots[4].x);
        mingloButton.setY(actionSlots[4].y);
        mingloButton.setEnabled(false);
        this.addChild(mingloButton);
        //监听按钮
        mingloButton.clickListener.addListener(this);
        anloButton = new CheckButton(MAHJONG_DIR + "anlo" + ".png", MAHJONG_DIR + "anlo" + ".png",
                MAHJONG_DIR + "anlo" + ".png");
        anloButton.setX(actionSlots[2].x);
        anloButton.setY(actionSlots[2].y);
        anloButton.setEnabled(false);
        this.addChild(anloButton);
        //监听按钮
        anloButton.clickListener.addListener(this);
        //自动
        autoButton = new CheckButton(MAHJONG_DIR + "closeauto0.png", MAHJONG_DIR + "closeauto1.png");
        autoButton.setY(400);
        // Centres the button horizontally: an 800-wide screen and a 200-wide button give x = 300.
        autoButton.setX((this.screenWidth() - autoButton.getWidth()) / 2);
        autoButton.clickListener.addListener(this);
        autoButton.setEnabled(false);
        // Added straight to root, so it is not in activeNodes and hideActions leaves it alone.
        // setAutoClose and resetTable control it instead.
        root.addChild(autoButton);
        //听牌线索
        tileHelpButton = new CheckButton(MAHJONG_DIR + "tilehelp0.png", MAHJONG_DIR + "tilehelp1.png");
        tileHelpButton.setX(19);
        tileHelpButton.setY(27);
        tileHelpButton.clickListener.addListener(this);
        root.addChild(tileHelpButton);
        //听牌线索
        helpHint = new HelpPanel();
        helpHint.setX(11);
        helpHint.setY(11);
        helpHint.setEnabled(false);
    }

    /**
     * Builds a three-state button under the given parent. Unlike addButton, it is not put in
     * activeNodes.
     */
    private CheckButton createActionButton(final String name, final Widget parent) {
        CheckButton active = new CheckButton(MAHJONG_DIR + NORMAL_PREFIX + name + ".png",
                MAHJONG_DIR + SELECT_PREFIX + name + ".png",
                MAHJONG_DIR + DISABLED_PREFIX + name + ".png");
        parent.addChild(active);
        // The listener goes on this widget, not on the new button, and each call adds it once
        // more.
        this.clickListener.addListener(this);
        return active;
    }

    /**
     * Starts the button disabled, tracks it for hideActions, and routes its clicks to
     * dispatchTouch.
     */
    private void addButton(final Widget child) {
        child.setEnabled(false);
        root.addChild(child);
        activeNodes.add(child);
        child.clickListener.addListener(this);
    }

    /**
     * Unlike hideActions, this leaves the other tracked widgets and the idle flag unchanged.
     */
    public void disableActionButtons() {
        for (int i = 0; i < actionButtons.length; i++) {
            actionButtons[i].setEnabled(false);
        }
    }

    /**
     * Seat is 0 to 3. The previous sprite for the seat is removed first, so each seat keeps one
     * sprite on root.
     */
    public void setExposedSprite(byte seat, final ImageWidget exposedSprite) {
        root.removeChild(exposedSprites[seat]);
        this.exposedSprites[seat] = exposedSprite;
        root.addChild(exposedSprite);
        // Touches on the sprite go to the page root, not to this class.
        exposedSprite.clickListener.addListener(root);
    }

    /**
     * Same replacement as setExposedSprite, but no listener is added here; refreshExposed
     * registers this class on each meld.
     */
    public void setExposedMeld(byte seat, final PlayerInfoDialog exposedMeld) {
        this.root.removeChild(this.exposedMelds[seat]);
        this.exposedMelds[seat] = exposedMeld;
        this.root.addChild(exposedMeld);
    }

    /**
     * Only the game menu is driven by this tick.
     */
    public void onTimer(long updateMillis) {
        if (this.gameMenu != null) {
            this.gameMenu.update(updateMillis);
        }
    }

    /**
     * Enables only the meld whose seat sprite matches. Each meld is removed and re-added, which
     * moves it to the end of root's children.
     */
    public void highlightExposedFor(final Widget meldWidget) {
        for (int i = 0; i < 4; ++i) {
            if (this.exposedMelds[i] != null) {
                this.exposedMelds[i].setEnabled(meldWidget == this.exposedSprites[i]);
                this.root.removeChild(this.exposedMelds[i]);
                this.root.addChild(this.exposedMelds[i]);
            }
        }
    }

    /**
     * Builds two tile-value lists. tiles counts every visible tile at the table; huwangTiles
     * counts only seat 0's own tiles.
     */
    public void showHuTiles(final TileSprite tileSprite) {
        //获取桌上的所有牌值
        List tiles = new ArrayList();
        List huwangTiles = new ArrayList();
        for (int i = 0; i < 4; i++) {
            Iterator iterator = MahjongTablePage.players.seats[i].discardView.melds.iterator();
            while (iterator.hasNext()) {
                TileSprite tile = (TileSprite) iterator.next();
                //盖着的牌不算，未添加的不算
                if (tile.tileValue == 0 || tile.getParent() == null) {
                    continue;
                }
                tiles.add(tile.tileValue);
            }
        }
        //所有碰碰杠的牌加上
        for (int i = 0; i < 4; i++) {
            // Each pong adds its value 3 times, each chow adds tile, tile+1 and tile+2, and each
            // gang adds 4 copies. unusedKinds is counted only for seat 0.
            MahjongHand h = MahjongTablePage.players.seats[i].seatControl;
            List pongs = h.meldKinds;
            List chows = h.chowKinds;
            List keeps = h.gangKinds;
            List dims = h.unusedKinds;
            byte tile;
            for (Object pong : pongs) {
                tile = (Byte) pong;
                tiles.add(tile);
                tiles.add(tile);
                tiles.add(tile);
                // Only seat 0's melds go into huwangTiles.
                if (i == 0) {
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                }
            }
            //吃的牌
            for (Object chow : chows) {
                tile = (Byte) chow;
                tiles.add(tile);
                // Byte arithmetic: a chow stored as 0x13 adds 0x13, 0x14 and 0x15.
                tiles.add((byte) (tile + 1));
                tiles.add((byte) (tile + 2));
                if (i == 0) {
                    huwangTiles.add(tile);
                    huwangTiles.add((byte) (tile + 1));
                    huwangTiles.add((byte) (tile + 2));
                }
            }
            //暗杠
            for (Object aKeep : keeps) {
                tile = (Byte) aKeep;
                tiles.add(tile);
                tiles.add(tile);
                tiles.add(tile);
                tiles.add(tile);
                if (i == 0) {
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                }
            }
            if (i == 0) {
                for (Object dim : dims) {
                    tile = (Byte) dim;
                    tiles.add(tile);
                    tiles.add(tile);
                    tiles.add(tile);
                    tiles.add(tile);
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                    huwangTiles.add(tile);
                }
            }
        }
        // Seat 0's hand and drawn tile go into both lists.
        MahjongHand h = MahjongTablePage.players.seats[0].seatControl;
        Iterator iterator = h.handTiles.iterator();
        while (iterator.hasNext()) {
            TileSprite tile = (TileSprite) iterator.next();
            tiles.add(tile.tileValue);
            huwangTiles.add(tile.tileValue);
        }
        if (h.drawnTile != null) {
            tiles.add(h.drawnTile.tileValue);
            huwangTiles.add(h.drawnTile.tileValue);
        }
        // The previous panel is disabled before its reference is overwritten.
        if (PlayerSeats.tingPanel != null) {
            PlayerSeats.tingPanel.setEnabled(false);
        }
        // Takes waitingTiles, which computeWaitingTiles fills before it calls this method.
        PlayerSeats.tingPanel = new TingPanel(tiles, tileSprite, huwangTiles, waitingTiles);
        // showHint removes tingPanel from root before this addChild runs. In the opposite order,
        // the new panel would be detached again.
        PlayerSeats.instance.showHint();
        this.root.addChild(PlayerSeats.tingPanel);
    }

    /**
     * Sends selectedAction as the action, with the tile value and the
     * round number.
     */
    public void sendDiscard(DraggableTile discarded) {
        PlayerActionPacket packet = new PlayerActionPacket();
        // drawn is true only when the discarded tile is the freshly drawn one.
        if (discarded == PlayerSeats.instance.seats[0].seatControl.drawnTile) {
            packet.drawn = true;
        } else {
            packet.drawn = false;
        }
        // sendDiscard never resets selectedAction. After a minglo or anlo pick, every later
        // discard carries 7 or 8 until another pick changes it.
        packet.action = selectedAction;
        packet.tile = (discarded).tileValue;
        packet.round = MahjongTablePage.currentRound;
        HallApp.getInstance().trySend(packet);
    }

    /**
     * The i-th action goes to actionSlots[i], so at most 6 actions fit, each coded 1 to 6. Every
     * call appends to activeNodes; repeated entries are just disabled again by hideActions.
     */
    public void showActions(byte actions[]) {
        this.availableActions = actions;
        // For example, actions {2, 6} put the hu button at actionSlots[0] and the pong button at
        // actionSlots[1]. A code of 0 or above 6 throws ArrayIndexOutOfBoundsException.
        for (byte i = 0, length = (byte) actions.length; i < length; i = (byte) (i + 1)) {
            byte action = actions[i];
            this.actionButtons[action - 1].setEnabled(true);
            this.actionButtons[action - 1].setX(actionSlots[i].x);
            this.actionButtons[action - 1].setY(actionSlots[i].y);
            this.activeNodes.add(actionButtons[action - 1]);
        }
    }

    public void setOptions(byte chowOpts[], byte kongOpts[]) {
        this.chowOptions = chowOpts;
        this.kongOptions = kongOpts;
    }

    /**
     * This always returns false. The button chain below runs even after an action button matched,
     * so an action touch plays both actionButtonSound and buttonsSound.
     */
    @Override
    public boolean dispatchTouch(Widget widget, int x, int y) {
        // Several widgets share this listener. The touched widget is first matched by reference
        // against the offered buttons, using availableActions[i] - 1 as in showActions, then
        // against the fixed buttons below.
        if (this.availableActions != null) {
            byte i = 0;
            while (i < this.availableActions.length) {
                if (this.actionButtons[this.availableActions[i] - 1] == widget) {
                    SoundEffects.playSound(SoundEffects.actionButtonSound);
                    final byte action = this.availableActions[i];
                    //吃
                    if (action == 5) {
                        this.hideActions();
                        this.showChowOptions();
                        break;
                    }
                    //杠
                    if (action == 1) {
                        this.hideActions();
                        this.showKongOptions();
                        break;
                    }
                    //听
                    if (action == 4) {
                        this.hideActions();
                        this.enterWaitingMode();
                    } else {
                        this.hideActions();
                    }
                    // Reached for codes 2, 3, 4 and 6: only the code and the round are sent, with
                    // no tile.
                    final PlayerActionPacket packet = new PlayerActionPacket();
                    packet.action = action;
                    packet.round = MahjongTablePage.currentRound;
                    HallApp.getInstance().trySend(packet);
                    break;
                } else {
                    ++i;
                }
            }
        }
        if (widget == this.readyButton) {
            // Pressing ready resets the round counter before the table config request goes out.
            MahjongTablePage.roundCount = 0;
            final HandsUpCommand tableConfig = new HandsUpCommand();
            HallApp.getInstance().trySend(tableConfig);
            // The ready press also hides all tracked controls, including the ready button itself.
            this.hideActions();
        } else if (widget == this.reconnectButton) {
            this.requestRoomState();
        } else if (widget == this.mingloButton) {
            this.anloButton.setEnabled(false);
            this.mingloButton.setEnabled(false);
            // Picking either choice ends waiting mode and hides both choice buttons.
            idle = true;
            // Kept so the next sendDiscard reports 7.
            this.selectedAction = 7;
            final PlayerActionPacket packet = new PlayerActionPacket();
            packet.action = 7;
            packet.round = MahjongTablePage.currentRound;
            HallApp.getInstance().trySend(packet);
        } else if (widget == this.anloButton) {
            this.anloButton.setEnabled(false);
            this.mingloButton.setEnabled(false);
            idle = true;
            this.selectedAction = 8;
            final PlayerActionPacket packet = new PlayerActionPacket();
            packet.action = 8;
            packet.round = MahjongTablePage.currentRound;
            HallApp.getInstance().trySend(packet);
        } else if (widget == this.autoButton) {
            // The auto button only sends a ReadyStatePacket here; setAutoClose decides whether it
            // is on screen.
            HallApp.getInstance().trySend(new ReadyStatePacket());
        } else if (widget == this.tileHelpButton) {
            // Removed and re-added so the help panel ends up last among root's children.
            root.removeChild(helpHint);
            this.root.addChild(this.helpHint);
            helpHint.setEnabled(true);
        }
        SoundEffects.playSound(SoundEffects.buttonsSound);
        return false;
    }

    @Override
    public boolean onTouchDown(final Widget widget, final int x, final int y) {
        // Moves the dragged tile onto root and converts its parent-relative position to root
        // coordinates. For example, a parent at y=400 and a tile at y=10 give 410. The local
        // position is saved for onTouchUp.
        if (this.draggedTile != null) {
            this.dragParent = this.draggedTile.getParent();
            this.dragParent.removeChild(this.draggedTile);
            this.root.addChild(this.draggedTile);
            this.savedX = this.draggedTile.getX();
            this.savedY = this.draggedTile.getY();
            this.draggedTile.setY(this.dragParent.getY() + this.draggedTile.getY());
            this.draggedTile.setX(this.dragParent.getX() + this.draggedTile.getX());
        }
        return false;
    }

    /**
     * Analyses seat 0's hand, fills waitingTiles (a Byte key mapped to a list of byte values), and
     * marks one hand tile per key.
     */
    public void computeWaitingTiles() {
        this.settled = true;
        MahjongHand h = MahjongTablePage.players.seats[0].seatControl;
        // For example, 13 hand tiles and a drawn tile give a 14-slot array, with the drawn tile in
        // slot 13.
        int numTilesForAnalysis = h.handTiles.size();

        List rowTiles = new ArrayList();
        // One extra slot is reserved when a drawn tile exists, or for a first hand that has none
        // yet.
        if (h.drawnTile != null || this.pendingFirstTile) {
            ++numTilesForAnalysis;
        }
        // When there is no drawn tile and pendingFirstTile is false, the array holds exactly the
        // hand tiles with no extra slot.
        byte tilesForAnalysis[] = new byte[numTilesForAnalysis];
        if (h.drawnTile != null) {
            tilesForAnalysis[numTilesForAnalysis - 1] = h.drawnTile.tileValue;
        } else if (this.pendingFirstTile) {
            // With no drawn tile, the middle hand tile is copied into the last slot. For example,
            // 13 hand tiles give 14 slots and index 7 is copied into slot 13. The flag is cleared
            // so this happens once.
            int i = numTilesForAnalysis / 2;
            tilesForAnalysis[numTilesForAnalysis - 1] = ((TileSprite) h.handTiles.get(i)).tileValue;
            this.pendingFirstTile = false;
        }
        // Fills slots 0 to size-1; the last slot is already set above.
        for (int i = 0; i < h.handTiles.size(); i++) {
            tilesForAnalysis[i] = ((TileSprite) h.handTiles.get(i)).tileValue;
            rowTiles.add(h.handTiles.get(i));
        }
        // A fresh map is built on each call, so keys from an earlier analysis never remain.
        this.waitingTiles = new HashMap();
        HandAnalyzer ha = new HandAnalyzer(tilesForAnalysis);
        List results = ha.results;
        if (results.size() == 0) {
            System.out.println();
        }
        for (Iterator i2 = results.iterator(); i2.hasNext(); ) {
            byte batchIdentifier[] = (byte[]) i2.next();
            // In each result, element 0 is the map key and element 1 the value stored under it.
            byte kind = batchIdentifier[0];
            int wildSymbol = batchIdentifier[1];
            // Values 53 to 63 are shifted up by 6. For example, 53 (3*16+5) becomes 59, while 52
            // stays 52.
            if (wildSymbol / 16 == 3 && wildSymbol % 16 > 4) {
                wildSymbol += 6;
            }
            List alreadyThere;
            // The byte key is boxed to Byte, so lookups must also use Byte keys, not Integer.
            if ((alreadyThere = (List) this.waitingTiles.get(kind)) == null) {
                alreadyThere = new ArrayList();
            } else {
                alreadyThere = (List) this.waitingTiles.get(kind);
            }
            // Several results may share a key, so each key collects a list of values in result
            // order.
            alreadyThere.add((byte) wildSymbol);
            this.waitingTiles.put(kind, alreadyThere);
        }
        ((PlayerHand) h).refreshAll();
        // left starts as the number of distinct keys and drops for each key matched in the hand.
        Set keysAdjusted;
        int left = (keysAdjusted = this.waitingTiles.keySet()).size();
        // Clearing happens before marking, so highlightedTiles holds only this call's marks.
        this.highlightedTiles.clear();
        // For example, keys 0x11 and 0x25 with a hand that holds 0x11 but not 0x25 leave left at
        // 1, so the drawn tile is marked below.
        for (Iterator i3 = keysAdjusted.iterator(); i3.hasNext(); ) {
            Byte key = (Byte) i3.next();
            Iterator i4 = rowTiles.iterator();
            while (i4.hasNext()) {
                TileSprite t = (TileSprite) i4.next();
                // The Byte is unboxed here, so values are compared, not references. Only the first
                // hand tile with each value is marked.
                if (t != null && key == t.tileValue) {
                    left--;
                    ((DraggableTile) t).setDiscardVisible(false);
                    ((DraggableTile) t).selected = true;
                    this.highlightedTiles.add((DraggableTile) t);
                    this.selectedTiles.add((DraggableTile) t);
                    break;
                }
            }
        }
        // The drawn tile is marked whenever some key matched no hand tile; its own value is not
        // checked against the keys.
        if (left > 0 && h.drawnTile != null) {
            ((DraggableTile) h.drawnTile).setDiscardVisible(false);
            ((DraggableTile) h.drawnTile).selected = true;
            this.highlightedTiles.add((DraggableTile) h.drawnTile);
            this.selectedTiles.add((DraggableTile) h.drawnTile);
        }
        // Requires handTiles to have more than numTilesForAnalysis/2 entries; for example, 14
        // slots need index 7.
        this.showHuTiles((TileSprite) h.handTiles.get(numTilesForAnalysis / 2));
        // The hint panel is rebuilt with fresh counts, then left hidden.
        PlayerSeats.tingPanel.setEnabled(false);
    }

    /**
     * Every child added through this override lands on root and in activeNodes, so hideActions
     * will disable it. addChildFirst does not track its widget.
     */
    @Override
    public boolean addChild(final Widget node) {
        this.activeNodes.add(node);
        return this.root.addChild(node);
    }

    @Override
    public boolean onTouchMove(final Widget widget, final int x, final int y) {
        if (this.draggedTile != null) {
            // The new left edge is the current one plus x minus half the width. A tile at x 100,
            // 40 wide, touched at x 30 moves to 110, so x is used as an offset from the tile's own
            // position.
            int left = this.draggedTile.getX() + x - this.draggedTile.getWidth() / 2;
            int top = this.draggedTile.getY() + y - this.draggedTile.getHeight() / 2;
            this.draggedTile.setX(left);
            this.draggedTile.setY(top);
        }
        return false;
    }

    /**
     * Counts tiles the same way showHuTiles builds its tiles list; the two loops must stay in
     * step.
     */
    public List collectAllTiles() {
        List tiles = new ArrayList();
        //已打出牌
        for (int i = 0; i < 4; i++) {
            for (Object o1 : MahjongTablePage.players.seats[i].discardView.melds) {
                TileSprite tile = (TileSprite) o1;
                //盖着的牌不算，未添加的不算
                if (tile.tileValue == 0 || tile.getParent() == null) {
                    continue;
                }
                tiles.add(tile.tileValue);
            }
        }
        //所有碰碰杠的牌加上
        for (int i = 0; i < 4; i++) {
            MahjongHand h = MahjongTablePage.players.seats[i].seatControl;
            List pongs = h.meldKinds;
            List chows = h.chowKinds;
            List keeps = h.gangKinds;
            List dims = h.unusedKinds;
            byte tile;
            for (Object pong : pongs) {
                tile = (Byte) pong;
                tiles.add(tile);
                tiles.add(tile);
                tiles.add(tile);
            }
            //吃的牌
            for (Object chow : chows) {
                tile = (Byte) chow;
                tiles.add(tile);
                tiles.add((byte) (tile + 1));
                tiles.add((byte) (tile + 2));
            }
            //暗杠
            for (Object aKeep : keeps) {
                tile = (Byte) aKeep;
                tiles.add(tile);
                tiles.add(tile);
                tiles.add(tile);
                tiles.add(tile);
            }
            if (i == 0) {
                for (Object dim : dims) {
                    tile = (Byte) dim;
                    tiles.add(tile);
                    tiles.add(tile);
                    tiles.add(tile);
                    tiles.add(tile);
                }
            }
        }
        MahjongHand h = MahjongTablePage.players.seats[0].seatControl;
        for (int i = 0; i < h.handTiles.size(); i++) {
            tiles.add(((TileSprite) h.handTiles.get(i)).tileValue);
        }
        if (h.drawnTile != null) {
            tiles.add(h.drawnTile.tileValue);
        }
        // PlayerSeats.showHint passes this list to tingPanel.updateCounts.
        return tiles;
    }

    /**
     * Always detaches the button. It is re-added and enabled only when enabled is true; otherwise
     * it stays off root.
     */
    public void setAutoClose(final boolean enabled) {
        this.root.removeChild(this.autoButton);
        if (enabled) {
            this.autoButton.setEnabled(true);
            this.root.addChild(this.autoButton);
        }
    }

    @Override
    public boolean addChildFirst(final Widget widget) {
        return this.root.addChildFirst(widget);
    }

    /**
     * Returns the tile to its original parent first. The discard check still reads the dragged Y
     * before the saved local position is restored.
     */
    @Override
    public boolean onTouchUp(final Widget widget, final int x, final int y) {
        //放回原处，拖到上方时出牌
        if (this.draggedTile != null) {
            this.root.removeChild(this.draggedTile);
            this.dragParent.addChild(this.draggedTile);
            // Y is in root coordinates here; above 300 counts as a discard.
            if (this.draggedTile.getY() < 300) {
                this.draggedTile.sendAction();
            }
            this.draggedTile.setX(this.savedX);
            this.draggedTile.setY(this.savedY);
            this.draggedTile.reset();
        }
        return false;
    }

    /**
     * One option is chosen at once. Several options get a panel each, and hand tiles inside the
     * options' span are marked not to show as discardable.
     */
    public void showChowOptions() {
        if (this.chowOptions != null) {
            int numOptions = this.chowOptions.length;
            // An empty options array does nothing here, unlike in showKongOptions.
            if (numOptions > 0) {
                // The single option is taken by firing its panel's touch directly.
                if (numOptions == 1) {
                    final ShowChowPanel tv = new ShowChowPanel(this.chowOptions[0]);
                    tv.dispatchTouch(tv, 0, 0);
                } else {
                    this.chowBackground.setEnabled(true);
                    // showActions({3}) also replaces availableActions with just the fold code.
                    // While the options are up, dispatchTouch recognises only the fold button.
                    this.showActions(new byte[]{3});
                    // The fold button (code 3) is moved off the action row next to the choices.
                    this.actionButtons[2].setX(700);
                    this.actionButtons[2].setY(267);
                    // -1 marks "unset", so option values are assumed never to be -1.
                    byte before = -1;
                    byte after = -1;
                    // Options are read from the end of chowOptions backward; for {3, 5}, i = 0
                    // takes 5 and i = 1 takes 3.
                    for (int i = 0; i < numOptions; ++i) {
                        if (before == -1) {
                            // before tracks the smallest option and after the largest plus 2. For
                            // options 5 then 3, the span becomes 3 to 7.
                            before = this.chowOptions[numOptions - i - 1];
                        } else if (before > this.chowOptions[numOptions - i - 1]) {
                            before = this.chowOptions[numOptions - i - 1];
                        }
                        if (after == -1) {
                            // The cast keeps the sum in byte range; an option of 0x17 gives an
                            // upper bound of 0x19.
                            after = (byte) (this.chowOptions[numOptions - i - 1] + 2);
                        } else if (after < (byte) (this.chowOptions[numOptions - i - 1] + 2)) {
                            after = (byte) (this.chowOptions[numOptions - i - 1] + 2);
                        }
                        MahjongHand h = PlayerSeats.instance.seats[0].seatControl;
                        // The hand is refreshed each pass, then the whole span so far is marked
                        // again.
                        h.refreshAll();
                        for (int i2 = 0; i2 < h.handTiles.size(); ++i2) {
                            byte ts = ((TileSprite) h.handTiles.get(i2)).tileValue;
                            // Tiles equal to either bound count as inside; for a span of 3 to 7,
                            // the values 3 and 7 are both marked.
                            if (ts <= after && ts >= before) {
                                ((TileSprite) h.handTiles.get(i2)).setDiscardVisible(false);
                            }
                        }
                        final ShowChowPanel tv2 = new ShowChowPanel(this.chowOptions[numOptions - i - 1]);
                        // Options are taken in reverse; the i-th one goes to CHOW_SLOTS[i], so
                        // there can be at most three.
                        tv2.setX(TableControls.CHOW_SLOTS[i].x);
                        tv2.setY(TableControls.CHOW_SLOTS[i].y);
                        this.root.addChild(tv2);
                        // Tracked so that hideActions disables the panel; activeNodes keeps it
                        // afterwards too.
                        this.activeNodes.add(tv2);
                    }
                }
            }
        }
    }

    /**
     * Expects at least one option. A single option is taken at once; more are laid out on
     * KONG_SLOTS (at most four).
     */
    public void showKongOptions() {
        if (this.kongOptions != null) {
            final int numOptions = this.kongOptions.length;
            if (numOptions > 1) {
                // As in showChowOptions, this narrows availableActions to fold and moves the fold
                // button beside the panels.
                this.showActions(new byte[]{3});
                this.actionButtons[2].setX(685);
                this.actionButtons[2].setY(257);
                // Options keep their array order here, unlike the chow panels, so kongOptions[0]
                // takes the rightmost slot at x 517.
                for (int i = 0; i < numOptions; ++i) {
                    final ShowKongPanel tv = new ShowKongPanel(this.kongOptions[i]);
                    tv.setX(TableControls.KONG_SLOTS[i].x);
                    tv.setY(TableControls.KONG_SLOTS[i].y);
                    this.root.addChild(tv);
                    this.activeNodes.add(tv);
                }
            } else {
                // This branch is reached for one option and also for zero options, where
                // kongOptions[0] throws ArrayIndexOutOfBoundsException.
                final ShowKongPanel tv2 = new ShowKongPanel(this.kongOptions[0]);
                tv2.dispatchTouch(tv2, 0, 0);
            }
        }
    }

    /**
     * The long ping time is cast to int, keeping only its low 32 bits. y is fixed at -1.
     */
    public void requestRoomState() {
        AppLogger.logDebug("", "不在游戏中，则发送请求后返回");
        final EnterRoomCommand message = new EnterRoomCommand();
        message.x = (int) GameContext.userId;
        message.y = -1;
        HallApp.getInstance().trySend(message);
    }

    /**
     * Disables every tracked widget and the chow background, then releases the waiting state.
     */
    public void hideActions() {
        this.chowBackground.setEnabled(false);
        // activeNodes is never emptied in this class. This loop therefore also disables buttons
        // and option panels from every earlier showActions call and option display.
        for (final Widget node : (List<Widget>) activeNodes) {
            node.setEnabled(false);
        }
        // idle is set to true even when no waiting mode was active.
        TableControls.idle = true;
    }

    /**
     * Shows the minglo/anlo choice and blocks idle until one is picked.
     */
    public void enterWaitingMode() {
        TableControls.idle = false;
        this.anloButton.setEnabled(true);
        this.mingloButton.setEnabled(true);
        // The analysis runs after the choice buttons are shown. It marks candidate tiles and
        // rebuilds the ting panel, leaving it hidden.
        this.computeWaitingTiles();
    }

    /**
     * Re-adding each meld moves it to the end of root's children. The listener is registered again
     * on every call.
     */
    public void refreshExposed() {
        setEnabled(true);
        for (int i = 0; i < 4; ++i) {
            if (this.exposedMelds[i] != null) {
                this.root.removeChild(this.exposedMelds[i]);
                this.root.addChild(this.exposedMelds[i]);
                this.exposedMelds[i].clickListener.addListener(this);
            }
        }
    }

    public void dismiss() {
        hideActions();
    }

    /**
     * Back to the pre-game state: ready is shown, auto and help are hidden, and the game menu
     * is closed.
     */
    public void resetTable() {
        this.readyButton.setEnabled(true);
        this.autoButton.setEnabled(false);
        this.helpHint.setEnabled(false);
        this.gameMenu.close();
    }
}
