/*
 * Builds the mail list dialog from the mails stored under the "newmails" preference and lets the
 * user close it or clear every stored mail. The constructor parses each stored entry through
 * HallApp.parseMail and wraps it in a NewsItem inside a scrolling list. dispatchTouch handles the
 * close and clear buttons. Clearing also resets GameContext.inGame and messageList and updates the
 * hall page's unread badge before popping the scene.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class NewsDialog extends ColorPanel implements TouchListener {
	ImageWidget background = new ImageWidget("hall/newsframe.png");
	String[] mailNames;
	ScrollableList mailList;
	CheckButton closeButton;
	CheckButton clearButton;
	NewsItem item;
	ImageWidget dividerImage;
	public static NewsDialog instance;

	public NewsDialog() {
		super(0x9f000000);
		// Centres the frame on the point (400, 240): a 600×400 frame lands at x 100, y 40.
		this.background.setY(240 - (this.background.getHeight() / 2));
		this.background.setX(400 - (this.background.getWidth() / 2));
		this.setWidth(this.background.getWidth());
		this.setHeight(this.background.getHeight());
		this.addChild(background);

		String news = PrefsHelper.getString("newmails");
		mailList = new ScrollableList(460, 310);
		mailList.setX(this.background.getX() + 47);
		mailList.setY(this.background.getY() + 101);
		// Stored mails are one string joined by the "4gg" separator; an empty preference gives a
		// single empty entry, which the length check below skips.
		final String[] mails = news.split("4gg");

		// Walks backwards so the entry appended last is listed first. Entries of length 0 or 1 are
		// skipped, and every shown item is followed by a divider image.
		for (int i = mails.length - 1; i >= 0; i--) {
			if (mails[i].length() > 1) {
				MessageRecord mail = HallApp.getInstance().parseMail(mails[i]);
				item = new NewsItem(mail);
				mailList.addItem(item);
				dividerImage = new ImageWidget(
						"hall/newsline.png");
				mailList.addItem(dividerImage);
			}
		}
		this.addChild(mailList);

		closeButton = new CheckButton("setting/close.png",
				"setting/close1.png");
		closeButton.setX(597);
		closeButton.setY(23);
		closeButton.clickListener.addListener(this);
		this.addChild(closeButton);
		clearButton = new CheckButton("hall/clearbutton0.png",
				"hall/clearbutton1.png");
		clearButton.setX(170);
		clearButton.setY(33);
		clearButton.clickListener.addListener(this);
		this.addChild(clearButton);
	}

	/**
	 * Each call builds a fresh dialog, so the list always reflects the current preference, and
	 * replaces the static instance.
	 */
	public static void show() {
		instance = new NewsDialog();
		App.dispatcher.pushScene(instance);
	}
	
	@Override
	public boolean dispatchTouch(Widget widget, int touchX,
			int touchY) {
		if (widget == closeButton) {
			App.dispatcher.popScene();
			MobclickAgent.onEvent(App.context, "NewsClose");
		}else if (widget == clearButton) {
			PrefsHelper.putString("newmails", "");
			PrefsHelper.putInt("CID", 0);
			GameContext.inGame=false;
			GameContext.messageList.clear();
			HallApp.getInstance().hallPage.newsNumFrame.setEnabled(GameContext.inGame);
			// The badge text comes from GameContext.selectedIndex as it stands; this branch does
			// not change that value.
			HallApp.getInstance().hallPage.newsNumText.setText(GameContext.selectedIndex+"");
			// Centres the text in the badge frame: a frame at x 40 that is 40 wide with 20-wide
			// text puts the text at 40 + (40 - 20) / 2 = 50.
			HallApp.getInstance().hallPage.newsNumText.setX(HallApp.getInstance().hallPage.newsNumFrame.getX()+((HallApp.getInstance().hallPage.newsNumFrame.getWidth()-HallApp.getInstance().hallPage.newsNumText.getWidth())/2));
			HallApp.getInstance().hallPage.newsNumText.setEnabled(GameContext.inGame);
			App.dispatcher.popScene();
			MobclickAgent.onEvent(App.context, "NewsClear");
		}

		return false;
	}

	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		// Back pops the scene like the close button but logs no analytics event.
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;
		}
	}

}
