/*
 * A fixed-size widget that paints one solid colour on each draw.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;

public class ColorBackground extends Widget {
    public ColorBackground(int width, int height, int color) {
        this.setWidth(width);
        this.setHeight(height);
        this.color = color;
    }

    @Override
    protected void drawContent(Canvas canvas, int x, int y) {
        super.drawContent(canvas, x, y);
        // drawColor fills the canvas's whole clip, not a rect at x, y.
        canvas.drawColor(this.color);
    }

    int color;
}
