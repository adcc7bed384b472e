/*
 * Shows a full-screen "entering game" overlay whose text gains a dot on each timer tick, and
 * resets after six dots. A single static instance guards it: show() does nothing while one exists,
 * and close() clears it so the next show() builds a new one. A tap anywhere on the blank
 * background or the back key closes it.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.AnimatedImage;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class LoadingScreen extends ColorPanel implements TouchListener
{
    /**
     * Non-null exactly while an overlay is pushed by show() and not yet closed.
     */
    public static LoadingScreen current;

    ImageWidget background;
    AnimatedImage indicator;
    TextLabel label;
    int dotCount;

    private LoadingScreen()
    {
        super(0x9f000000);
        background = new ImageWidget("shop/blank.png");
        // The 800 x 480 blank image catches taps over the whole screen and sends them to
        // dispatchTouch.
        background.setWidth(800);
        background.setHeight(480);
        background.clickListener.addListener(this);
        addChild(background);

        label = new TextLabel("进入游戏中", -1, 0x16);
        label.setX((800 - label.getWidth()) / 2);
        label.setY((480 - label.getHeight()) / 2);
        addChild(label);
    }

    public static void show()
    {
        if (current == null)
        {
            current = new LoadingScreen();
            App.dispatcher.pushScene(current);
        }
    }

    @Override
    public void onTimer(long delta)
    {
        // Ticks with dotCount 0 to 5 each add a dot, six in all, and the seventh tick restores the
        // plain text.
        if (this.dotCount > 5)
        {
            this.dotCount = 0;
            this.label.setText("进入游戏中");
        }
        else
        {
            label.setText(label.getText() + ".");
            this.dotCount++;
        }
    }

    @Override
    public boolean dispatchTouch(Widget w, int x, int y)
    {
        if (w == this.background)
        {
            this.close();
        }
        return false;
    }

    @Override
    public void onRelease(int keyCode)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK: //返回键
                this.close();
                break;
        }
    }

    public void close()
    {
        // The static guard keeps a second close(), for example a tap followed by the back key,
        // from popping another scene.
        if (current != null)
        {
            this.background.clickListener.removeListener(this);
            this.removeChild(this.background);

            if(this.indicator != null)
            {
                removeChild(this.indicator);
            }
            this.removeChild(this.label);
            // Children are detached and the fields nulled before the pop, so this instance cannot
            // be shown again.
            this.indicator = null;
            this.background = null;
            this.label = null;

            App.dispatcher.popScene();
            current = null;
        }
    }
}
