/*
 * Draws a rounded rectangle in the background color with a plain inner rectangle in the border
 * color, and shows text in a TextBlock placed inside it by the margins; getText and setText pass
 * straight through to that block.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import cn.zalleren.App;

/**
 * 带有标签的矩形容器
 *
 */
public class LabeledBox extends Widget implements Labeled 
{
	protected TextBlock label;
	private int backgroundColor;
	private int borderColor;
	private int radius;
	
	public LabeledBox(int w, int h, int marginX, int marginY, int radius, String text, int textColor, int backgroundColor, int borderColor)
	{		
		bounds.size.posX = w;
		bounds.size.posY = h;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
		this.radius = radius;
		//修正参数
		if(marginX > w/4) marginX = w/4;
		if(marginY > h/4) marginY = h/4;
		if(this.radius > marginX) this.radius = marginX;
		if(this.radius > marginY) this.radius = marginY;
		
		label = new TextBlock(w - marginX*2, h - marginY*2, 2, text, textColor, 14);
		label.setX(marginX);
		label.setY(marginY);
		addChild(label);
	}
	
	@Override
	public String getText() 
	{
		return label.getText();
	}
	
	@Override
	protected void drawContent(Canvas canvas, int absX, int absY)
	{
		RectF rectOuter = new RectF(absX, absY, absX + bounds.size.posX, absY + bounds.size.posY);
		// The inner rectangle is inset by the label's left and top on both sides, so it stays
		// symmetric within the box.
		RectF rectInner = new RectF(absX + label.bounds.getLeft(), absY + label.bounds.getTop(), absX + bounds.size.posX - label.bounds.getLeft(), absY + bounds.size.posY - label.bounds.getTop());
		
		//外框
		App.sharedPaint.setAntiAlias(true);
		// Color and anti-aliasing are set before each shape because the paint is shared through
		// App.
		App.sharedPaint.setColor(backgroundColor);
		canvas.drawRoundRect(rectOuter, radius, radius, App.sharedPaint);
		
		//内框
    	App.sharedPaint.setAntiAlias(true);
    	App.sharedPaint.setColor(borderColor);
		canvas.drawRect(rectInner, App.sharedPaint);
	}

	@Override
	public void setText(String text)
	{
		label.setText(text);
		
	}

	

}
