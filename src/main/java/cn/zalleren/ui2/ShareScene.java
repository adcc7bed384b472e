/*
 * Posts the game's share content to WeChat Moments through the Umeng social service and reports
 * the result through ShareListener. shareToWeixinCircle creates the scene once and reuses it,
 * storing the text that the circle button later sends again. shareToMedia takes its body and
 * circle text from GameContext rather than from the scene, so both depend on tipMessages and
 * lastMessage being set. A tap on the back button, or the back key, pops the scene.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class ShareScene extends ColorPanel implements TouchListener {

	ImageWidget bgImage;
	CheckButton shareCircleButton;
	CheckButton shareWeChatButton;
	CheckButton shareQzoneButton;
	CheckButton backButton;
	TextLabel shareTitleLabel;
	ImageWidget logoImage;
	public static ShareScene instance;
	String shareText = "";

	public static void shareToWeixinCircle(String shareText) {

		if (ShareScene.instance == null) {
			ShareScene.instance = new ShareScene();
		}

		// The text is overwritten on every call, so the circle button sends the most recent one
		// again.
		ShareScene.instance.shareText = shareText;
		ShareScene.instance.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, shareText);
	}

	/**
	 * Content is GameContext.tipMessages[0] when it is longer than one character, else a fixed
	 * text, followed by lastMessage. The title argument is used only as the circle title.
	 */
	public void shareToMedia(final SHARE_MEDIA sharedMedia, String title) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		String playerName = GameContext.tipMessages[0].length() > 1 ? GameContext.tipMessages[0]
				: "山东人自己的麻将游戏，全网首发，联网对战、玩法多样，现在下载即送游戏币！";
		controller.setShareContent(playerName + GameContext.lastMessage);
		UMImage umImage = new UMImage(App.context,
				"http://cdn.example/mobidown/majiang1.png");
		controller.setShareMedia(umImage);

		// lastMessage is passed to the circle platform config as its text, while the title
		// argument becomes the circle title.
		String shareText = GameContext.lastMessage;
		controller.getConfig().supportWXCirclePlatform(App.context,
				"YOUR_WX_APP_ID", shareText).setCircleTitle(title);
		// The outcome arrives through the ShareListener callbacks: a start toast, then a success
		// or failure toast.
		controller.directShare(App.context, sharedMedia, new ShareListener(this));
	}

	@Override
	public boolean dispatchTouch(Widget view, int x, int y) {
		if (view == backButton) {
			// 回主界面
			App.dispatcher.popScene();

		} else if (view == shareCircleButton) {
			shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, shareText);
			MobclickAgent.onEvent(App.context, "ShareToPengyouquan");
		}
		return true;
	}

	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;

		default:
			break;
		}
	}

	public ShareScene() {
		super(0x9f000000);
	}

}
