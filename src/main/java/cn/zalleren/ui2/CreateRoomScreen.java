/*
 * Builds a modal form for creating a room: a name field, a password field, three option rows that
 * each open a dropdown, two checkbox lists, and confirm and cancel buttons. All taps, dropdown
 * choices and text changes come back through dispatchTouch, which sorts them by which widget sent
 * them. A dropdown starts disabled, is enabled when its row is tapped, and its choice updates that
 * row's label. Confirm reads the dropdown indexes and checkbox states into a RoomConfigMessage,
 * sends it and pops the screen.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.model.GameContext;
import cn.zalleren.b.b.gamemsg.RoomConfigMessage;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 创建房间
 */
class CreateRoomScreen extends ColorPanel implements TouchListener
{
    /**
     * Set by show() to the newest instance, so each call replaces the previous reference.
     */
    public static CreateRoomScreen current;

    /**
     * frames, dropdowns and valueLabels are parallel arrays: entry i of each belongs to option row
     * i (0 to 2).
     */
    CheckButton[] frames;
    ChoiceDialog[] dropdowns;

    TextLabel[] valueLabels;

    /**
     * Each list is read only through its first ToggleItem on confirm, and each adds one bit to the
     * timeout flags.
     */
    ItemList[] checkBoxes;

    //背景
    ImageWidget background;

    ImageWidget longInputBg,shortInputBg;

    EditField roomNameInput,passwordInput;

    CheckButton confirmButton,cancelButton;

    public CreateRoomScreen()
    {
        super(0x9f000000);
        frames = new CheckButton[3];
        dropdowns = new ChoiceDialog[3];
        valueLabels = new TextLabel[3];
        checkBoxes = new ItemList[2];
        background = new ImageWidget("reservation/createback.png");
        background.setX(124);
        background.setY(42);
        this.addChild(background);

        longInputBg = new ImageWidget("reservation/inputlong.png");
        longInputBg.setX(270);
        longInputBg.setY(109);
        this.addChild(longInputBg);

        //房间名称输入框
        roomNameInput = new EditField(298,39,"",-8421505,true,20,EditField.TYPE_TEXT,"",22,this);
        roomNameInput.setX(270);
        roomNameInput.setY(109);
        this.addChild(roomNameInput);
        // The default name is the nickname plus a suffix, and dispatchTouch restores the same
        // default when a typed name is too long.
        roomNameInput.setText(GameContext.nickname+"的房间");

        shortInputBg = new ImageWidget("reservation/inputshort.png");
        shortInputBg.setX(270);
        shortInputBg.setY(157);
        this.addChild(shortInputBg);

        //密码输入框
        passwordInput = new EditField(207,39,"",-8421505,true,20,EditField.TYPE_CODE,"",22,this);
        passwordInput.setX(270);
        passwordInput.setY(157);
        this.addChild(passwordInput);

        //三个选项框
        for (int i = 0; i < frames.length; i++)
        {
            frames[i] = new CheckButton("reservation/chooseframe0.png", "reservation/chooseframe1.png");
            frames[i].setX(270);
            frames[i].setY(i * 50 + 209);
            frames[i].clickListener.addListener(this);
            this.addChild(frames[i]);

            // Row 0 starts with fixed text rather than propNames[0], row 1 with the first item
            // name, and row 2 with titleNames[0] and levelNames[0] in the same format the row 2
            // dropdown entries use.
            String initValue = i == 0 ? "临时积分" : (i==1 ? GameContext.itemNames[0] : GameContext.titleNames[0]+"分钟/"+GameContext.levelNames[0]+"金币");
            valueLabels[i] = new TextLabel(initValue, -16777216, 20);
            // Centers the label on x = 370: a label 60 wide gets x = 340, and each later text
            // change repeats this formula.
            valueLabels[i].setX(370 - valueLabels[i].getWidth()/2);
            // Rows are 50 apart starting at y 209, and the label is centered in its frame plus a
            // 2-pixel offset.
            valueLabels[i].setY(i * 50 + 211 + (frames[i].getHeight() - valueLabels[i].getHeight())/2);
            valueLabels[i].clickListener.addListener(this);
            this.addChild(valueLabels[i]);
        }

        //多选框
        for (int i = 0; i < checkBoxes.length; i++)
        {
            checkBoxes[i] = new ItemList(0x2c, 43, 1, "info/select0.png", "info/select1.png", 2, 0x32, this);
            checkBoxes[i].setX(591);
            checkBoxes[i].setY(i * 53 + 204);
            this.addChild(checkBoxes[i]);

        }

        //确定按钮
        confirmButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"),"确定",-1,22);
        confirmButton.setX(232);
        confirmButton.setY(363);
        confirmButton.clickListener.addListener(this);
        this.addChild(confirmButton);

        //取消按钮
        cancelButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"),"取消",-1,22);
        cancelButton.setX(442);
        cancelButton.setY(363);
        cancelButton.clickListener.addListener(this);
        this.addChild(cancelButton);

        //下拉框
        for (int i = 0; i < dropdowns.length; i++)
        {
            String[] values;

            if(i==0){
                values = GameContext.propNames;
            }else if(i==1){
                values = GameContext.itemNames;
            }else{
                // Row 2 pairs titleNames[j] with levelNames[j], so levelNames must have at least
                // as many entries as titleNames.
                values = new String[GameContext.titleNames.length];
                for(int j=0; j< GameContext.titleNames.length; j++){
                    values[j] = GameContext.titleNames[j]+"分钟/"+GameContext.levelNames[j]+"金币";
                }
            }

            // Each dropdown sits 38 pixels below its frame and reports its choice to dispatchTouch
            // through this screen; the last argument is true only for row 0.
            dropdowns[i] = new ChoiceDialog(200, 100, frames[i].getX(), frames[i].getY() + 38, this, values,i==0);
            this.addChild(dropdowns[i]);
            // Dropdowns stay hidden from input until their frame or label is tapped.
            dropdowns[i].setEnabled(false);
        }
    }

    public static void show()
    {
        // A new screen is built on every call, so no earlier input or selection carries over.
        current = new CreateRoomScreen();
        App.dispatcher.pushScene(current);
    }

    @Override
    public boolean dispatchTouch(Widget widget, int x, int y)
    {
        if(widget == confirmButton)
        {
            // Both fields must be non-empty; otherwise nothing is sent, a toast is shown and the
            // screen stays open.
            if(!roomNameInput.getText().equals("") && !passwordInput.getText().equals("")) {
                RoomConfigMessage msg = new RoomConfigMessage();
                msg.title = roomNameInput.getText();
                msg.extra = passwordInput.getText();
                // Both player counts come from Integer.parseInt on the selected entries, so
                // propNames and titleNames must hold integer text, or a NumberFormatException is
                // thrown before anything is sent.
                msg.minPlayers = Integer.parseInt(GameContext.propNames[dropdowns[0].selectedIndex]);
                msg.maxPlayers = Integer.parseInt(GameContext.titleNames[dropdowns[2].selectedIndex]);
                // Packs the two checkboxes as bit flags: only the first gives 256, only the second
                // 512, both 768, neither 0.
                msg.timeout = (((ToggleItem) checkBoxes[0].items.get(0)).selected ? 256 : 0) |
                              (((ToggleItem) checkBoxes[1].items.get(0)).selected ? 512 : 0);
                msg.description = "Time2=" + GameContext.itemNames[dropdowns[1].selectedIndex];

                AppLogger.logDebug(null,msg.minPlayers +","+ msg.maxPlayers + "," + msg.description+","+msg.timeout);

                // The password is stored before sending, and the screen pops straight after
                // trySend without waiting for a reply.
                GameContext.currentUser = msg.extra;
                HallApp.getInstance().trySend(msg);
                App.dispatcher.popScene();
            }else {
                App.dispatcher.showToast("房间名称和密码不能为空！", 3);
            }
        }
        else if(widget == cancelButton)
        {
            App.dispatcher.popScene();
        }
        else if(widget == roomNameInput){
            //输入框有内容改变时执行
            int length = Regions.textLength(roomNameInput.getText());
            if(length > 20){
                App.dispatcher.showToast("房间名称不得超出20个字符！", 3);
                roomNameInput.setText(GameContext.nickname+"的房间");
            }
        }
        else
        {
            // Marks a tap on a row's frame or label, so the dropdown checks below run only for
            // callbacks from the dropdowns themselves.
            boolean flag = false;

            for (int i = 0; i < 3; i++)
            {
                if (widget == frames[i] || widget == valueLabels[i])
                {
                    flag = true;
                    dropdowns[i].setEnabled(true);
                    break;
                }
            }

            if (!flag)
            {
                //下拉框选择后更新显示
                if (widget == dropdowns[0])
                {
                    // Index 0 shows the same fixed text as the initial label, while the sent
                    // minPlayers still comes from propNames[0].
                    this.valueLabels[0].setText(dropdowns[0].selectedIndex == 0 ? "临时积分" : GameContext.propNames[dropdowns[0].selectedIndex]);
                    valueLabels[0].setX(370 - valueLabels[0].getWidth()/2);
                }
                else if (widget == dropdowns[1])
                {
                    this.valueLabels[1].setText(GameContext.itemNames[dropdowns[1].selectedIndex]);
                    valueLabels[1].setX(370 - valueLabels[1].getWidth()/2);
                }
                else if(widget == dropdowns[2])
                {
                    this.valueLabels[2].setText(GameContext.titleNames[dropdowns[2].selectedIndex]+"分钟/"+GameContext.levelNames[dropdowns[2].selectedIndex]+"金币");
                    valueLabels[2].setX(370 - valueLabels[2].getWidth()/2);
                }
            }
        }

        // Every path returns false.
        return false;
    }

    @Override
    public void onRelease(int keyCode) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK: //返回键
            {
                // The back key takes the cancel path and pops the screen without sending.
                dispatchTouch(cancelButton,0,0);
            }
            break;
        }
    }
}
