/*
 * A fixed 100 by 50 widget whose button, icon, label and size fields are declared but never
 * assigned here.
 */
package cn.zalleren.ui2;

import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.Widget;

public class ToolbarPanel extends Widget {

	CheckButton leftButton;
	CheckButton rightButton;
	ImageWidget icon;
	TextLabel label;
	int size;
	
	public ToolbarPanel(){
		this.setWidth(100);
		this.setHeight(50);
	}
}
