/*
 * Drives the mahjong screens on top of HallApp: help and hall pages are pushed onto App.dispatcher
 * after clearPagesExcept trims the other pages, settings opens a dialog, and the table page is the
 * shared MahjongTablePage instance. Entering the hall also pauses and drops the current table
 * page.
 */
package cn.zalleren.mahjong;

import cn.zalleren.App;
import cn.zalleren.MainGameActivity;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.RecordNode;
import cn.zalleren.ui2.DailyRewardScreen;
import cn.zalleren.ui2.BaseRoomLayer;
import cn.zalleren.ui2.HallApp;

public class MahjongScreen extends HallApp {
    // 创建 游戏桌面 对象
    MahjongTablePage table = null;

    public MahjongScreen(MainGameActivity activity) {
        super(activity);
    }

    @Override
    public String getAppName() {
        return "mahjong";
    }

    @Override
    public void showHelp() {
        //删除界面
        clearPagesExcept(11);
        //创建界面
        if (this.backKeyLayer == null) {
            // Made on the first help request and kept in backKeyLayer, so later help requests
            // reuse it.
            this.backKeyLayer = new HelpScreen();
        }
        App.dispatcher.pushScene(this.backKeyLayer);
    }

    @Override
    public void showHall() {

        clearPagesExcept(2);
        if (this.hallPage == null) {
            this.hallPage = new GameLogoHeader();
        } else {
            this.hallPage.clearRooms();
        }

        // Reads the room tree by position: the connection's first child must have at least two
        // children, the first loaded as room group 0 and the second as group 1.
        RecordNode auth1 = (RecordNode) GameContext.connection.children.get(0);
        RecordNode game2 = (RecordNode) auth1.children.get(0);
        RecordNode game0 = (RecordNode) auth1.children.get(1);

        this.hallPage.loadRooms(game2, 0);
        this.hallPage.loadRooms(game0, 1);

        App.dispatcher.pushScene(this.hallPage);
        // The login's daily reward stays above the hall that the room tree brings.
        if (DailyRewardScreen.isShowing) App.dispatcher.pushScene(DailyRewardScreen.current);
        // 释放游戏内存
        if (this.tablePage != null)
            this.tablePage.pause();
        this.tablePage = null;
    }

    @Override
    public void showSettings() {
        SettingDialog.show();
    }

    @Override
    public BaseRoomLayer createTablePage() {
        return MahjongTablePage.getInstance();
    }
}
