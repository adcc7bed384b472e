/*
 * Shows the flower tiles collected for one seat, picked by the type index into
 * BoardLayout.flowerPositions. Eight tile images sit in rows of four, with a marker beside the
 * first. setCount turns on the first count tiles; above four it shows tile 0, the marker and a
 * count image instead. addChild and removeChild record each part in children3 but attach it to
 * PlayerSeats.instance, which must exist before construction.
 */
package cn.zalleren.mahjong;

import java.util.ArrayList;
import java.util.List;

import cn.zalleren.game.BoardLayout;
import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.game.mahjong.res.ImageIds;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;

public class FlowerTiles extends Widget {
    public ImageWidget currentTile;
    public List children3;
    int selectedCount;
    int flowerType;
    private static final int[] tileCounts = {4, 4, 4, 4};
    private List tiles;
    public ImageWidget marker;

    public FlowerTiles(int type) {
        // children3 must exist before the first addChild call below, because the override writes
        // to it.
        children3 = new ArrayList();
        tiles = new ArrayList();
        flowerType = type;
        for (int i = 0; i < 8; i++) {
            ImageWidget tile = new ImageWidget(ImageIds.FLOWER.path);
            int rightPadding = tileCounts[type];
            // Column i % 4 and row i / 4; for example tile 5 lands one tile width right of and one
            // tile height below the seat's anchor.
            int x = BoardLayout.flowerPositions[type][0] + i % rightPadding * tile.getWidth();
            int y = BoardLayout.flowerPositions[type][1];
            tile.setY(i / rightPadding * tile.getHeight() + y);
            tile.setX(x);
            tile.setEnabled(isEnabled());
            tiles.add(tile);
            addChild(tile);
        }

        marker = new ImageWidget(AssetIds._FlowerX.getPath());
        marker.setX(BoardLayout.flowerPositions[type][0] + 19);
        marker.setY(BoardLayout.flowerPositions[type][1] - 1);
        marker.setEnabled(false);
        addChild(marker);
    }

    public void reset() {
        setCount(0);
    }

    // More than four flowers are drawn as one tile plus a count image next to the marker.
    public boolean setCount(int count) {
        // True only when the count grew, for example 2 after 1.
        boolean res = count > selectedCount;
        marker.setEnabled(false);
        removeChild(currentTile);
        if (count > 4) {
            // The recursive call leaves only tile 0 enabled; count 6 then adds the _Flower6 image
            // 16 pixels right of the marker, and a count above 8 gets no count image.
            setCount(1);
            marker.setEnabled(true);
            ((ImageWidget) (tiles.get(0))).setEnabled(true);
            AssetIds tile = null;
            switch (count) {
                case 5:
                    tile = AssetIds._Flower5;
                    break;

                case 6:
                    tile = AssetIds._Flower6;
                    break;

                case 7:
                    tile = AssetIds._Flower7;
                    break;

                case 8:
                    tile = AssetIds._Flower8;
                    break;
            }
            if (tile != null) {
                currentTile = new ImageWidget(tile.getPath());
                currentTile.setX(marker.getX() + 16);
                currentTile.setY(marker.getY());
                addChild(currentTile);
            }
        } else {
            for (int i = 0; i < tiles.size(); i++) {
                ((ImageWidget) (tiles.get(i))).setEnabled(i < count);
            }

        }
        selectedCount = count;
        return res;
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (Widget w : (List<Widget>) children3) {
            if (w != null) {
                w.setEnabled(enabled);
            }
        }

        // Clears the count after the loop, so every tile and the marker end up disabled even when
        // enabling.
        setCount(selectedCount = 0);
        super.setEnabled(enabled);
    }

    @Override
    public boolean addChild(Widget child) {
        children3.add(child);
        return PlayerSeats.instance.addChild(child);
    }

    @Override
    public boolean removeChild(Widget child) {
        children3.remove(child);
        return PlayerSeats.instance.removeChild(child);
    }
}
