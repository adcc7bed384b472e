/*
 * Lays out one page of up to seven emoticon buttons, numbered from the page index, and sends the
 * tapped one as a chat command. A touch counts as a tap only if the finger moved no more than 10
 * pixels between onTouchDown and onTouchMove. Sending is refused when the current table's extra
 * value has bit 14 set. Emoticons from 21 up are sent only for VIP users, and the chat scene is
 * popped after any tap.
 */
package cn.zalleren.ui2;

import android.graphics.Point;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.GameContext;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class EmoticonPanel extends Widget implements TouchListener, GestureListener
{
    /**
     * Buttons 0 to 6 of the page; slots past icon 31 stay null.
     */
    CheckButton[] buttons;

    private boolean dragged;

    int page;

    /**
     * Down position in parent coordinates, own position plus the local touch point, which
     * onTouchMove measures against.
     */
    Point lastTouch;

    public EmoticonPanel(int page)
    {
        this.buttons = new CheckButton[7];
        this.lastTouch = new Point();
        this.page = page;
        this.setWidth(0x1fc);
        this.setHeight(0x40);

        for (int i = 0; i < this.buttons.length; i++)
        {
            // One-based icon number: page 2, slot 3 gives 2 * 7 + 3 + 1 = 18.
            int i1 = page * 7 + i + 1;
            // Icon 31 is the last: page 4 builds icons 29 to 31 and leaves slots 3 to 6 null.
            if (i1 > 31)
            {
                break;
            }

            // Icons above 21 get a third texture passed to CheckButton.
            if (i1 > 21)
            {
                this.buttons[i] = new CheckButton("chat/QQ" + i1 + ".png", "chat/QQ" + i1 + ".png", "chat/QQ" + i1 + "0.png");
                this.buttons[i].setX(i * 74);
                this.buttons[i].clickListener.addListener(this);
                addChild(this.buttons[i]);
            } else
            {
                this.buttons[i] = new CheckButton("chat/QQ" + i1 + ".png", "chat/QQ" + i1 + ".png");
                this.buttons[i].setX(i * 74);
                this.buttons[i].clickListener.addListener(this);
				addChild(this.buttons[i]);
			}
		}
		handler.addListener(this);
	}

	private void sendEmoticon(int type)
	{
		// The type is the icon number minus 1. Types 0 to 20 are sent with code 1 to anyone, and
		// higher types go with code 6 only when currentUserInfo.timestamp is above zero.
		if (type >= 0 && type < 21)
		{
			ChatCommand si = new ChatCommand(1, type);
			HallApp.getInstance().trySend(si);
            MobclickAgent.onEvent(App.context, "SendFromEmotion");
		}
        else if (GameContext.currentUserInfo.timestamp > 0)
        {
            ChatCommand si = new ChatCommand(6, type);
            HallApp.getInstance().trySend(si);
            MobclickAgent.onEvent(App.context, "SendFromVIPEmotion");
        }
        else
        {
            App.dispatcher.showToast("请先购买VIP~", 3);
        }

		// The scene is popped whether the emoticon was sent or the VIP toast was shown.
		App.dispatcher.popScene();

		if(ChatDialog.instance != null && ChatDialog.closeButton != null)
			ChatDialog.closeButton.clickListener.removeListener(this);
	}

	@Override
	public boolean dispatchTouch(Widget w, int x, int y)
	{
		// dragged is set in onTouchMove and cleared on the next onTouchDown, so a swipe does not
		// send an emoticon.
		if (!this.dragged)
		{
			// Bit 14 set on the current table's extra blocks every emoticon, and a toast is shown
			// instead.
			if (ByteUtil.hasBit14(GameContext.getCurrentTable().extra) != true)
			{
				for (int i = 0; i < this.buttons.length; i++)
				{
					// The null check skips the empty slots on the last page.
					if (this.buttons[i]!=null && w == this.buttons[i])
					{
						sendEmoticon(i + this.page * 7);
						break;
					}
				}
			}
			else
			{
				Toast.show("本场次不允许发送表情", null, -1, false);
			}
		}
		return false;
	}

	@Override
	public boolean onTouchDown(Widget w, int x, int y)
	{
		this.dragged = false;
		this.lastTouch.x = this.getX() + x;
		this.lastTouch.y = this.getY() + y;
		return true;
	}

	@Override
	public boolean onTouchUp(Widget w, int x, int y)
	{
		return true;
	}

	@Override
	public boolean onTouchMove(Widget w, int x, int y)
	{
		Point p = new Point(this.getX() + x, this.getY() + y);

		// Compares squared distance to avoid a square root; a move of (8, 7) gives 64 + 49 = 113 >
		// 100, which counts as a drag.
		if ((p.x - this.lastTouch.x) * (p.x - this.lastTouch.x) + (p.y - this.lastTouch.y) * (p.y - this.lastTouch.y) > 100)
		{
			this.dragged = true;
		}
		return true;
	}
}
