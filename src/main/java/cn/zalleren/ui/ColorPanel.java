/*
 * Full-screen layout that fills the canvas with a solid color when the color is non-zero and can
 * hold one image child. Its key hooks all do nothing.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;

//显示纯色背景
public class ColorPanel extends BaseLayout {
	protected int color;
	protected ImageWidget content; // 子图

	public ColorPanel() {
		this(0);
	}

	public ColorPanel(int pColor) {
		content = null;
		color = pColor;
		bounds.size.posX = screenWidth();
		bounds.size.posY = screenHeight();
	}

	public ColorPanel(BitmapHolder bitmap) {
		this(0);
		// getWidth and getHeight already hold the screen size set by this(0), so the image is
		// stretched across the whole screen.
		content = new ImageWidget(bitmap, getWidth(), getHeight());
		addChild(content);
	}

	public ColorPanel(ImageWidget imageWidget) {
		this(0);
		content = imageWidget;
		addChild(content);
	}

	@Override
	public void onFling(int key) {

	}

	@Override
	public void onPress(int key) {

	}

	@Override
	public void onScroll(int key) {

	}

	@Override
	public void onRelease(int key) {
	}

	@Override
	protected void drawContent(Canvas canvas, int xOffset, int yOffset) {
		super.drawContent(canvas, xOffset, yOffset);
		// 颜色填充
		if (color != 0) {
			canvas.drawColor(color);
		}
	}
}
