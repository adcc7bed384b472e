/*
 * Plays a dice-rolling animation centred on the screen, then shows the two rolled faces for a
 * moment and hides them. showDice loads the face images hidden, plays the dice sound and starts
 * the frame cycle. onRollTick, called repeatedly with a current time in milliseconds, takes one
 * step each time more than rollIntervalMs has passed. The two methods share rollIndex,
 * lastRollTime, rollsDone and finished, and ticks do nothing until showDice has run.
 */
package cn.zalleren.mahjong;

import android.graphics.Point;

import cn.zalleren.game.SoundEffects;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;

import java.util.Date;

/**
 * 掷骰子
 */
public class DicePanel extends Widget {
    static final int ROLL_COUNT = 2;
    static final int PANEL_WIDTH = 190;
    static final int PANEL_HEIGHT = 140;
    static final int FRAME_COUNT = 10;
    static final int MAX_ROLLS = 20;
    static final String IMAGE_DIR = "mahjong/";
    static final String ANMI_PREFIX = "shaizi_anmi";
    static final String DICE_PREFIX = "shaizi";
    int diceTotal;
    byte[] diceResults;
    ImageWidget dice1Sprite;
    ImageWidget dice2Sprite;
    byte dice1Value;
    byte dice2Value;
    /**
     * Counts animation steps; the frame shown is rollIndex modulo FRAME_COUNT, so a run from 7 to
     * MAX_ROLLS shows frames 7, 8, 9, 0, 1 … 9, 0.
     */
    int rollIndex;
    long rollIntervalMs = 50L;
    /**
     * Time of the last step; it can be set ahead of now to delay the next step, as when the faces
     * are held.
     */
    long lastRollTime = -1L;
    Point dice1Pos = new Point(15, 55);
    Point dice2Pos = new Point(111, 42);
    long rollDurationMs = 1000L;
    int rollsDone = 0;
    /**
     * Starts true so onRollTick does nothing before showDice has created the face sprites.
     */
    boolean finished = true;
    ImageWidget[] animFrames;

    public DicePanel() {
        this.setWidth(PANEL_WIDTH);
        this.setHeight(PANEL_HEIGHT);
        // Centres the panel by halving the space left beside it.
        this.setX((this.screenSize().posX - PANEL_WIDTH) / 2);
        this.setY((this.screenSize().posY - PANEL_HEIGHT) / 2);
        this.animFrames = new ImageWidget[FRAME_COUNT];
        for (int i = 0; i < FRAME_COUNT; ++i) {
            // Frame files are numbered from 1, so slot 0 holds shaizi_anmi1.png.
            final String imageName = IMAGE_DIR + ANMI_PREFIX + (i + 1) + ".png";
            ImageWidget sprite = new ImageWidget(imageName);
            this.animFrames[i] = sprite;
            this.animFrames[i].setEnabled(false);
            this.addChild(sprite);
        }
    }

    public void showDice(byte dice1, byte dice2) {
        SoundEffects.playSound(SoundEffects.diceSound);
        if (this.dice1Sprite != null) {
            // Dropping the previous faces keeps repeated calls from stacking sprites.
            this.removeChild(this.dice1Sprite);
        }
        if (this.dice2Sprite != null) {
            this.removeChild(this.dice2Sprite);
        }
        // For example, dice1 of 3 loads mahjong/shaizi3.png; it stays hidden until the animation
        // ends.
        this.dice1Sprite = new ImageWidget(IMAGE_DIR + DICE_PREFIX + dice1 + ".png");
        this.dice1Sprite.setEnabled(false);
        this.dice1Sprite.setX(this.dice1Pos.x);
        this.dice1Sprite.setY(this.dice1Pos.y);
        this.dice2Sprite = new ImageWidget(IMAGE_DIR + DICE_PREFIX + dice2 + ".png");
        this.dice2Sprite.setX(this.dice2Pos.x);
        this.dice2Sprite.setY(this.dice2Pos.y);
        this.dice2Sprite.setEnabled(false);
        this.addChild(this.dice1Sprite);
        this.addChild(this.dice2Sprite);
        // Starting at 7 leaves 13 steps to MAX_ROLLS, each over 50 ms.
        this.rollIndex = 7;
        this.finished = false;
        this.animFrames[this.rollIndex].setEnabled(true);
        this.lastRollTime = new Date().getTime();
        this.rollsDone = 0;
    }

    public void onRollTick(final Long updateMillis) {
        // Strict comparison: a step needs more than rollIntervalMs to pass. updateMillis is
        // unboxed, so null throws NullPointerException.
        if (!this.finished && updateMillis - this.lastRollTime > this.rollIntervalMs) {
            this.lastRollTime = updateMillis;//动画播放lastRollTime每隔 rollIntervalMs会更新一次
            //当前帧消隐
            this.animFrames[this.rollIndex % FRAME_COUNT].setEnabled(false);
            if (this.rollIndex < MAX_ROLLS) {
                //显示下一帧
                this.animFrames[++this.rollIndex % FRAME_COUNT].setEnabled(true);
            } else {
                //等待 rollDurationMs 后再继续
                this.lastRollTime = updateMillis + this.rollDurationMs;
                //显示骰子
                this.dice2Sprite.setEnabled(true);
                this.dice1Sprite.setEnabled(true);
                //掷骰子2次后停止
                ++this.rollsDone;
                // The first time at MAX_ROLLS the faces appear and the next step is pushed
                // rollDurationMs away; rollIndex stays 20, so that step lands here again with
                // rollsDone 2, hiding the faces and ending the run.
                if (this.rollsDone > 1) {
                    this.finished = true;
                    this.dice2Sprite.setEnabled(false);
                    this.dice1Sprite.setEnabled(false);
                }
            }
        }
    }
}
