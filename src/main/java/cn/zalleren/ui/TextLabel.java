/*
 * A text widget that sizes itself from the measured string and draws it centred, once in the
 * outline colour and once in the fill colour. The outline pass runs only when the paint's stroke
 * width is above zero, which the stroke constructors set and CheckButton.setOutlineWidth can
 * change. setText re-measures and, while fitWidth is set, resizes to the text. setFitWidth changes
 * the flag without resizing until the next setText.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextLabel extends Widget implements Labeled {
    public TextLabel(int textResId, int color, int textSize) {
        this(cn.zalleren.App.instance.getResources().getString(textResId), color, textSize);
    }

    public TextLabel(String text, int color) {
        this(text, color, ConfigLoader.DEFAULT_TEXT_SIZE);
    }

    public TextLabel(String text, int color, int textSize) {
        this.text = text;
        this.textColor = color;
        this.strokeColor = color;
        this.paint.setAntiAlias(true);
        this.paint.setTextSize((float)textSize);
        // Rounded to the nearest pixel; the measuring Paint carries only the size, so bold set on
        // this.paint is not counted.
        this.textWidth = (int)(measureText(text, (float)textSize) + 0.5D);
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        this.setWidth(this.textWidth);
        // One pixel taller than ceil(descent - ascent): ascent -18.5 and descent 4.2 give 24.
        this.setHeight((int)Math.ceil((double)(metrics.descent - metrics.ascent)) + 1);
        this.fitWidth = true;
    }

    public TextLabel(String text, int color, int strokeColor, int strokeWidth, int textSize) {
        this(text, color, textSize);
        this.strokeColor = strokeColor;
        this.paint.setStrokeWidth((float)strokeWidth);
        this.fitWidth = true;
    }

    public TextLabel(String text, int width, int color, int strokeColor, int strokeWidth, int textSize) {
        this(text, color, strokeColor, strokeWidth, textSize);
        this.setWidth(width);
        // Turning off fitWidth keeps this width through later setText calls.
        this.fitWidth = false;
    }

    public static float measureText(String text, float textSize) {
        float[] widths = new float[text.length()];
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
        // Text wider than the widget gets a negative offset and starts left of x: width 40 and
        // textWidth 60 give x - 10.
        int textX = x + (this.getWidth() - this.textWidth) / 2;
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        if (this.paint.getStrokeWidth() > 0.0F) {
            // FILL_AND_STROKE in strokeColor, then a plain fill in textColor over it, leaves an
            // outline of half the stroke width around each glyph.
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setColor(this.strokeColor);
            // Using y minus ascent as the baseline puts the top of the text at y.
            canvas.drawText(this.text, (float)textX, (float)y - metrics.ascent, this.paint);
        }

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

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public boolean isFitWidth() {
        return this.fitWidth;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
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
