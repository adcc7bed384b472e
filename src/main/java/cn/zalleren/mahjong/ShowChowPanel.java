package cn.zalleren.mahjong;

import cn.zalleren.App;
import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 显示吃牌面板类，用于显示玩家可以选择的吃牌组合
 * 继承自ImageWidget并实现TouchListener，提供吃牌UI和点击处理功能
 * 
 */
public class ShowChowPanel extends ImageWidget implements TouchListener {

    /** 顺子中第一张牌的值 */
	byte tile;
	
	/**
	 * 构造函数，创建吃牌面板
	 * 
	 * @param aTile 顺子中第一张牌的值
	 */
	public ShowChowPanel(byte aTile) {
		super(new BitmapHolder("mahjong/show_chow_bg.png"));
		tile = aTile;

		// Draws tile, tile + 1 and tile + 2, 55 px apart at x 11, 66 and 121.
		for (int i = 0; i < 3; i++) {
			TileSprite sprite = new TileSprite((byte)(tile + i), 0, true);
			sprite.setX(11 + i * 55);
			sprite.setY(11);
			addChild(sprite);
		}
		clickListener.addListener(this);
	}

	@Override
	public boolean dispatchTouch(Widget view, int x, int y) {
		// 发送吃牌操作
		PlayerActionPacket packet = new PlayerActionPacket();
		// The action code is 5 here and 1 in ShowKongPanel; tile is the first tile of the run.
		packet.action = 5;
		packet.tile = tile;
		packet.round = MahjongTablePage.currentRound;
		HallApp.getInstance().trySend(packet);
        MahjongTablePage.controls.dismiss();

		// 关闭当前对话框
		App.dispatcher.popScene();
		return false;
	}
}
