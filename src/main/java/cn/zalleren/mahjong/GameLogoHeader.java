/*
 * Adjusts the inherited room panel: blanks two button labels, moves quick start to (332, 408),
 * disables the entertainment tab, shifts two items beside the head image and adds a horizontally
 * centred logo.
 */
package cn.zalleren.mahjong;

import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui2.RoomTabPanel;

public class GameLogoHeader extends RoomTabPanel {

    public GameLogoHeader() {
        quitButton.setText("", 0xFFFFFFFF, 22);
        quickStartButton.setText("", 0xFFFFFFFF, 22);
        quickStartButton.setX(332);
        quickStartButton.setY(408);
        entertainmentTab.setEnabled(false);
        itemCountText.setX(headImage.getRight() + 16 + 14);
        exchangeIcon.setX(headImage.getRight() + 16 - 13);
        
        ImageWidget logo = new ImageWidget("hall/gamelogo.png");
        logo.setX((screenWidth() - logo.getWidth()) / 2);
        addChild(logo);
    }
    
}
