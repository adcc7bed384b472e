/*
 * Places a full-width strip, 100 pixels tall, along the bottom of the screen and registers it with
 * the gesture handler; each touch callback returns false, so no gesture is reported as consumed.
 */
package cn.zalleren.mahjong;

import cn.zalleren.ui.GestureListener;
import cn.zalleren.ui.Widget;

import java.util.List;

/**
 * 空白触摸层类，用于处理麻将牌区域的空白触摸事件
 * 继承自Widget并实现GestureListener，提供触摸事件拦截功能
 * 
 */
public class BlankTouchLayer extends Widget implements GestureListener {
	/**
	 * 构造函数，创建空白触摸层
	 * 大小覆盖屏幕底部高100的区域
	 */
	public BlankTouchLayer() {
		// 设置触摸层大小和位置
		setWidth(screenWidth());
		setHeight(100);
		// Height must already be set here because Y is the screen height minus the strip's height;
		// e.g. a 720-high screen puts the strip at y=620.
		setY(screenHeight() - getHeight());
		handler.addListener(this);
	}

	@Override
	public boolean onTouchDown(Widget view, int x, int y) {
		// 获取玩家手牌
        List<Byte> tiles = PlayerSeats.instance.seats[0].seatControl.handTiles;
		return false;
	}

	@Override
	public boolean onTouchMove(Widget view, int x, int y) {
		return false;
	}

	@Override
	public boolean onTouchUp(Widget view, int x, int y) {
		return false;
	}

}
