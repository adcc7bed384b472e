/*
 * A text widget that sizes itself from the measured string and draws it with vertical linear
 * gradients: an optional outline pass first, then a fill pass on top. measureText sums
 * per-character widths. setText re-measures and, while fitWidth is set, resizes the widget to the
 * text. The constructors chain so that each adds stroke settings or a fixed width on top of the
 * basic one.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class GradientTextLabel extends Widget implements Labeled {
    public GradientTextLabel(int textResId, int color, int textSize) {
        this(cn.zalleren.App.instance.getResources().getString(textResId), color, textSize);
    }

    public GradientTextLabel(String text, int color) {
        this(text, color, ConfigLoader.DEFAULT_TEXT_SIZE);
    }

    public GradientTextLabel(String text, int color, int textSize) {
        this.text = text;
        this.textColor = color;
        this.strokeColor = color;
        this.paint.setAntiAlias(true);
        this.paint.setTextSize((float)textSize);
        // Width is rounded to the nearest pixel, so 57.6 becomes 58.
        this.textWidth = (int)(measureText(text, (float)textSize) + 0.5D);
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        this.setWidth(this.textWidth);
        // Height covers ascent to descent plus one pixel: ascent -18.5 and descent 4.2 give
        // ceil(22.7) + 1 = 24.
        this.setHeight((int)Math.ceil((double)(metrics.descent - metrics.ascent)) + 1);
        this.fitWidth = true;
    }

    public GradientTextLabel(String text, int color, int strokeColor, int strokeWidth, int textSize) {
        this(text, color, textSize);
        this.strokeColor = strokeColor;
        this.paint.setStrokeWidth((float)strokeWidth);
        this.fitWidth = true;
    }

    public GradientTextLabel(String text, int width, int color, int strokeColor, int strokeWidth, int textSize) {
        this(text, color, strokeColor, strokeWidth, textSize);
        this.setWidth(width);
        // A fixed width stays put when setText later changes the text.
        this.fitWidth = false;
    }

    public static float measureText(String text, float textSize) {
        float[] widths = new float[text.length()];
        // A fresh Paint with only the size set, so fake bold or other settings on this.paint do
        // not change the measured width.
        Paint measurePaint = new Paint();
        measurePaint.setTextSize(textSize);
        measurePaint.getTextWidths(text, widths);
        float total = 0.0F;
        float[] values = widths;
        int count = widths.length;

        for(int index = 0; index < count; ++index) {
            float width = values[index];
            total += width;
        }

        return total;
    }

    @Override
    public String getText() {
        return this.text;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public void drawContent(Canvas canvas, int x, int y) {
        super.drawContent(canvas, x, y);
        // Centres the text: width 100 and textWidth 60 put it at x + 20, and text wider than the
        // widget starts left of x.
        int textX = x + (this.getWidth() - this.textWidth) / 2;
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        float baseline = (float)y - metrics.ascent;
        if (this.paint.getStrokeWidth() > 0.0F) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(this.strokeColor);
            // With a shader on the paint, Android takes the colour from the gradient, so
            // strokeColor and textColor contribute only their alpha.
            LinearGradient strokeGradient = new LinearGradient((float)textX, (float)y, (float)textX, (float)(this.getHeight() + y), -16084787, -16767414, Shader.TileMode.CLAMP);
            this.paint.setShader(strokeGradient);
            // Using y minus ascent as the baseline puts the top of the text at y. The outline is
            // drawn first so that the fill covers its inner half.
            canvas.drawText(this.text, (float)textX, (float)y - metrics.ascent, this.paint);
        }

        LinearGradient fillGradient = new LinearGradient((float)textX, (float)y, (float)textX, (float)(this.getHeight() + y), -5708291, -16541220, Shader.TileMode.CLAMP);
        this.paint.setShader(fillGradient);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.textColor);
        canvas.drawText(this.text, (float)textX, (float)y - metrics.ascent, this.paint);
    }

    @Override
    public void setText(String text) {
        this.text = text;
        this.textWidth = (int)(measureText(this.text, this.paint.getTextSize()) + 0.5D);
        if (this.fitWidth) {
            this.setWidth(this.textWidth);
        }

    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setBold(boolean bold) {
        this.paint.setFakeBoldText(bold);
    }

    protected String text;
    protected int textColor;
    protected int strokeColor;
    protected int textWidth;
    protected boolean fitWidth;
}
