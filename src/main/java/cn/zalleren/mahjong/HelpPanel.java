/*
 * A help panel sized to its background image, with a close button aligned to the image's right
 * edge. Touching that button disables the panel. dispatchTouch always returns false, so no touch
 * is reported as handled.
 */
package cn.zalleren.mahjong;

import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class HelpPanel extends Widget implements TouchListener
{
	static ImageWidget panelImage = new ImageWidget("mahjong/tilehelppanl.png");
	CheckButton closeButton;
	public HelpPanel(){
		setWidth(panelImage.getWidth());
		setHeight(panelImage.getHeight());
		addChild(panelImage);
		closeButton = new CheckButton("setting/close.png","setting/close1.png");
		closeButton.setX(panelImage.getRight()-closeButton.getWidth());
		closeButton.clickListener.addListener(this);
		addChild(closeButton);
	}
	@Override
	public boolean dispatchTouch(Widget widget, int point, int typ) {
		if(closeButton==widget){
			setEnabled(false);
		}
		return false;
	}
	
}
