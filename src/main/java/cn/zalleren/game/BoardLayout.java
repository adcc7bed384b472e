package cn.zalleren.game;

import cn.zalleren.ui.Widget;

public class BoardLayout {
	/** Head frame backs by seat (0 bottom, 1 right, 2 top, 3 left). */
	public static final int[][] headBackPositions = {
		{ 7, 315 }, { 727, 157 }, { 637, 1 }, { 7, 147 }
	};

	/** First flower tile by seat. */
	public static final int[][] flowerPositions = {
		{ 75, 368 }, { 722, 268 }, { 705, 52 }, { 8, 258 }
	};

	/** Wind mark on the compass by seat. */
	public static final int[][] windPositions = {
		{ 388, 228 }, { 424, 194 }, { 388, 160 }, { 352, 194 }
	};

	public static final int[][] tableD = {

	};

	public static final int[][] tableE = {

	};

	public static final int[][] tableF = {

	};
	public static final int[][] tableG = {
		
	};
	public static final int[] defaultPosition = { 350, 156 };
	/** Hand row origin by seat, as MahjongHand.tileX/tileY read it. */
	public static final int[][] handOrigin = {
		{ 10, 398 }, { 680, 60 }, { 205, 10 }, { 90, 40 }
	};
	/** Drawn tile by seat. */
	public static final int[][] drawOrigin = {
		{ 722, 398 }, { 680, 28 }, { 165, 10 }, { 90, 350 }
	};

	public static final int[][] tableI = {

	};
	public static final int[][] tableJ = {

	};
	public static final int[][] tableK = {

	};

	public static void setPositionByIndex(Widget iv, byte index, int[][] layout) {
		setPosition(iv, layout[index]);
	}

	public static void setPosition(Widget iv, int[] pos) {
		iv.setX(pos[0]);
		iv.setY(pos[1]);
	}
}
