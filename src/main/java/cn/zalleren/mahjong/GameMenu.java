/*
 * A slide-out in-game menu whose open and closed states differ in position, (529, 0) versus (756,
 * 0), and in which of the two toggle buttons stacked at menuPos is enabled. open records the time.
 * update, called with the current time in milliseconds, closes the menu once more than
 * autoCloseSeconds have passed. Every action button first closes the menu, then asks the table
 * page to leave or get ready, or shows the chat or settings dialog.
 */
package cn.zalleren.mahjong;

import android.graphics.Point;

import java.util.Date;

import cn.zalleren.game.mahjong.res.ImageIds;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.ChatDialog;

public class GameMenu extends Widget
        implements TouchListener {

    public GameMenu(MahjongTablePage scene) {
        // Every position is assigned first because placeButton reads them while the buttons are
        // built.
        openPos = new Point(529, 0);
        closePos = new Point(756, 0);
        menuPos = new Point(3, 2);
        leavePos = new Point(58, 1);
        trushPos = new Point(113, 1);
        talkPos = new Point(168, 1);
        optionPos = new Point(223, 1);
        homePos = new Point(3, 2);
        autoCloseSeconds = 5;
        this.scene = scene;
        ImageWidget background = new ImageWidget(ImageIds.GAMEMEANBG.path);
        setWidth(background.getWidth());
        setHeight(background.getHeight());
        addChild(background);
        placeButton(openButton = new CheckButton(ImageIds.GAMEMEAN_OPEN.path, ImageIds.GAMEMEAN_OPEN_SELECT.path), menuPos);
        // Shares menuPos with the open button; only one of the two is enabled at a time.
        placeButton(closeButton = new CheckButton(ImageIds.GAMEMEAN_CLOSE.path, ImageIds.GAMEMEAN_CLOSE_SELECT.path), menuPos);
        closeButton.setEnabled(false);
        placeButton(leaveButton = new CheckButton(ImageIds._LEAVEBTN.path, ImageIds._LEAVEBTN_SELECT.path, ImageIds._LEAVEBTN_DISABLED.path), leavePos);
        placeButton(trushButton = new CheckButton(ImageIds._TRUSHBTN.path, ImageIds._TRUSHBTN_SELECT.path, ImageIds._TRUSHBTN_DISABLED.path), trushPos);
        placeButton(talkButton = new CheckButton(ImageIds._TALKBTN.path, ImageIds._TALKBTN_SELECT.path, ImageIds._TALKBTN_DISABLED.path), talkPos);
        placeButton(optionButton = new CheckButton(ImageIds._OPTIONBTN.path, ImageIds._OPTIONBTN_SELECT.path, ImageIds._OPTIONBTN_DISABLED.path), optionPos);
        // Starts the menu closed, at closePos with only the open button enabled.
        close();
    }

    private void placeButton(Widget button, Point pos) {
        button.setY(pos.y);
        button.setX(pos.x);
        button.clickListener.addListener(this);
        addChild(button);
    }

    public void open() {
        // Epoch milliseconds, so update must be given times from the same clock.
        openTime = (new Date()).getTime();
        openButton.setEnabled(false);
        closeButton.setEnabled(true);
        menuOpen = true;
        setX(openPos.x);
        setY(openPos.y);
    }

    public void update(long now) {
        if (menuOpen) {
            // Whole seconds by integer division, so with 5 the menu stays open at 5999 ms (5 is
            // not > 5) and closes from 6000 ms.
            long deltaInSecond = (now - openTime) / 1000L;
            if (deltaInSecond > (long) autoCloseSeconds) {
                close();
            }
        }
    }

    @Override
    public boolean dispatchTouch(Widget w, int action, int touchType) {
        if (w == openButton) {
            open();
        } else if (w == closeButton) {
            close();
        } else if (w == leaveButton) {
            close();
            scene.requestLeave();
        } else if (w == trushButton) {
            close();
            scene.sendReady();
        } else if (w == talkButton) {
            close();
            ChatDialog.show();
        } else if (w == optionButton) {
            close();
            SettingDialog.show();
        }
        return false;
    }

    public void close() {
        openButton.setEnabled(true);
        closeButton.setEnabled(false);
        menuOpen = false;
        setX(closePos.x);
        setY(closePos.y);
    }
    MahjongTablePage scene;
    CheckButton openButton;
    CheckButton closeButton;
    CheckButton leaveButton;
    CheckButton trushButton;
    CheckButton talkButton;
    CheckButton optionButton;
    public boolean menuOpen;
    public long openTime;
    Point openPos;
    Point closePos;
    Point menuPos;
    Point leavePos;
    Point trushPos;
    Point talkPos;
    Point optionPos;
    Point homePos;
    public int autoCloseSeconds;



}
