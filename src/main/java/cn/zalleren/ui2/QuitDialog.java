/*
 * Builds a modal exit prompt over a translucent dark backdrop. It can feature reward entries that
 * are marked VIP and whose package is not installed, and it always offers quit and continue
 * buttons. show builds a fresh instance, stores it in the static field and pushes it as a scene.
 * The continue button or the back key pops that scene, while the quit button ends the whole
 * process.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;
import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class QuitDialog extends ColorPanel implements TouchListener {
    public static QuitDialog instance;
	ImageWidget background = new ImageWidget("moregames/quitback.png");
	CheckButton quitButton, continueButton;
	TextLabel nameLabel;
	MoreGameItem itemView;
	/**
	 * These are the X positions of the two side-by-side slots used when n is two or more. index
	 * stays within 0..1 because the loop breaks once two entries are placed.
	 */
	static final int[] buttonX = {239,440 };

	
	
    private QuitDialog(int n){
    	super(0x9f000000);
    	// Centres the background around the point (400, 240). For example, a 500-wide image lands
    	// at x = 150.
    	background.setX(400 - background.getWidth() / 2);
    	background.setY(240 - background.getHeight() / 2);
    	setWidth(background.getWidth());
    	setHeight(background.getHeight());
    	addChild(background);
    	// n decides the promotion layout: two or more fills two slots, one centres each qualifying
    	// entry, and anything below one shows no promotion.
    	if(n>=2){
    		for (int i = 0,index=0; i < GameContext.rewardList.size(); i++) {
    			// An entry is skipped, and uses no slot, when it is not VIP or when its phone
    			// value names an installed package.
    			if (!GameContext.rewardList.get(i).isVip || HallApp.getInstance().isPackageInstalled(GameContext.rewardList.get(i).phone)) continue;
    			// The name label comes from the first entry shown. It is centred on x = 400 under
    			// the items.
    			if(nameLabel==null){
    				nameLabel = new TextLabel(GameContext.rewardList.get(i).address + "", Color.WHITE, 20);
        			nameLabel.setX(400 - nameLabel.getWidth() / 2);
        			nameLabel.setY(background.getY() + 220);
        			addChild(nameLabel);
    			}
    			itemView = new MoreGameItem(GameContext.rewardList.get(i));
    			itemView.setX(buttonX[index]);
    			itemView.setY(background.getY() + 60);
        		addChild(itemView);
        		index++;
        		if(index==2) break;
    		}
    	}else if(n==1){
    		for (int i = 0; i < GameContext.rewardList.size(); i++) {
    			if (!GameContext.rewardList.get(i).isVip || HallApp.getInstance().isPackageInstalled(GameContext.rewardList.get(i).phone)) continue;
    			nameLabel = new TextLabel(GameContext.rewardList.get(i).address + "", Color.WHITE, 20);
    			nameLabel.setX(400 - nameLabel.getWidth() / 2);
    			nameLabel.setY(background.getY() + 220);
    			addChild(nameLabel);
        		itemView = new MoreGameItem(GameContext.rewardList.get(i));
        		itemView.setX(400 - itemView.getWidth() / 2);
    			itemView.setY(background.getY() + 60);
        		addChild(itemView);
    		}
    	}
    	quitButton = new CheckButton("moregames/quit0.png","moregames/quit1.png");
    	quitButton.setX(233);
    	quitButton.setY(background.getY() + 260);
    	quitButton.clickListener.addListener(this);
    	addChild(quitButton);
    	
    	continueButton = new CheckButton("moregames/continue0.png","moregames/continue1.png");
    	continueButton.setX(440);
    	continueButton.setY(background.getY() + 260);
    	continueButton.clickListener.addListener(this);
    	addChild(continueButton);
    	
    }
	public static void show(int i){
		instance = new QuitDialog(i);
        App.dispatcher.pushScene(instance);
	}
	
	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		if(widget == quitButton){
			AppLogger.logDebug(null, "杀进程");
			// Kills the app's own process instead of popping the scene, so nothing after this call
			// runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}else if(widget == continueButton){
			App.dispatcher.popScene();
		}
		return false;
	}
	
	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			App.dispatcher.popScene();
			break;
		}
	}
}
