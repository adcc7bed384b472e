/*
 * Fixed screen points for each seat's head, ting, ready, dealer, name and gold widgets, each row
 * {x, y} and indexed by seat. For example, the right seat's name sits at x 722, y 224, and its
 * gold just below at y 246.
 */
package cn.zalleren.game.mahjong.res;

import cn.zalleren.game.BoardLayout;

/**
 * Per-seat {x, y} of the seat widgets (0 bottom, 1 right, 2 top, 3 left); setPosition is
 * BoardLayout's.
 */
public class SeatLayout extends BoardLayout {
	public static final int[][] headPositions = { { 10, 318 }, { 730, 160 }, { 640, 4 }, { 10, 150 } };
	public static final int[][] tingPositions = { { 52, 312 }, { 772, 154 }, { 682, 0 }, { 52, 144 } };
	public static final int[][] readyPositions = { { 370, 300 }, { 600, 210 }, { 370, 120 }, { 160, 210 } };
	public static final int[][] dealerPositions = { { 0, 310 }, { 720, 152 }, { 630, 0 }, { 0, 142 } };
	public static final int[][] namePositions = { { 75, 322 }, { 722, 224 }, { 705, 6 }, { 8, 214 } };
	public static final int[][] goldPositions = { { 75, 346 }, { 722, 246 }, { 705, 30 }, { 8, 236 } };
}
