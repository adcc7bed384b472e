/*
 * Shows the player's owned items with their counts in a scrollable list. The constructor builds
 * everything once, reading GameContext.cache (prop id to count) and GameContext.propById, and adds
 * one GoodsItem per prop. The screen listens to its quit button, and both that button and the back
 * key return to the hall through HallApp.showHall. A centred text label is added only when the
 * cache has no entries at all.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.PropInfo;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

import java.util.Iterator;

public class BagScreen extends ColorPanel implements TouchListener{

	ImageWidget background=new ImageWidget("hall/back.jpg");
	ImageWidget topBar;
	CheckButton quitButton;
	ImageWidget frameBack;
	ImageWidget packageImage;
	TextLabel emptyLabel;

	public static final int MODE_FIRST=1;
	public static final int MODE_SECOND=2;
	ScrollableList goodsList;
	TextLabel emptyText;
	
	public BagScreen(){
		// The panel takes the background image's size, so the background has to be loaded before
		// any of the layout below.
		this.setWidth(background.getWidth());
		this.setHeight(background.getHeight());
		this.addChild(background);
		topBar=new ImageWidget("hall/topbar.png");
		this.addChild(topBar);
		quitButton=new CheckButton(App.textureFromAsset("hall/quit0.png"),App.textureFromAsset("hall/quit1.png"),"",-1,22);
		quitButton.setX(8);
		quitButton.setY(6);
		quitButton.clickListener.addListener(this);
		this.addChild(quitButton);
		frameBack = new ImageWidget("shop/frameback.png");
	    frameBack.setX(15);
	    frameBack.setY(80);
	    this.addChild(frameBack);
	    packageImage = new ImageWidget("shop/package.png");
	    packageImage.setX(303);
	    packageImage.setY(6);
	    this.addChild(packageImage);
	    goodsList = new ScrollableList(740,350);
	    goodsList.setX(27);
	    goodsList.setY(100);
	    // Only keys of GameContext.cache that also have a PropInfo in propById get an item. Keys
	    // without one are skipped.
	    int count=0;
	    Iterator<Integer> it=GameContext.cache.keySet().iterator();
	    for(;it.hasNext();){
	    	int propId=it.next();
	    	PropInfo prop = GameContext.propById.get(propId);
	    	if(prop!=null){
	    		 GoodsItem item = new GoodsItem(prop,GameContext.cache.get(propId));
	    		 item.setX(12);
	    	     item.setY(0);
	    	     goodsList.addItem(item);
	    	     count++;
	    	}
	    }
	    this.addChild(this.goodsList); 
	    // This tests the cache itself, not the number of items added, so a cache whose keys all
	    // lack a PropInfo shows an empty list with no label.
	    if(GameContext.cache.isEmpty()){
	    	emptyText=new TextLabel("亲，您的背包空空如也~",Color.WHITE,24);
	    	// Centres the label on the point (400,280) by subtracting half its measured size; for
	    	// example, a label 300 wide and 30 high starts at (250,265).
	    	emptyText.setY(280-emptyText.getHeight()/2);
	    	emptyText.setX(400-emptyText.getWidth()/2);
	    	this.addChild(emptyText);
	    }	
	}
	
	
	@Override
	public boolean dispatchTouch(Widget w,int x,int y){
		if(w==quitButton){
			HallApp.getInstance().showHall();
		}
		// Every touch is reported as handled, whichever widget sent it.
		return true;
	}
	
	@Override
	public void onRelease(int keyCode){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:	HallApp.getInstance().showHall();break;
		}
	}
	
	
	
}
