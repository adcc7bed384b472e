/*
 * Hosts the room lobby: a show-full toggle, a selector over GameContext.goodsNames, refresh and
 * create buttons, and a scrolling list of ReservationItem rows built from GameContext.roomList.
 * The toggle state persists under the preference key showfullfilled. refreshTip must run before
 * the selector or reloadRooms is used, because it creates tipLabel and tabSelector and reloadRooms
 * reads tabSelector.selectedIndex. Refresh sends a RangeMessage, create opens CreateRoomScreen,
 * and toggle or selector changes rebuild the list.
 */
package cn.zalleren.ui2;

import android.graphics.Color;
import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.b.b.gamemsg.RangeMessage;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class ReservationScreen extends Widget implements TouchListener {
    ImageWidget backImage;
    CheckButton frameImage;
    CheckButton refreshButton, createButton;
    TextLabel tipLabel;
    ScrollableList roomList;
    ChoiceDialog tabSelector;
    ItemList fullFilterToggle;

    public ReservationScreen() {
        backImage = new ImageWidget("reservation/back.png");
        setWidth(backImage.getWidth());
        setHeight(backImage.getHeight());
        addChild(backImage);
        // A one-entry toggle list. Its first ToggleItem is restored from the saved preference.
        fullFilterToggle = new ItemList(44, 43, 1, 
        "info/select0.png", "info/select1.png", 2, 50, this);
        fullFilterToggle.setX(147);
        fullFilterToggle.setY(8);
        addChild(fullFilterToggle);
        ((ToggleItem) fullFilterToggle.items.get(0)).selected
        	= PrefsHelper.getBoolean("showfullfilled");
        
        frameImage = new CheckButton("reservation/chooseframe0.png", 
        	"reservation/chooseframe1.png");
        frameImage.setX(294);
        frameImage.setY(12);
        frameImage.clickListener.addListener(this);
        addChild(frameImage);
	        
        refreshButton = new CheckButton(App.textureFromAsset("reservation/refresh0.png"),
                App.textureFromAsset("reservation/refresh1.png"), "刷新", Color.WHITE, 18);
        refreshButton.setX(567);
        refreshButton.setY(7);
        refreshButton.clickListener.addListener(this);
        addChild(refreshButton);
        
        createButton = new CheckButton(App.textureFromAsset("reservation/create0.png"),
                App.textureFromAsset("reservation/create1.png"), "创建房间", Color.WHITE, 18);
        createButton.setX(657);
        createButton.setY(6);
        createButton.clickListener.addListener(this);
        addChild(createButton);
        
        roomList = new ScrollableList(771, 188);
        roomList.setX(6);
        roomList.setY(87);
        // The first fill shows every room unfiltered and alternates backgrounds by index.
        for (int i = 0; i < GameContext.roomList.size(); i++) {
            ReservationItem item = new ReservationItem(GameContext.roomList.get(i),
            		i % 2 == 0);
            roomList.addItem(item);
        }
        addChild(roomList);
    }

    public void refreshTip() {
        // Both widgets are created only once, so later calls do nothing. After creation the tip
        // text changes only through the selector.
        if (tipLabel == null) {
        	tipLabel = new TextLabel(GameContext.goodsNames[0], Color.BLACK, 20);
            tipLabel.setX(394 - tipLabel.getWidth() / 2);
            tipLabel.setY((frameImage.getHeight() - tipLabel.getHeight()) / 2 + 14);
            tipLabel.clickListener.addListener(this);
            addChild(tipLabel);
        }
		if (tabSelector == null) {
            // The selector is built hidden and is shown when the frame or the tip label is tapped.
            tabSelector = new ChoiceDialog(200, 100, 294, 50, this, GameContext.goodsNames, true);
            addChild(tabSelector);
			tabSelector.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouch(Widget widget, int x, int y) {
        if (widget == refreshButton) {
        	//获取房间列表
            RangeMessage rangeMessage = new RangeMessage();
            HallApp.getInstance().trySend(rangeMessage);
        } else if (widget == createButton) {
        	//创建房间
            CreateRoomScreen.show();
        } else if (widget == fullFilterToggle) {
            // The new toggle state is saved first because reloadRooms reads it back from
            // preferences.
            PrefsHelper.putBoolean("showfullfilled", 
        		((ToggleItem) fullFilterToggle.items.get(0)).selected);
        	//根据设置过滤房间列表
            reloadRooms();
        } else if (widget == frameImage || widget == tipLabel) {
        	tabSelector.setEnabled(true);
        } else if (widget == tabSelector) {
        	// Index 1 shows a fixed label instead of its goodsNames entry. The label is then
        	// recentred on x = 394 for its new width.
        	tipLabel.setText(tabSelector.selectedIndex == 1 ?
    			"临时积分" : GameContext.goodsNames[tabSelector.selectedIndex]);
        	tipLabel.setX(394 - tipLabel.getWidth() / 2);
        	//根据选择过滤房间列表
        	reloadRooms();
        }
        return false;
    }

    public void reloadRooms() {
        roomList.resize(771, 188);
        for (int i = 0; i < GameContext.roomList.size(); i++) {
        	// A room passes when showfullfilled is false or its ranking is not 5, and also when
        	// selector index 0 is chosen or its vip equals the selected goodsNames entry parsed as
        	// an integer. Example: with the toggle on and an entry of "100" selected, a room with
        	// ranking 3 and vip 100 is kept, while the same room with ranking 5 is dropped.
        	if ((! PrefsHelper.getBoolean("showfullfilled") 
        			|| GameContext.roomList.get(i).ranking != 5)
    			&& (tabSelector.selectedIndex == 0 
    				|| GameContext.roomList.get(i).vip 
    				== Integer.parseInt(GameContext.goodsNames[tabSelector.selectedIndex]))) {
	        	// Parity follows the index in roomList, not the position among the rows kept.
	        	ReservationItem item = new ReservationItem(GameContext.roomList.get(i),
	        			i % 2 == 0);
	            roomList.addItem(item);
        	}
        }
    }
}
