/*
 * Builds a modal settings scene with a translucent backdrop, a framed image, two on/off item lists
 * for the music and background-music preferences, and a close button. The constructor is private,
 * so show() opens it: it creates a fresh instance, whose constructor overwrites the static
 * musicSwitch, musicBackSwitch and closeButton fields, preselects item 0 of each list whose stored
 * flag is true, and pushes the scene. dispatchTouch saves each toggle through PrefsHelper and
 * tells the table page to stop effects, stop music or start music. The close path pops the scene
 * and detaches this listener from all three controls, and the back key takes the same path.
 */
package cn.zalleren.mahjong;

import cn.zalleren.App;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.PressableView;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 设置对话框
 * 提供游戏设置功能，包括两个音乐开关的控制
 * 继承自ColorPanel并实现TouchListener接口，提供半透明背景和交互功能
 */
public class SettingDialog extends  ColorPanel implements TouchListener {
    /** 音乐配置键名 */
    public static final String MUSIC_KEY = "music";
    /** 背景音乐配置键名 */
    public static final String MUSIC_BACK_KEY = "musicback";
    /** 单例实例 */
    public static SettingDialog instance;
    /** 音乐开关选择列表 */
    static ItemList musicSwitch;
    /** 背景音乐开关选择列表 */
    static ItemList musicBackSwitch;
    /** 关闭按钮 */
    public static PressableView closeButton;
    /** 触摸监听器 */
    TouchListener listener;

    /** 设置对话框的主体框架 */
    ImageWidget frame = new ImageWidget("setting/frameback.png");

    /**
     * 私有构造方法
     * 初始化设置对话框的UI元素，包括框架背景、两个音乐开关和关闭按钮
     */
    private SettingDialog() {
        super(0x9F000000);
        frame.setX(198);
        frame.setY(86);
        addChild(frame);

        // The two lists are built with identical arguments and differ only in position; each also
        // receives this, and its clickListener routes taps to dispatchTouch.
        musicSwitch = new ItemList(150, 50, 1, "setting/closebtn.png","setting/openbtn.png", 2,50,this);
        musicSwitch.setX(407);
        musicSwitch.setY(257);
        musicSwitch.clickListener.addListener(this);
        addChild(musicSwitch);

        musicBackSwitch = new ItemList(150, 50, 1, "setting/closebtn.png","setting/openbtn.png", 2, 50,this);
        musicBackSwitch.setX(407);
        musicBackSwitch.setY(180);
        musicBackSwitch.clickListener.addListener(this);
        addChild(musicBackSwitch);

        closeButton = new CheckButton("setting/close.png","setting/close1.png");
        // Right-aligns the button with the frame's right edge and top-aligns it with the frame, so
        // the frame must already be positioned.
        closeButton.setX(frame.getRight() - closeButton.getWidth());
        closeButton.setY(frame.getY());
        closeButton.clickListener.addListener(this);
        addChild(closeButton);
    }

    /**
     * 检查背景音乐是否开启
     * @return true表示背景音乐开启，false表示关闭
     */
    public static boolean isMusicBackOn() {
        return PrefsHelper.getBoolean(SettingDialog.MUSIC_BACK_KEY);
    }

    /**
     * 检查音乐是否开启
     * @return true表示音乐开启，false表示关闭
     */
    public static boolean isMusicOn() {
        return PrefsHelper.getBoolean(SettingDialog.MUSIC_KEY);
    }

    /**
     * 显示设置对话框
     * 创建新的SettingDialog实例，设置音乐相关开关的初始状态，并将其推入显示栈
     */
    public static void show() {
        Widget.screenSize();
        instance = new SettingDialog();

        // Item 0 stands for on: it is selected only when the stored flag is true, and
        // dispatchTouch reads selected[0] back as the new value.
        if (PrefsHelper.getBoolean(MUSIC_KEY)) {
            musicSwitch.selectItem(0);
        }

        if (PrefsHelper.getBoolean(MUSIC_BACK_KEY)) {
            musicBackSwitch.selectItem(0);
        }
        App.dispatcher.pushScene(instance);
    }

    /**
     * 处理触摸事件
     * 根据触摸的目标组件执行相应的操作：
     * 1. 音乐开关：保存设置到偏好存储，关闭时通知麻将台
     * 2. 背景音乐开关：保存设置到偏好存储，并根据开关状态通知麻将台
     * 3. 关闭按钮：关闭对话框并移除所有监听器
     * 
     * @param view 被触摸的视图
     * @param x 触摸X坐标
     * @param y 触摸Y坐标
     * @return 始终返回true
     */
    @Override
    public boolean dispatchTouch(Widget view, int x, int y) {
        if (view == musicSwitch) {
            boolean[] selected = musicSwitch.getSelected();
            PrefsHelper.putBoolean(MUSIC_KEY, selected[0]);
            // Only switching sound off acts on the table, by stopping its effects; switching it on
            // just stores the flag.
            if (!selected[0]) {
                if (MahjongScreen.getInstance().tablePage != null){
                    MahjongScreen.getInstance().tablePage.stopEffects();
                }
            }
        } else if (view == musicBackSwitch) {
            boolean[] selected = musicBackSwitch.getSelected();
            PrefsHelper.putBoolean(MUSIC_BACK_KEY, selected[0]);
            // Background music reacts both ways when a table page exists: off stops the music, on
            // restarts it.
            if (MahjongScreen.getInstance().tablePage != null){
				// tablePage must be a MahjongTablePage here, or the cast throws ClassCastException.
				if (!selected[0]) {
					((MahjongTablePage) MahjongScreen.getInstance().tablePage).stopMusic();
				} else {
                    MahjongScreen.getInstance().tablePage.startMusic();
				}
			}
        } else if (view == closeButton) {
            // The scene is popped first, then this listener is removed from each control, so a
            // reopened dialog built by show() does not stay attached to old widgets.
            App.dispatcher.popScene();

            if (closeButton != null) {
                closeButton.clickListener.removeListener(this);
            }
            if (musicSwitch != null) {
                musicSwitch.clickListener.removeListener(this);
            }
            if (musicBackSwitch != null) {
                musicBackSwitch.clickListener.removeListener(this);
            }
        }
        return true;
    }

    /**
     * 处理键盘事件
     * 当用户按下返回键时，触发关闭按钮的触摸事件
     * 
     * @param keyCode 被释放的键码
     */
    @Override
    public void onRelease(int keyCode) {
        switch (keyCode) {
            case 4: {
                // The handled key goes through the close-button branch of dispatchTouch; that
                // branch ignores the coordinates, so 0,0 is enough.
                dispatchTouch(closeButton, 0, 0);
                break;
            }
        }
    }
}
