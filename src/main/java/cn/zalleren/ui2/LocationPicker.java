/*
 * Shows a scrolling list of the cities for one province index and records the tapped one. The
 * constructor fills the list from Regions.cityNames for that index, starting at column 1. A tap on
 * a city stores the province and city in GameContext, updates the Regions labels, and sends the
 * pair to the server. It then pops the screen, logs an analytics event and reports the first
 * matching address task.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import cn.zalleren.App;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.TaskEntry;
import cn.zalleren.b.b.gamemsg.ChangeInfoMessage;
import cn.zalleren.b.b.gamemsg.IntPairMessage;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

class LocationPicker extends ColorPanel implements TouchListener
{
    ImageWidget background;
    TextLabel[] optionLabels;
    ImageWidget[] optionImages;

    CheckButton closeButton;
    ScrollableList listPanel;

    /**
     * Row index into Regions.cityNames and Regions.provinceNames for the whole life of the picker.
     */
    int locationIndex = 0;

    public static LocationPicker current;

    private LocationPicker(int index)
    {
        super(0x9f000000);
        locationIndex = index;

        background = new ImageWidget("info/locationback.png");
        background.setY(0x24);
        background.setX(0x181);
        addChild(background);

        // The panel takes its size from the background image.
        setHeight(background.getHeight());
        setWidth(background.getWidth());

        closeButton = new CheckButton(App.textureFromAsset("info/close0.png"),App.textureFromAsset("info/close1.png"),null);
        closeButton.setX((background.getWidth()-closeButton.getWidth())/2 + 0x181);
        closeButton.setY(0x184);
        closeButton.clickListener.addListener(this);
        addChild(closeButton);
        
        listPanel = new ScrollableList(0x14a, 0x109);
        listPanel.setX(0x181);
        listPanel.setY(0x65);

        // An index outside 1 to 33 leaves only the background and close button: no labels are
        // built and the list is never added.
        if(index<1 || index > 33)
        {
            return;
        }

        int length = Regions.cityNames[index].length;

        optionLabels = new TextLabel[length];
        optionImages = new ImageWidget[length];

        // Column 0 is skipped, so optionLabels[0] and optionImages[0] stay null and the first city
        // shown is column 1.
        for(int i=1;i<length;i++)
        {
            optionLabels[i] = new TextLabel(Regions.cityNames[index][i],-16777216,25);
            optionLabels[i].setWidth(100);
            optionLabels[i].setX((0x14a - optionLabels[i].getWidth())/2);
            // Each label and its divider line share the y position i * label height + 5.
            optionLabels[i].setY(i * optionLabels[i].getHeight() + 5);
            optionLabels[i].clickListener.addListener(this);
            listPanel.addItem(optionLabels[i],5);

            //添加分割线
            optionImages[i] = new ImageWidget("info/line.png");
            optionImages[i].setX(9);
            optionImages[i].setY(i * optionLabels[i].getHeight() + 5);
            listPanel.addItem(optionImages[i],5);
        }

        addChild(listPanel);
    }

    public static void show(int location)
    {
        LocationPicker.current = new LocationPicker(location);
        App.dispatcher.pushScene(LocationPicker.current);
    }

    /**
     * index is the column within Regions.cityNames[locationIndex]. The region goes into
     * GameContext.province and the location into GameContext.city.
     */
    private void selectLocation(int index)
    {
        GameContext.province = this.locationIndex;
        GameContext.city = index;
        // The visible region and location labels are updated before the request is sent.
        Regions.regionLabel.setText(Regions.provinceNames[this.locationIndex]);
        Regions.locationLabel.setText(Regions.cityNames[this.locationIndex][index]);
        //发送所选地区
        IntPairMessage request = new IntPairMessage();
        request.first = this.locationIndex;
        request.second = index;
        HallApp.getInstance().trySend(request);
        App.dispatcher.popScene();

        // The event name depends on whether today counts as the user's first day.
        if(GameContext.isFirstDay()){
            MobclickAgent.onEvent(App.context, "NewModifyLocation");
        }else{
            MobclickAgent.onEvent(App.context, "ModifyLocation");
        }

        //修改地址成功后，检查是否有地址这个任务，如果有把这个任务发给后台
        if(GameContext.taskById != null){
            Iterator<Integer> iterator = GameContext.taskById.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                TaskEntry tableEntry = GameContext.taskById.get(key);
                // Only tasks whose action is "jump" and whose progress is at most 100 are
                // considered.
                if(tableEntry.config.progress > 100 || !tableEntry.config.action.equals("jump")){
                    continue;
                }
                // Takes the text after the last dot: "a.b.dizhi" gives "dizhi"; with no dot,
                // lastIndexOf returns -1 and the whole string is kept.
                String assetName = tableEntry.config.target.substring(tableEntry.config.target.lastIndexOf(".")+1);
                if(assetName.equals("dizhi")){
                    ChangeInfoMessage request2 = new ChangeInfoMessage();
                    // userId is narrowed to int, so any high bits are dropped.
                    request2.type = (int)GameContext.userId;
                    //任务表类型
                    request2.count = tableEntry.type;
                    //任务表中的action
                    request2.label = tableEntry.config.action;
                    //奖励的数量
                    request2.amount = tableEntry.count;
                    HallApp.getInstance().trySend(request2);
                    // Only the first matching task is reported, in the map's key iteration order.
                    break;
                }
            }
        }
    }


    @Override
    public boolean dispatchTouch(Widget widget, int x, int y)
    {
        if(widget == closeButton)
        {
            App.dispatcher.popScene();
        }
        else
        {
            // City taps are handled only while the list is enabled.
            if(listPanel.isEnabled())
            {
                // The loop index is the same column the label was built from, so it goes straight
                // into selectLocation.
                for(int i=0;i<Regions.cityNames[this.locationIndex].length;i++)
                {
                    if(widget==this.optionLabels[i])
                    {
                        selectLocation(i);
                        break;
                    }
                }
            }
        }
        // Returns true on every path.
        return true;
    }

    /**
     * The back key opens LocationDialog without popping this picker.
     */
    @Override
    public void onRelease(int key)
    {
        switch (key)
        {
        case KeyEvent.KEYCODE_BACK:
            LocationDialog.show();
            break;
        }
    }
}
