package cn.zalleren.game;

import cn.zalleren.ui.Widget;

public class BoardLayout {
	public static final int[][] tableA = {

	};

	public static final int[][] tableB = {

	};

	public static final int[][] tableC = {

	};

	public static final int[][] tableD = {

	};

	public static final int[][] tableE = {

	};

	public static final int[][] tableF = {

	};
	public static final int[][] tableG = {
		
	};
	public static final int[] defaultSize = { 350, 156 };

	public static final int[][] tableI = {

	};
	public static final int[][] tableJ = {

	};
	public static final int[][] tableK = {

	};

	public static void setSizeByIndex(Widget iv, byte index, int[][] layout) {
		setSize(iv, layout[index]);
	}

	public static void setSize(Widget iv, int[] pos) {
		iv.setX(pos[0]);
		iv.setY(pos[1]);
	}
}
