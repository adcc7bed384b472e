/*
 * Loading screen panel: a background, a two-image animation loaded from assets under the current
 * app name, a status message, a cancel button and a version label. onTimer advances the animation.
 * showMessage changes the text and the state that decides what cancel does. The layer listens to
 * its own cancel button, and dispatchTouch treats every touch as handled.
 */
package cn.zalleren.ui2;

import android.graphics.Color;

import com.umeng.analytics.MobclickAgent;

import cn.zalleren.App;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.AnimatedImage;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class LoadingLayer extends ColorPanel implements TouchListener{
	public static final int NONE=-1;
	public static final int STATE_LOADING = 0;
	public static final int STATE_ENTER_ROOM = 1;
	/**
	 * Starts as STATE_LOADING, so cancel ends the process until showMessage sets another state.
	 */
	int state=STATE_LOADING;
	public static float scale=428f/640f;
	ImageWidget background;
	ImageWidget textBack;
	AnimatedImage progressAnim;
	
	TextLabel loadingText;
	CheckButton cancelButton;
	TextLabel tipText;
	
	public LoadingLayer(){
		background = new ImageWidget("hall/back.jpg");
		addChild(background);
		
		textBack = new ImageWidget("loading/textback.png");
		textBack.setY(302);
		addChild(textBack);
		
		String[] imgs = new String[2];
		for(int i=0;i<imgs.length;i++){
			// Builds paths such as "<appName>/loading0.png" and "<appName>/loading1.png" for the
			// animation's frames.
			imgs[i] = HallApp.getInstance().getAppName()+"/loading"+i+".png";
		}
		progressAnim = new AnimatedImage(imgs);
		progressAnim.setX(300);
		progressAnim.setY(60);
		addChild(progressAnim);
		
		loadingText = new TextLabel("正在加载中...",Color.WHITE,32);
		// Centers the message vertically within textBack and horizontally about x = 400.
		loadingText.setY(textBack.getY()+(textBack.getHeight()-loadingText.getHeight())/2);
		loadingText.setX(400-loadingText.getWidth()/2);
		addChild(loadingText);
		
		cancelButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName()+"/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName()+"/button2.png"),
				"取 消",Color.WHITE,22);
		cancelButton.setY(373);
		// Centers the button across the panel's width.
		cancelButton.setX((this.getWidth()-cancelButton.getWidth())/2);
		cancelButton.clickListener.addListener(this);
		addChild(cancelButton);
		
		this.tipText = new TextLabel(ByteUtil.getAppVersion(App.context), Color.WHITE, 20);
		tipText.setX(640);
		tipText.setY(440);
		addChild(tipText);
	}
	
	@Override
	public void onTimer(long duration){
		if(progressAnim!=null){
			progressAnim.update(duration);
		}
	}

	/**
	 * Shows msg and sets the state. A negative value such as NONE disables cancel, 0
	 * makes cancel end the process, and 1 makes cancel return to the hall.
	 */
	public void showMessage(String msg,int state){
		loadingText.setText(msg);
		if(state>=0){
			this.cancelButton.setEnabled(true);
		}else{
			this.cancelButton.setEnabled(false);
		}
		this.state = state;
	}
	@Override
	public boolean dispatchTouch(Widget sender, int x, int y) {
		if(sender==this.cancelButton){
			if(state == STATE_LOADING){
				MobclickAgent.onEvent(App.context, "LoadingCancel");
				// The analytics event is recorded first because nothing runs after the process is
				// killed.
				android.os.Process.killProcess(android.os.Process.myPid());
			}else if(state == STATE_ENTER_ROOM){
				// Returns to the hall; NONE or any other state makes cancel do nothing.
				HallApp.getInstance().showHall();
				MobclickAgent.onEvent(App.context, "EnterRoomCancel");
			}
			
		}
		// Every touch counts as handled, whatever the sender.
		return true;
	}
	
}
