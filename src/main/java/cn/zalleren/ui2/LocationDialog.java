/*
 * A modal list of region names. show() builds a new dialog, stores it in the static instance and
 * pushes it as a scene. Each name label is added to a scrollable list together with a separator
 * line, and a tap on a label passes its index to LocationPicker.show. The close button and the
 * back key pop the scene.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 地区选择
 * 
 */
class LocationDialog extends ColorPanel implements TouchListener{

	/**
	 * Replaced on every call to show(); an earlier dialog is never reused.
	 */
	public static LocationDialog instance;

	ImageWidget background;

	CheckButton closeButton;

	ScrollableList itemList;

	TextLabel[] itemLabels;
	
	ImageWidget[] separatorLines;

	int selectedIndex = -1;

	/**
	 * Private, so show() is the only way to create and open the dialog.
	 */
	private LocationDialog(){
		super(-1627389952);
		this.background = new ImageWidget("info/locationback.png");
		this.background.setY(36);
		this.background.setX(235);
		this.addChild(this.background);
		this.setHeight(this.background.getHeight());
		this.setWidth(this.background.getWidth());
		this.closeButton = new CheckButton(App.textureFromAsset("info/close0.png"),
				App.textureFromAsset("info/close1.png"), null);
		// Centres the close button horizontally under the background, which starts at x 235.
		this.closeButton.setX(235
				+ (this.background.getWidth() - this.closeButton.getWidth())
				/ 2);
		this.closeButton.setY(388);
		this.closeButton.clickListener.addListener(this);
		this.addChild(this.closeButton);
		this.itemList = new ScrollableList(330, 265);
		itemList.setX(235);
		itemList.setY(101);
		// The arrays hold 34 slots but index 0 is never filled. Entries 1 to 33 map to
		// Regions.provinceNames at the same index.
		itemLabels = new TextLabel[34];
		separatorLines=new ImageWidget[34];
		for (int i = 1; i < 34; i++) {
			itemLabels[i] = new TextLabel(Regions.provinceNames[i], Color.BLACK,25);
			itemLabels[i].setWidth(100);
			itemLabels[i].setX((330 - itemLabels[i].getWidth()) / 2);
			// Row i sits at (i-1) times the label height plus 5, so index 1 is the top row, and
			// each separator takes the same y as its label.
			itemLabels[i].setY((i - 1)*itemLabels[i].getHeight() + 5);
			itemLabels[i].clickListener.addListener(this);
			itemList.addItem(itemLabels[i],5);
			separatorLines[i]=new ImageWidget("info/line.png");
			separatorLines[i].setX(9);
			separatorLines[i].setY((i-1)*itemLabels[i].getHeight() + 5);
			itemList.addItem(separatorLines[i],5);
		}
		this.addChild(itemList);
	}

	@Override
	public boolean dispatchTouch(Widget w,int x,int y) {
		if (w == this.closeButton) {
			App.dispatcher.popScene();
			return true;
		}else if(itemList.isEnabled()){
			for (int i = 1; i < 34; i++) {
				if (w == itemLabels[i]) {
					LocationPicker.show(i);
					return true;
				}
			}
			return true;
		}else return true;
	}
	
	@Override
	public void onRelease(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: App.dispatcher.popScene();break;
		}
	}
	
	public static void show() {
		instance = new LocationDialog();
		App.dispatcher.pushScene(instance);
	}
	
	
}
