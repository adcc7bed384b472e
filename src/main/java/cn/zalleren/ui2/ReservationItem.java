/*
 * Draws one row of the room list from a MemberInfo: title, the room.vip value beside a money icon,
 * a count out of five, time remaining, and three feature icons over an alternating background. The
 * item also tracks the finger itself. onTouchDown records the start point, onTouchMove flags a
 * drag, and the click handler opens PasswordDialog with the room's rank only when no drag took
 * place.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.graphics.Point;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.MemberInfo;
import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class ReservationItem extends Widget implements TouchListener, GestureListener {
    MemberInfo room;
    ImageWidget background;
    TextLabel titleLabel, moneyLabel, peopleLabel, timeLabel;
    ImageWidget moneyIcon, peopleIcon, timeIcon,
	bieIcon, dubaoIcon, scoreIcon;

    /**
     * The touch-down point, in the same frame as later move events, kept so onTouchMove can
     * measure how far the finger travelled.
     */
    Point touchStart = new Point();
    private boolean dragged;
    public ReservationItem(MemberInfo room, boolean b) {
        this.room = room;
        // b picks one of two background images. The lists pass true for even indexes so that rows
        // alternate.
        background = new ImageWidget(b ? "reservation/item0.png" : "reservation/item1.png");
        setWidth(background.getWidth());
        setHeight(background.getHeight());
        addChild(background);

        titleLabel = new TextLabel(room.nickName, Color.WHITE, 18);
        titleLabel.setX(20);
        titleLabel.setY((getHeight() - titleLabel.getHeight()) / 2);
        addChild(titleLabel);
        
        moneyIcon = new ImageWidget("reservation/money.png");
        moneyIcon.setX(225);
        moneyIcon.setY((getHeight() - moneyIcon.getHeight()) / 2);
        addChild(moneyIcon);
        
        moneyLabel = new TextLabel(room.vip + "", Color.WHITE, 18);
        moneyLabel.setX(255);
        moneyLabel.setY((getHeight() - moneyLabel.getHeight()) / 2);
        addChild(moneyLabel);
        
        peopleIcon = new ImageWidget("reservation/people.png");
        peopleIcon.setX(370);
        peopleIcon.setY((getHeight() - peopleIcon.getHeight()) / 2);
        addChild(peopleIcon);
        
        peopleLabel = new TextLabel(room.ranking + "/5", Color.WHITE, 18);
        peopleLabel.setX(400);
        peopleLabel.setY((getHeight() - peopleLabel.getHeight()) / 2);
        addChild(peopleLabel);
        
        timeIcon = new ImageWidget("reservation/time.png");
        timeIcon.setX(490);
        timeIcon.setY((getHeight() - timeIcon.getHeight()) / 2);
        addChild(timeIcon);
        
        //计算时间
        long time = room.expireDate.getTime() - GameContext.serverNow().getTime();
        long hours = time / (3600 * 1000);
        long minutes = (time - hours * 1000 * 60 * 60) / (60 * 1000);
        timeLabel = new TextLabel((hours > 0 ? hours + "小时" : "") 
        		+ (minutes >= 10 ? minutes : ("0" + minutes)) + "分", Color.WHITE, 18);
        timeLabel.setX(520);
        timeLabel.setY((getHeight() - timeLabel.getHeight()) / 2);
        addChild(timeLabel);
        
        bieIcon = new ImageWidget("reservation/bie6.png");
        bieIcon.setX(615);
        bieIcon.setY((getHeight() - bieIcon.getHeight()) / 2);
        addChild(bieIcon);
        // Each of the first two feature icons is enabled by one bit of room.gold: 0x100 for
        // bieIcon and 0x200 for dubaoIcon.
        bieIcon.setEnabled((room.gold & 0x100) == 256);
        
        dubaoIcon = new ImageWidget("reservation/dubao.png");
        dubaoIcon.setX(665);
        dubaoIcon.setY((getHeight() - dubaoIcon.getHeight()) / 2);
        addChild(dubaoIcon);
        dubaoIcon.setEnabled((room.gold & 0x200) == 512);
        
        scoreIcon = new ImageWidget("reservation/score.png");
        scoreIcon.setX(715);
        scoreIcon.setY((getHeight() - scoreIcon.getHeight()) / 2);
        addChild(scoreIcon);
        scoreIcon.setEnabled(room.vip == 0);
        
        // The item listens to its own clicks and gestures, so dispatchTouch receives the item
        // itself as the widget.
        clickListener.addListener(this);
        handler.addListener(this);
    }

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		// dragged is set by onTouchMove when the finger moved, so drags do not open the dialog.
		if (!dragged && widget == this) {
			PasswordDialog.show(room.rank);
		}
		return false;
	}

	@Override
	public boolean onTouchDown(Widget widget, int x, int y) {
		dragged = false;
		// The touch-local x and y are offset by the item's position, so the start point and later
		// points are compared in one frame.
		touchStart.x = getX() + x;
        touchStart.y = getY() + y;
		return true;
	}

	@Override
	public boolean onTouchMove(Widget widget, int x, int y) {
		Point touchEnd = new Point(getX() + x, getY() + y);
        // The squared distance is compared with 100, so a drag needs more than 10 pixels of
        // travel. A move of (6, 8) is exactly 100 and still counts as a tap. dragged is reset only
        // on the next touch-down.
        if ((touchEnd.x - touchStart.x) * (touchEnd.x - touchStart.x) 
        		+ (touchEnd.y - touchStart.y) * (touchEnd.y - touchStart.y)  > 100)
            dragged = true;
		return true;
	}

	@Override
	public boolean onTouchUp(Widget widget, int x, int y) {
		return true;
	}
}
