package cn.zalleren.mahjong;

import cn.zalleren.App;
import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 显示杠牌面板类，用于显示玩家可以杠的牌
 * 继承自ImageWidget并实现TouchListener，提供杠牌UI和点击处理功能
 * 
 */
public class ShowKongPanel extends ImageWidget implements TouchListener {

	// 当前杠牌的值
	byte tile;

	/**
	 * 构造函数，创建杠牌面板
	 * 
	 * @param aTile 要杠的牌值
	 */
	public ShowKongPanel(byte aTile) {
		super(new BitmapHolder("mahjong/show_kong_bg.png"));
		tile = aTile;

		// 创建并添加牌精灵
		TileSprite sprite = new TileSprite(tile, 0, true);
		sprite.setX(56);
		sprite.setY(24);
		addChild(sprite);
		clickListener.addListener(this);
	}

	@Override
	public boolean dispatchTouch(Widget view, int x, int y) {
		// 发送杠牌操作消息
		PlayerActionPacket packet = new PlayerActionPacket();
		// Same field use as ShowChowPanel, with action code 1 and the single tile.
		packet.action = 1; // 操作类型
		packet.tile = tile; // 要杠的牌值
		packet.round = MahjongTablePage.currentRound;
		HallApp.getInstance().trySend(packet);

		// 关闭当前对话框
		App.dispatcher.popScene();
		return false;
	}
}
