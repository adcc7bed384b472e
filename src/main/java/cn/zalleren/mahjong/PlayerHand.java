/*
 * Holds the local player's hand at seat 0. It builds draggable tiles from a byte array, reports a
 * chosen tile as a PlayerActionPacket with action 9, and restores pending tiles through
 * insertDrawn; the meld methods only delegate.
 */
package cn.zalleren.mahjong;

import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.ui.Widget;

public final class PlayerHand extends MahjongHand {
	MahjongTablePage game;

	public PlayerHand() {
		super(0);
	}

	public PlayerHand(byte[] tiles) {
		super(0);
		int i = 0;
		setWidth(Widget.screenWidth());
		setHeight(TileSprite.standHeights[0] + 8);
		for (i = 0; i < tiles.length; i++) {
			// A zero byte is an empty slot; the loop index still drives tileX and tileY, so
			// skipped slots leave gaps in the layout.
			if (tiles[i] == 0)
				continue;
			TileSprite tile = new DraggableTile(tiles[i], true);
			tile.setY(tileY(i, tile.getHeight()));
			int x = tileX(i, tile.getWidth());
			tile.setX(x);
			addChild(tile);
			handTiles.add(tile);
		}
	}

	@Override
	public void addConcealedKong(byte tileValue) {
		super.addConcealedKong(tileValue);
	}

	@Override
	public void addChow(byte pos, byte tileCode) {
		super.addChow(pos, tileCode);
	}

	public void sendTileChoice(DraggableTile tile) {
		PlayerActionPacket stats = new PlayerActionPacket();
		stats.tile = tile.tileValue;
		stats.action = 9;
		// drawn is true only when the chosen tile is the drawn tile.
		stats.drawn = tile == drawnTile;
		MahjongScreen.getInstance().trySend(stats);
	}

	@Override
	public void addPong(byte tileCode1, byte tileCode2) {
		super.addPong(tileCode1, tileCode2);
	}

	@Override
	public void addKong(byte tileCode1, byte tileCode2) {
		super.addKong(tileCode1, tileCode2);
	}

	public void insertDrawn() {
		// backupTiles is cleared after use, so a second call without new backup tiles does
		// nothing.
		if (null != backupTiles) {
			setPending(backupTiles);
			if (null != drawnTile) {
				drawnTile.setEnabled(true);
			}
			backupTiles = null;
		}
	}

}
