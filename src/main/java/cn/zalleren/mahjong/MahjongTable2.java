package cn.zalleren.mahjong;

import java.util.Date;

import cn.zalleren.App;
import cn.zalleren.game.BoardLayout;
import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class MahjongTable2 extends Widget
        implements TouchListener {

    public SeatView seats[];
    public TextLabel countText;
    public static PlayerInfoDialog soundPlayer = PlayerInfoDialog.getInstance();
    public ImageWidget tileSprites[];
    public ImageWidget orientationSprites[];
    public static final TileSelector logger = new TileSelector();
    public long timerStart;
    boolean timerRunning;
    public ImageWidget orientationBackup[];
    public int countdown;
    public byte buffer[];
    public long lastTickTime;
    public byte turnState;
    public static MahjongTable2 instance;
    public static TileSprite lastTileMark;
    public static TileSprite hoverMark;
    public static TileSprite playMark;
    public static TingPanel hintLabel;
    MahjongTable3 game;

    public MahjongTable2() {
        seats = new SeatView[4];
        tileSprites = new ImageWidget[4];
        orientationSprites = new ImageWidget[4];
        orientationBackup = new ImageWidget[4];
        countText = new TextLabel("", 0xffffffff, 20);
        clickListener.addListener(this);
        instance = this;
        setWidth(screenWidth());
        setHeight(screenHeight());
        game = MahjongTable3.instance;
        game.addChild(this);
        int i;
        for (i = 0; i < seats.length; i++) {
            if (i != 0) {
                seats[i] = new SeatView(this, i);
            }
            tileSprites[i] = new ImageWidget(AssetIds.seatAssets[i].getPath());
            BoardLayout.setPosition(tileSprites[i], BoardLayout.defaultPosition);
            addChild(tileSprites[i]);
        }

        for (i = 0; i < seats.length; i++) {
            ImageWidget image = new ImageWidget((new StringBuilder()).append("mahjong/orientation_").append(i).append(".png").toString());
            image.setEnabled(false);
            orientationBackup[i] = image;
            orientationSprites[i] = image;
            addChild(image);
        }

        BoardLayout.setPosition(countText, new int[]{389, 196});
        addChild(countText);
        game.addChild(logger);
        seats[0] = new SeatView(this, 0);
    }

    public void hideAll() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].hideSeat();
            tileSprites[i].setEnabled(false);
            orientationBackup[i].setEnabled(false);
        }

        countText.setEnabled(false);
        soundPlayer.setEnabled(false);
        if (playMark != null) {
            playMark.setEnabled(false);
        }
    }

    public void playTile(byte tile, int seat, boolean showPlayEffect) {
        logger.showTile(tile, seat);
        seats[seat].showAction(tile, showPlayEffect);
    }

    public void rotateOrientation(int seat) {
        for (int i = 0; i < 4; i++) {
            int idx = (i + seat) % 4;
            orientationSprites[idx] = orientationBackup[i];
            orientationSprites[i].setEnabled(false);
        }

        for (int i = 0; i < 4; i++) {
            BoardLayout.setPosition(orientationSprites[i], BoardLayout.windPositions[i]);
        }
    }

    public void startTurn(int timeoutSeconds, byte seat) {
        lastTickTime = (new Date()).getTime();
        countdown = timeoutSeconds;
        for (int i = 0; i < 4; i++) {
            tileSprites[i].setEnabled(false);
        }

        orientationSprites[seat].setEnabled(true);
        tileSprites[seat].setEnabled(true);
        if (timeoutSeconds < 10) {
            countText.setText((new StringBuilder()).append("0").append(timeoutSeconds).toString());
        } else {
            countText.setText((new StringBuilder()).append(timeoutSeconds).toString());
        }
        countText.setEnabled(true);
    }

    public void update(long now) {
        if (logger.shown) {
            logger.autoHide(now);
        }
        for (SeatView seat : seats) {
            seat.update(now);
        }

        if (soundPlayer != null) {
            soundPlayer.update(now);
        }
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
                if (!MahjongTable3.chatView.autoButton.isEnabled()) {
                    MahjongTable3.instance.sendReady();
                }
                MahjongTable3.chatView.hideActions();
                countdown = 8;
            }
        }
        if (timerRunning) {
            long elapsed = now - timerStart;
            if (elapsed > 4000L) {
                hintLabel.setEnabled(false);
                timerRunning = false;
            }
        }
    }

    public void attachTo(Widget widget) {
        widget.clickListener.addListener(this);
    }

    @Override
    public boolean dispatchTouch(Widget w, int action, int touchType) {
        boolean ret = false;
        if (hoverMark != null && ((touchType < hoverMark.getY()) || (action <= hoverMark.getX()) || (action >= hoverMark.getRight()))) {
            hoverMark.reset();
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].dispatchTouch(w, action, touchType)) {
                ret = true;
                return ret;
            }
        }

        soundPlayer.setEnabled(false);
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
        if (hintLabel != null) {
            hintLabel.updateCounts(MahjongTable3.chatView.collectAllTiles());
            timerRunning = true;
            hintLabel.setEnabled(true);
            timerStart = (new Date()).getTime();
            MahjongTable3.instance.removeChild(hintLabel);
        }
    }
}
