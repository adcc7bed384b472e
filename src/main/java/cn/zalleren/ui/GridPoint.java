package cn.zalleren.ui;

/**
 * Simple point class holding a pair of integer coordinates.
 * 
 */
public class GridPoint implements Cloneable {
	/**
	 * Mutable: posX and posY are public and assigned directly.
	 */
	public int posX, posY;

	/**
	 * Constructor. Return a default point at (0, 0).
	 */
	public GridPoint() {this(0,0);}

	/**
	 * Constructor. Return a grid point initialized with the specified coordinates.
	 * 
	 * @param x the X coordinate for the new grid point.
	 * @param y the Y coordinate for the new grid point.
	 */
	public GridPoint(int x, int y) {
		posX = x; posY = y;
	} // constructor

} // GridPoint
