/*
 * Shows up to 24 text lines from GameContext.blackList in a scrollable list over a full-screen
 * 800x480 backdrop. refreshRecords fills the list when called, and a tap on the backdrop disables
 * the panel.
 */
package cn.zalleren.ui2;

import cn.zalleren.model.GameContext;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class ChatRecordsPanel extends Widget implements TouchListener {
    ImageWidget blank;
    ImageWidget recordBack;
    ScrollableList recordList;

    public ChatRecordsPanel() {
        this.setWidth(800);
        this.setHeight(480);
        blank=new ImageWidget("shop/blank.png");
        blank.setWidth(800);
        blank.setHeight(480);
        blank.clickListener.addListener(this);
        this.addChild(blank);

        recordBack=new ImageWidget("hall/chatrecordback.png");
        recordBack.setX(51);
        recordBack.setY(116);
        this.addChild(recordBack);

        recordList=new ScrollableList(620,180);
        recordList.setX(56);
        recordList.setY(121);
        this.addChild(recordList);
    }

    public void refreshRecords() {
        recordList.resize(620, 180);
        // Caps rows at 24. Each call resizes the list to its fixed 620x180 size and then adds a
        // new label for each entry.
        int count=GameContext.blackList.size()>24? 24:GameContext.blackList.size();
        for(int i=0;i<count;i++) {
            TextLabel tl=new TextLabel((String)GameContext.blackList.get(i),-1,16);
            recordList.addItem(tl);
        }
    }

    @Override
    public boolean dispatchTouch(Widget sender, int x, int y) {
        // Only the backdrop reacts, and the method returns false in every case.
        if(sender==blank) {
            this.setEnabled(false);
        }
        return false;
    }

}
