/*
 * Moves a widget from its position at construction by toX and toY in a fixed number of steps. It
 * takes one step on each update call that comes at least interval milliseconds after the last
 * step. The final step places the widget exactly on the end point and sets finished, after which
 * update does nothing.
 */
package cn.zalleren.mahjong;

import cn.zalleren.ui.Widget;

public class MoveAnimation extends Widget {
    public static final byte TYPE_ONE = 1;
    public static final byte TYPE_TWO = 2;
    public static final byte TYPE_THREE = 3;
    public static final byte TYPE_FOUR = 4;
    public static final byte TYPE_FIVE = 5;
    public static final byte TYPE_SIX = 6;
    public static final byte TYPE_SEVEN_A = 5;
    public static final byte TYPE_SEVEN_B = 6;
    public static final byte TYPE_EIGHT = 7;
    public static byte lastType;
    public long lastTime;
    int spareX;
    int spareY;

    Widget target = null;

    public long interval = 30;

    public int startX; //起始位置x
    public int startY; //起始位置y

    private int steps; //步数
    private int stepCount; //当前步数

    public float stepX; //每步距离x
    public float stepY; //每步距离y

    public int endX; //x方向总位移
    public int endY; //y方向总位移

    public boolean finished;


    //初始化变量
    public MoveAnimation(Widget targetWidget, int toX, int toY, int steps) {
        this.target = targetWidget;

        //开始绘制的x Y坐标
        startX = targetWidget.getX();
        startY = targetWidget.getY();


        // A zero offset leaves that step at 0. steps should be at least 1: with 0, stepCount never
        // equals steps and the move never ends.
        if (toX != 0) {
            this.stepX = toX * 1f / steps;
        }
        if (toY != 0) {
            this.stepY = toY * 1f / steps;
        }

        this.steps = steps;
        this.stepCount = 0;

        endX = toX;
        endY = toY;

        finished = false;
    }

    public void tick() {
    }

    /**
     * The first step sets the start position itself. With toX 100 and 4 steps, successive steps
     * put x at start + 0, 25 and 50; on the fourth, it goes to start + 100, because that step
     * snaps to the end point.
     */
    public void update(long timeMillis) {
        if (this.finished) {
            return;
        }

        //每隔 interval 毫秒移动一步
        if (timeMillis - lastTime >= interval) {
            //重置lastTime
            lastTime = timeMillis;

            //移动前的位置 + (每步距离 * 步数)
            target.setX((int) (startX + stepX * stepCount));
            target.setY((int) (startY + stepY * stepCount));

            stepCount++;
            if (stepCount == steps) {
                //结束:移到终点并复位步数
                target.setX(this.startX + this.endX);
                target.setY(this.startY + this.endY);

                this.finished = true;

                this.steps = 0;
                this.stepCount = 0;

            }
        }

    }
}
