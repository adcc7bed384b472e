/*
 * Provides a selectable item that holds both icons as children and, at each draw, enables only the
 * icon that matches selected. appendChild places extra children in a row after the icon, each
 * centred vertically.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;

/**
 * 可以被选中的项目
 */
public class ToggleItem extends Widget 
{
	/**
	 * 是否被选中
	 */
	public boolean selected = false;
	private int offset = 0;
	ImageWidget normalIcon;
	ImageWidget selectedIcon;
		
	public ToggleItem(BitmapHolder normal, BitmapHolder selected, int w, int h)
	{			
		bounds.size.posX = w;
		bounds.size.posY = h;
		
		normalIcon = new ImageWidget(normal);
		normalIcon.setY((h - normalIcon.getHeight()) / 2);
		addChild(normalIcon);
		
		selectedIcon = new ImageWidget(selected);
		selectedIcon.setY((h - selectedIcon.getHeight()) / 2);
		addChild(selectedIcon);	
		
		// offset starts at the selected icon's width; a 20-wide icon followed by a 30-wide child
		// puts the child at x 20 and moves offset to 50.
		offset += selectedIcon.getWidth();
	}
	
	@Override
	protected void drawContent(Canvas canvas, int absX, int absY)
	{
		if(normalIcon != null) normalIcon.enabled = !selected;
		if(selectedIcon != null) selectedIcon.enabled = selected;
	}
	
	
	
	public void appendChild(Widget child)
	{
		child.setX(offset);
		child.setY((bounds.size.posY - child.getHeight()) / 2);
		addChild(child);		
		offset += child.getWidth();
	}
}
