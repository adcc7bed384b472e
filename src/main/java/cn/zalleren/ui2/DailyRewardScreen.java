/*
 * Shows a login-streak reward panel covering five days, with a box, a reward amount and a day name
 * for each. show() first fills the static loginDays, claimed and rewards, and only then builds the
 * screen, because the constructor reads that state. VIP users, those whose timestamp is above
 * zero, see a flag over each box that is not marked claimed. The close button and the back key pop
 * the screen. hide() pops it only when it is on top.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.PressableView;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class DailyRewardScreen extends ColorPanel implements TouchListener {
    public static DailyRewardScreen current;

    int[] dayBoxX = new int[]{122, 239, 356, 471, 590};
    int[] dayLabelX = new int[]{127, 244, 361, 476, 595};
    int[] rewardX = new int[]{280, 378, 468, 559, 657};
    int[] rewardY = new int[]{225, 339, 223, 339, 223};
    int boxSpacing = 20;
    int rewardSpacing = 43;
    int labelSpacing = 5;

    int rewardOffsetY = 70;
    /**
     * Filled by show() before the private constructor runs.
     */
    static int loginDays;
    private static final int maxDays = 5;
    static boolean[] claimed;
    static short[] rewards;
    static final int originX = 101;
    static final int originY = 77;

    String[] dayNames = new String[]{"第一天", "第二天", "第三天", "第四天", "第五天+"};

    ImageWidget background;
    TextLabel messageLabel;
    ImageWidget dayBox;
    ImageWidget vipFlag;
    TextLabel rewardLabel;
    TextLabel dayLabel;

    /**
     * Static, so each new screen overwrites it, and dispatchTouch compares taps against the newest
     * button.
     */
    public static PressableView closeButton;

    TouchListener touchListener;

    /**
     * Set true by show() and set false only by hide(), not by the close button.
     */
    public static boolean isShowing = false;

    private DailyRewardScreen() {
        super(0x9f000000);

        background = new ImageWidget("dayward/daywardback.png");
        background.setX(originX);
        background.setY(originY);
        this.addChild(background);

        // The reward index is loginDays - 1, capped at maxDays - 1: 3 days reads rewards[2] and 7
        // days reads rewards[4]. loginDays must be at least 1 for the index to be valid.
        messageLabel = new TextLabel("您已经连续登录" + loginDays + "天了，获得" + rewards[loginDays <= maxDays - 1 ? loginDays - 1 : maxDays - 1] + "金币奖励。", -1, 21);
        messageLabel.setX(background.getX() + (background.getWidth() - messageLabel.getWidth()) / 2);
        messageLabel.setY(152);
        this.addChild(messageLabel);

        for (int i = 0; i < maxDays; i++) {
            // The claimed flag picks both the box image and the text color below.
            String value = claimed[i] ? "dayward/avdayward" + i + ".png" : "dayward/unavdayward" + i + ".png";
            dayBox = new ImageWidget(value);
            dayBox.setX(dayBoxX[i]);
            dayBox.setY(210);
            this.addChild(dayBox);

            // A VIP flag is drawn 18 pixels above every box not marked claimed, but only when
            // currentUserInfo.timestamp is above zero.
            if (GameContext.currentUserInfo.timestamp > 0 && !claimed[i]) {
                vipFlag = new ImageWidget("dayward/vipflag.png");
                vipFlag.setX(dayBoxX[i] + 4);
                vipFlag.setY(dayBox.getY() - 18);
                this.addChild(vipFlag);
            }

            value = rewards[i] + "";
            rewardLabel = new TextLabel(value, claimed[i] ? 0xffe6e3e3 : -256, 20);
            // Centers the amount horizontally under its box.
            rewardLabel.setX(dayBox.getX() + (dayBox.getWidth() - rewardLabel.getWidth()) / 2);
            rewardLabel.setY(298);
            this.addChild(rewardLabel);

            dayLabel = new TextLabel(dayNames[i] + "", claimed[i] ? 0xffe6e3e3 : -256, 25);
            dayLabel.setX(dayLabelX[i]);
            dayLabel.setY(330);
            this.addChild(dayLabel);
        }

        //关闭按钮
        closeButton = new CheckButton("setting/close.png", "setting/close1.png");
        closeButton.setX(629);
        closeButton.setY(86);
        closeButton.clickListener.addListener(this);
        this.addChild(closeButton);
    }

    public static void show(int loginDaysApp, short[] rewardConfs) {
        DailyRewardScreen.loginDays = loginDaysApp;
        claimed = new boolean[maxDays];
        rewards = new short[maxDays];
        for (int i = 0; i < maxDays; i++) {
            // Days before the streak count are false and the rest true: loginDaysApp 3 gives
            // false, false, false, true, true.
            claimed[i] = i < loginDaysApp ? false : true;
            // rewardConfs must have at least maxDays entries, and only the first five are copied.
            rewards[i] = rewardConfs[i];
        }
        current = new DailyRewardScreen();
        App.dispatcher.pushScene(DailyRewardScreen.current);

        isShowing = true;
    }

    public static void hide() {
        // Pops only when this screen is on top, so another screen pushed above it is not removed;
        // isShowing is cleared either way.
        if (current != null && App.dispatcher.getCurrentScreen() == current) {
            App.dispatcher.popScene();
        }
        isShowing = false;
    }

    @Override
    public boolean dispatchTouch(Widget widget, int x, int y) {
        if (widget == closeButton) {
            App.dispatcher.popScene();
            if (closeButton != null) {
                // Detaches this screen from the static button after popping.
                closeButton.clickListener.removeListener(this);
            }
        }
        return true;
    }

    @Override
    public void onRelease(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                //返回键
                dispatchTouch(closeButton, 0, 0);
            }
            break;
        }
    }
}
