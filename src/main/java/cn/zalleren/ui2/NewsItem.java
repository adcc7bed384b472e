/*
 * Renders one mail as a list row with a title, a wrapped body and, when the mail carries rewards,
 * a receive button. The constructor turns the sender field into reward text and sizes the row from
 * the measured text width. Tapping the receive button on a mail still in GameContext.messageList
 * sends a claim message with the mail's timestamp. It then removes the mail and refreshes the hall
 * page badge from the remaining count.
 */
package cn.zalleren.ui2;

import android.graphics.Paint;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.LongList;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PropInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.TextBlock;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class NewsItem extends Widget implements TouchListener {
	MessageRecord mail;
	TextLabel titleLabel;
	TextBlock contentText;
	CheckButton receiveButton;

	NewsItem(MessageRecord m) {
		this.mail = m;
		int height;
		int width;
		String rewards = "";
		// The sender field holds rewards as "id:count" pairs joined by ";". Id -1 means gold
		// coins; any other id is matched against PropInfo.propId. A pair without ":" or with a
		// non-number part throws.
		if (m.sender.length() > 1) {
			String[] parts = m.sender.split(";");
			for (int i = 0; i < parts.length; i++) {
				int id = Integer.parseInt(parts[i].split(":")[0]);
				int count = Integer.parseInt(parts[i].split(":")[1]);
				if (id == -1) {
					rewards = rewards + (i == 0 ? "" : "、") + count + "金币";
				} else {
					if (GameContext.propById != null) {
						// Scans every prop because the map is keyed separately from propId. An id
						// that matches no prop adds nothing, and with a null map item rewards are
						// dropped.
						for (Integer key : GameContext.propById.keySet()) {
							PropInfo t = GameContext.propById
									.get(key);
							if (t.propId == id) {
								rewards = rewards + (i == 0 ? "" : "、") + count
										+ "个" + t.propName;
							}
						}
					}
				}
			}

		}

		// Rows with rewards wrap text at 350 px to leave room for the button at x 380. The line
		// count is 2 plus the truncated ratio of text width to wrap width: 800 px at 350 gives 2 +
		// 2.28 → 4 lines, so height 140.
		if (rewards.length() > 1) {
			width = 350;
			int line = (int) (2 + measureText(
					m.content + rewards,
					20) / (float) width);
			height = line * 35;
		} else {
			width = 450;
			int line = (int) (2 + measureText(
					m.content + rewards,
					20) / (float) width);
			height = line * 35;
		}

		// The row is a fixed 457 wide and 5 taller than the text height; the body block gets
		// height minus 40 because it starts at y 40 below the title.
		this.setWidth(457);
		this.setHeight(height + 5);

		titleLabel = new TextLabel(
				m.dateText + " " + m.title, 0xffffffff, 20);
		titleLabel.setX(9);
		titleLabel.setY(5);
		addChild(titleLabel);

		contentText = new TextBlock(width, height - 40, 10, m.content
				+ rewards, 0xffffffff, 20);
		contentText.setX(9);
		contentText.setY(40);
		addChild(contentText);

		if (rewards.length() > 1) {
			// A mail still in messageList is unclaimed and gets a visible "领取" button. Otherwise
			// the button reads "已领取" and is hidden.
			if (GameContext.messageList.contains(m)) {
				receiveButton = new CheckButton(
						App.textureFromAsset("hall/receive0.png"),
						App.textureFromAsset("hall/receive1.png"), "领取");
			} else {
				receiveButton = new CheckButton(
						App.textureFromAsset("hall/receive0.png"),
						App.textureFromAsset("hall/receive1.png"), "已领取");
				receiveButton.setVisible(false);
			}
			// Centres the button vertically in the full row height, which already includes the
			// extra 5.
			int t = (getHeight() - receiveButton.getHeight()) / 2;
			receiveButton.setY(t);
			receiveButton.setX(380);
			receiveButton.clickListener.addListener(this);
			this.addChild(receiveButton);
		}
	}

	/**
	 * Adds Paint.getTextWidths per-character widths at the given size; it ignores wrapping, so the
	 * result is one-line width.
	 */
	private float measureText(String text, float size) {
		float[] widths = new float[text.length()];
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.getTextWidths(text, widths);
		float textWidth = 0;
		for (float width : widths) {
			textWidth += width;
		}

		return textWidth;
	}

	@Override
	public boolean dispatchTouch(Widget source, int x, int y) {
		if (source == receiveButton) {
			// Only an unclaimed mail sends a claim. The scene is popped either way.
			if (GameContext.messageList.contains(mail)) {
				LongList t = new LongList();
				t.values.add(mail.timestamp);
				t.count = t.values.size();
				HallApp.getInstance().trySend(t);
				GameContext.messageList.remove(mail);
				// inGame becomes true while any mail is left, and selectedIndex holds the
				// remaining count shown on the badge.
				GameContext.inGame = GameContext.messageList.size() > 0;
				GameContext.selectedIndex = GameContext.messageList.size();
				HallApp.getInstance().hallPage.newsNumFrame.setEnabled(GameContext.inGame);
				HallApp.getInstance().hallPage.newsNumText.setText(GameContext.selectedIndex + "");
				HallApp.getInstance().hallPage.newsNumText.setX(HallApp.getInstance().hallPage.newsNumFrame.getX() + ((HallApp
						.getInstance().hallPage.newsNumFrame.getWidth() - HallApp
						.getInstance().hallPage.newsNumText.getWidth()) / 2));
				HallApp.getInstance().hallPage.newsNumText.setEnabled(GameContext.inGame);
			}
			App.dispatcher.popScene();
		}
		return false;
	}

}
