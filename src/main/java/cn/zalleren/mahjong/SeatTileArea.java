/*
 * Lays out placed tiles for one seat index (0 to 3, in the bottom, right, top, left order of
 * seatRects) inside that seat's fixed rectangle. Static per-seat tables give tiles per row, row
 * spacing and tile size. addTile recounts enabled melds, then places a new TileSprite on a grid
 * whose fill direction depends on the seat. The newest tile goes into the static lastTile, which
 * all instances share. attachedViews mirrors children through the add and remove overrides.
 */
package cn.zalleren.mahjong;

import android.graphics.Point;

import cn.zalleren.game.mahjong.res.ImageIds;
import cn.zalleren.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class SeatTileArea extends Widget {

	public static TileSprite lastTile = null;

	/**
	 * Indexed by seat: gap is the number of tiles per row or column, and step is the spacing
	 * between rows or columns.
	 */
	public static final int[] gaps = { 10, 10, 10, 10 };
	public static final int[] steps = { 40, 25, 40, 25 };
	public static final int[] tileWidths = { 33, 45, 33, 45 };
	public static final int[] tileHeights = { 51, 37, 51, 37 };

	/**
	 * Each rectangle is {x, y, width, height}.
	 */
	public static final int[] bottomRect = { 236, 290, 330, 92 };
	public static final int[] topRect = { 236, 74, 330, 92 };
	public static final int[] leftRect = { 131, 97, 90, 253 };
	public static final int[] rightRect = { 580, 97, 90, 253 };

	int[][]seatRects = {bottomRect,rightRect,topRect,leftRect};
	
	List melds = new ArrayList();
	List attachedViews = new ArrayList();


	
	
	/**
	 * Rebuilt by recountPlaced at the start of each addTile, so changes made by removeChild last
	 * only until the next addTile.
	 */
	int placedCount;
	int seat;

	public SeatTileArea(int seat) {
		this.seat = seat;
		setX(seatRects[seat][0]);
		setY(seatRects[seat][1]);
		setWidth(seatRects[seat][2]);
		setHeight(seatRects[seat][3]);
	}

	/**
	 * Rebuilds placedCount from the non-null melds that are still enabled.
	 */
	private void recountPlaced() {
		placedCount = 0;
		for (int i = 0; i < melds.size(); i++) {
			if (null != melds.get(i)) {
				TileSprite p = (TileSprite) melds.get(i);
				if (p.isEnabled()) {
					placedCount++;
				}
			}
		}
	}
	
	
	/**
	 * These hooks return 0 here, so tilePosition is just the area's own origin mapped by
	 * toParentSpace.
	 */
	public int offsetX(int index){
		return 0;
	}
	public int offsetY(int index){
		return 0;
	}
	public int extraWidth(int index){
		return 0;
	}
	public int extraHeight(int index){
		return 0;
	}
	
	public Point tilePosition(int tileIndex){
		return toParentSpace(
				new Point(
				this.getX()+offsetX(tileIndex),
				this.getY()+offsetY(tileIndex)));
	}

	public void reset() {
		placedCount=0;
		melds.clear();
		// Children are disabled rather than removed; clearing melds makes the next recountPlaced
		// return 0.
		for (int i = 0; i < children.size(); i++) {
			Widget w = (Widget) children.get(i);
			w.setEnabled(false);
		}
		attachedViews.clear();
		if (lastTile != null) {
			lastTile.setEnabled(false);
		}
	}

	public void addTile(byte tileCode) {
		recountPlaced();
		int x = 0;
		int y = 0;
		String path = null;
		TileSprite tile = null;
		byte seatCode = (byte) seat;
		// The seat must be 0 to 3; the constructor already indexes seatRects with it, and the
		// switch below has no other case.
		ImageIds id = ImageIds.SEAT_IMAGES[seatCode];
		int gap = gaps[seatCode];
		int step = steps[seatCode];
		int tileWidth = tileWidths[seatCode];
		int tileHeight = tileHeights[seatCode];
		// Turns the high nibble into tens and the low nibble into units; for example, tileCode
		// 0x13 (19) gives 1*10 + 3 = 13 for the image path.
		int tileCode1 = (tileCode / 16) * 10 + (tileCode % 16);

		switch (seatCode) {
		case 0:
			tile = new TileSprite(tileCode, seatCode, tileWidth, tileHeight, false);
			// Fills left to right with the second row above the first; for example, placedCount 12
			// gives x = 2 * width and y = 0, while the first ten tiles sit at y = 40.
			x = (placedCount % gap) * tile.getWidth();
			y = (1 - (placedCount / gap)) * step;
			addChildFirst(tile);
			break;
		case 1:
			path = "mahjong/putnew/right/" + tileCode1 + ".png";
			tile = new TileSprite(seatCode, tileCode, path);
			x = (1 - (placedCount / gap)) * tile.getWidth();
			// Fills bottom to top; for example, placedCount 3 gives x = width and y = (10 - 1 - 3)
			// * 25 = 150.
			y = (gap - 1 - (placedCount % gap)) * step;
			addChildFirst(tile);
			break;
		case 2:
			tile = new TileSprite(tileCode, seatCode, tileWidth, tileHeight, false);
			// Fills right to left, with later rows moving downward.
			x = (gap - 1 - (placedCount % gap)) * tile.getWidth();
			y = (0 + (placedCount / gap)) * step;
			addChild(tile);
			break;
		case 3:
			path = "mahjong/putnew/left/" + tileCode1 + ".png";
			tile = new TileSprite(seatCode, tileCode, path);
			x = (0 + (placedCount / gap)) * tile.getWidth();
			// Fills top to bottom, with later columns moving right.
			y = (0 * gap + (placedCount % gap)) * step;
			addChild(tile);
			break;
		}
		tile.setX(x);
		tile.setY(y);
		melds.add(tile);
		// lastTile is static, so the most recent tile from any seat's area is the one that
		// setLastSelected and reset toggle.
		SeatTileArea.lastTile = tile;
		placedCount++;
	}

	@Override
	public boolean addChild(Widget child) {
		attachedViews.add(child);
		return super.addChild(child);
	}
	
	@Override
	public boolean addChildFirst(Widget child) {
		attachedViews.add(child);
		return super.addChildFirst(child);
	}

	@Override
	public boolean removeChild(Widget child) {
		placedCount--;
		attachedViews.remove(child);
		return super.removeChild(child);
	}

	public void removeTile(TileSprite tile) {
		// This path bypasses removeChild, so placedCount is not decremented here.
		attachedViews.remove(tile);
		tile.setEnabled(false);
		melds.remove(tile);
		tile.hideIfParented();
	}

	public void setLastSelected(boolean visibility) {
		if (SeatTileArea.lastTile != null)
			SeatTileArea.lastTile.setEnabled(visibility);
	}

}
