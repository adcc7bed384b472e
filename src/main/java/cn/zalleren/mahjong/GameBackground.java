/*
 * A full-screen table background. It loads MahjongTablePage.soundPrefix plus "/bg.png" scaled to
 * the screen, puts a head_back image at each BoardLayout.headBackPositions entry, and adds itself
 * to MahjongTablePage.instance. Taps on the background image are forwarded to that scene.
 */
package cn.zalleren.mahjong;

import cn.zalleren.game.BoardLayout;
import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class GameBackground extends Widget
        implements TouchListener {

    MahjongTablePage scene;
    /**
     * Static, so each new GameBackground replaces the image that other code reaches through this
     * field.
     */
    public static ImageWidget background;

    public GameBackground() {
        setWidth(screenWidth());
        setHeight(screenHeight());
        scene = MahjongTablePage.instance;
        StringBuilder imagePath = new StringBuilder(String.valueOf(MahjongTablePage.soundPrefix)).append("/bg.png");
        background = new ImageWidget(imagePath.toString(), getWidth(), getHeight());
        background.clickListener.addListener(this);
        addChild(background);
        for (int i = 0; i < BoardLayout.headBackPositions.length; i++) {
            ImageWidget icon = new ImageWidget(AssetIds.head_back.getPath());
            icon.setX(BoardLayout.headBackPositions[i][0]);
            icon.setY(BoardLayout.headBackPositions[i][1]);
            addChild(icon);
        }

        scene.addChild(this);
    }

    @Override
    public boolean dispatchTouch(Widget w, int x, int y) {
        if (w == background) {
            scene.dispatchTouch(w, x, y);
        }
        return false;
    }
    
}
