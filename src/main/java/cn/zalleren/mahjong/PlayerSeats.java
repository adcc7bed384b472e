/*
 * Full-screen layer for the four seats. It owns the turn-indicator sprites, the four orientation
 * images, the turn countdown text and the shared played-tile popup, and it routes touches to the
 * seats. The constructor registers it as instance and attaches it and the popup to
 * MahjongTablePage.instance, which must already exist. update(now) is the per-frame tick: it lets
 * the popup auto-hide, updates each seat and the info dialog, counts the turn timer down once per
 * second, and hides the ting panel four seconds after showHint. startTurn starts a countdown and
 * clearTurn stops it.
 */
package cn.zalleren.mahjong;

import java.util.Date;

import cn.zalleren.App;
import cn.zalleren.game.BoardLayout;
import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class PlayerSeats extends Widget
        implements TouchListener {

    public SeatView seats[];
    public TextLabel countText;
    public static PlayerInfoDialog playerInfo = PlayerInfoDialog.getInstance();
    public ImageWidget tileSprites[];
    public ImageWidget orientationSprites[];
    public static final PlayedTilePopup playedTile = new PlayedTilePopup();
    public long timerStart;
    boolean timerRunning;
    public ImageWidget orientationBackup[];
    public int countdown;
    public byte buffer[];
    public long lastTickTime;
    public byte turnState;
    public static PlayerSeats instance;
    public static TileSprite lastTileMark;
    public static TileSprite liftedTile;
    public static TileSprite playMark;
    public static TingPanel tingPanel;
    MahjongTablePage game;

    public PlayerSeats() {
        seats = new SeatView[4];
        tileSprites = new ImageWidget[4];
        orientationSprites = new ImageWidget[4];
        orientationBackup = new ImageWidget[4];
        countText = new TextLabel("", 0xffffffff, 20);
        clickListener.addListener(this);
        instance = this;
        setWidth(screenWidth());
        setHeight(screenHeight());
        game = MahjongTablePage.instance;
        game.addChild(this);
        int i;
        for (i = 0; i < seats.length; i++) {
            // Seat 0 is left null in this loop and is built only after the popup is added, so
            // seats[0] is unset until the constructor ends.
            if (i != 0) {
                seats[i] = new SeatView(this, i);
            }
            tileSprites[i] = new ImageWidget(AssetIds.seatAssets[i].getPath());
            BoardLayout.setPosition(tileSprites[i], BoardLayout.defaultPosition);
            addChild(tileSprites[i]);
        }

        for (i = 0; i < seats.length; i++) {
            // Each image starts hidden and is stored in both arrays; orientationBackup keeps the
            // fixed order that rotateOrientation remaps from.
            ImageWidget image = new ImageWidget((new StringBuilder()).append("mahjong/orientation_").append(i).append(".png").toString());
            image.setEnabled(false);
            orientationBackup[i] = image;
            orientationSprites[i] = image;
            addChild(image);
        }

        BoardLayout.setPosition(countText, new int[]{389, 196});
        addChild(countText);
        game.addChild(playedTile);
        seats[0] = new SeatView(this, 0);
    }

    public void hideAll() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].hideSeat();
            tileSprites[i].setEnabled(false);
            orientationBackup[i].setEnabled(false);
        }

        countText.setEnabled(false);
        playerInfo.setEnabled(false);
        if (playMark != null) {
            playMark.setEnabled(false);
        }
    }

    /**
     * Shows the popup at that seat's position and lets the seat show its action. seat must be 0 to
     * 3.
     */
    public void playTile(byte tile, int seat, boolean showPlayEffect) {
        playedTile.showTile(tile, seat);
        seats[seat].showAction(tile, showPlayEffect);
    }

    public void rotateOrientation(int seat) {
        for (int i = 0; i < 4; i++) {
            // Backup sprite i goes to slot (i + seat) % 4. For seat 1, orientation_0 lands in slot
            // 1 and orientation_3 in slot 0. Each slot is then placed at windPositions of the same
            // index.
            int idx = (i + seat) % 4;
            orientationSprites[idx] = orientationBackup[i];
            orientationSprites[i].setEnabled(false);
        }

        for (int i = 0; i < 4; i++) {
            BoardLayout.setPosition(orientationSprites[i], BoardLayout.windPositions[i]);
        }
    }

    public void startTurn(int timeoutSeconds, byte seat) {
        // Resets the tick base, so the first decrement happens just over a second from now.
        lastTickTime = (new Date()).getTime();
        countdown = timeoutSeconds;
        for (int i = 0; i < 4; i++) {
            tileSprites[i].setEnabled(false);
        }

        orientationSprites[seat].setEnabled(true);
        tileSprites[seat].setEnabled(true);
        // Pads single digits, so 7 shows as 07 and 12 stays 12.
        if (timeoutSeconds < 10) {
            countText.setText((new StringBuilder()).append("0").append(timeoutSeconds).toString());
        } else {
            countText.setText((new StringBuilder()).append(timeoutSeconds).toString());
        }
        countText.setEnabled(true);
    }

    public void update(long now) {
        if (playedTile.shown) {
            playedTile.autoHide(now);
        }
        for (SeatView seat : seats) {
            seat.update(now);
        }

        if (playerInfo != null) {
            playerInfo.update(now);
        }
        // There is at most one tick per call, and only after more than 1000 ms. lastTickTime is
        // not advanced while countdown is 0, so this check passes on every later frame and returns
        // before reaching the ting panel timer below.
        if (now - lastTickTime > 1000L) {
            if (countdown <= 0) {
                return;
            }
            lastTickTime = now;
            countdown--;
            if (countdown < 10) {
                countText.setText((new StringBuilder("0")).append(countdown).toString());
            } else {
                countText.setText((new StringBuilder()).append(countdown).toString());
            }
            // Time is up: hand control to the automatic player and restart the countdown.
            if (countdown <= 0) {
                // sendReady goes out only while the auto button is not enabled. The action buttons
                // are hidden either way, and a fresh 8-second count begins.
                if (!MahjongTablePage.controls.autoButton.isEnabled()) {
                    MahjongTablePage.instance.sendReady();
                }
                MahjongTablePage.controls.hideActions();
                countdown = 8;
            }
        }
        if (timerRunning) {
            long elapsed = now - timerStart;
            // Hides the ting panel once more than 4000 ms have passed since showHint stamped
            // timerStart.
            if (elapsed > 4000L) {
                tingPanel.setEnabled(false);
                timerRunning = false;
            }
        }
    }

    public void attachTo(Widget widget) {
        widget.clickListener.addListener(this);
    }

    @Override
    public boolean dispatchTouch(Widget w, int x, int y) {
        boolean ret = false;
        // A lifted tile drops back when the touch is above its top edge or outside its left and
        // right edges.
        if (liftedTile != null && ((y < liftedTile.getY()) || (x <= liftedTile.getX()) || (x >= liftedTile.getRight()))) {
            liftedTile.reset();
        }
        // The first seat that claims the touch ends the search. Only when no seat claims it is the
        // info dialog closed.
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].dispatchTouch(w, x, y)) {
                ret = true;
                return ret;
            }
        }

        playerInfo.setEnabled(false);
        return ret;
    }

    public void resetTiles() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].endRound();
            tileSprites[i].setEnabled(false);
            orientationBackup[i].setEnabled(false);
            countText.setEnabled(false);
        }

    }

    /**
     * Clears the app dispatcher first, then ends and restarts each seat's round in seat order.
     */
    public void reset() {
        App.dispatcher.reset();
        for (int i = 0; i < seats.length; i++) {
            seats[i].endRound();
            seats[i].startRound();
        }

    }

    public void showAll() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].hideReadyAndDealer();
        }

    }

    public void refresh() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].endRound();
            seats[i].resetSeat();
        }

    }

    public void clearTurn() {
        // Zero stops update from ticking or sending ready until startTurn sets a new count.
        countdown = 0;
        for (int i = 0; i < 4; i++) {
            tileSprites[i].setEnabled(false);
            if (orientationSprites[i] != null) {
                orientationSprites[i].setEnabled(false);
            }
        }

        countText.setEnabled(false);
    }

    public void setOrientationsVisible() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].setReadyVisible(false);
        }

    }

    public void showHint() {
        if (tingPanel != null) {
            tingPanel.updateCounts(MahjongTablePage.controls.collectAllTiles());
            timerRunning = true;
            tingPanel.setEnabled(true);
            timerStart = (new Date()).getTime();
            // The panel is taken off the page here. showHuTiles adds it back right after this
            // call, so it ends up last among the page's children.
            MahjongTablePage.instance.removeChild(tingPanel);
        }
    }
}
