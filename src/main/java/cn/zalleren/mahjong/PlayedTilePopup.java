/*
 * Shows the tile a player just discarded as a popup near that player's seat, then hides it after a
 * delay. showTile places the popup from the seat index, builds the tile image from the tile code
 * and stamps shownAt. autoHide is given the current time by the frame update and calls hide once
 * more than displayMillis have passed. hide re-enables the table's lastDiscard sprite.
 */
package cn.zalleren.mahjong;

import java.util.Date;

import cn.zalleren.game.mahjong.res.ImageIds;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;

public class PlayedTilePopup extends Widget {
	/**
	 * Static fields, so every new PlayedTilePopup replaces the shared tileBack.
	 */
	public static ImageWidget tileBack;
	/**
	 * Indexed by selectedIndex. Only 0 to 3 are valid.
	 */
	public static final int[] xPositions = { 359, 603, 359, 109 };
	public static final int[] yPositions = { 276, 136, 46, 136 };
	public static ImageWidget selectedTile = null;
	public static final int[] selectedBounds = { 16, 16, 55, 85 };

	public byte tileCode;
	public int selectedIndex = -1;

	public long shownAt = -1;
	public long displayMillis = 2500;// 2.5 seconds
	byte pendingKind;
	boolean shown;

	/**
	 * The popup starts disabled, and its size comes from the back image it holds.
	 */
	public PlayedTilePopup() {
		tileBack = new ImageWidget(ImageIds.PUT_TILE_BACK.path,
				ImageIds.PUT_TILE_BACK.width, ImageIds.PUT_TILE_BACK.height);
		setWidth(ImageIds.PUT_TILE_BACK.width);
		setHeight(ImageIds.PUT_TILE_BACK.height);
		addChild(tileBack);
		setEnabled(false);
	}

	/**
	 * Re-enables lastDiscard and resets the timing state so autoHide stays idle.
	 */
	private void hide() {
		if (MahjongTablePage.lastDiscard != null) {
			MahjongTablePage.lastDiscard.setEnabled(true);
		}
		setEnabled(false);
		selectedIndex = -1;
		shownAt = -1;
		shown = false;
	}

	/**
	 * Drops the previous tile image so the popup never holds two of them.
	 */
	private void clearSelection() {
		if (selectedTile != null) {
			removeChild(selectedTile);
			selectedTile = null;
		}
	}

	public void showTile(byte tileCode, int selectedIndex) {
		// A tile that is already shown is hidden first, so its state resets before the new image
		// is built.
		if (shown) {
			hide();
		}
		shown = true;
		clearSelection();
		this.tileCode = tileCode;
		this.selectedIndex = selectedIndex;
		// selectedIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException
		// here.
		setX(xPositions[this.selectedIndex]);
		setY(yPositions[this.selectedIndex]);
		// Same nibble-to-decimal image naming as seat tiles, for example 0x23 becomes 23.
		int tileCodex = ((this.tileCode / 16) * 10) + (this.tileCode % 16);
		String imagePath = ImageIds.MY_STAND_TILE.path + tileCodex + ".png";
		selectedTile = new ImageWidget(imagePath, selectedBounds[2],
				selectedBounds[3]);
		selectedTile.setX(selectedBounds[0]);
		selectedTile.setY(selectedBounds[1]);
		addChild(selectedTile);
		setEnabled(true);

		// Starts the displayMillis countdown checked by autoHide.
		shownAt = new Date().getTime();
	}

	public void autoHide(long now) {
		// The check is strictly greater. With the default 2500 ms, a popup shown at 1000 is hidden
		// on the first update after 3500.
		if (shown && now - shownAt > displayMillis) {
			hide();
		}
	}
}
