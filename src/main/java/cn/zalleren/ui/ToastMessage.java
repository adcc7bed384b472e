/*
 * A timed message: a nine-patch frame sized to the text, centred on x 400 at y 400, with a size-20
 * label inside. onTimer disables it once the duration has passed.
 */
package cn.zalleren.ui;

import android.graphics.Paint;

import cn.zalleren.App;

import java.util.Date;

public class ToastMessage extends ColorPanel {
    public ToastMessage(String message, int durationSeconds) {
        super(0);
        this.durationSeconds = durationSeconds;
        int textWidth = (int)this.measureText(message, 20.0F);
        // Frame width is the text width plus 50 px of margin on each side, matching the label's 50
        // px inset below. Measuring at size 20 matches the label's size.
        this.frame = new ImageWidget(App.textureFromAsset(App.instance.getImageName("notifymessage")), textWidth + 100, 50, ImageWidget.MODE_NINE_PATCH);
        this.frame.setX(400 - this.frame.getWidth() / 2);
        this.frame.setY(400);
        this.addChild(this.frame);
        this.label = new TextLabel(message, -1, 20);
        this.label.setX(this.frame.getX() + 50);
        this.label.setY(this.frame.getY() + (this.frame.getHeight() - this.label.getHeight()) / 2);
        this.addChild(this.label);
        this.startTime = (new Date()).getTime();
    }

    private float measureText(String text, float textSize) {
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
    public void onTimer(long now) {
        long duration = (long)(this.durationSeconds * 1000);
        // now must be epoch milliseconds like startTime. With a 3-second duration the message goes
        // after more than 3000 ms, and zeroing startTime makes this fire only once.
        if(this.startTime != 0L && now - this.startTime > duration) {
            this.startTime = 0L;
            this.setEnabled(false);
        }

    }

    TextLabel label;
    ImageWidget frame;
    int durationSeconds;
    long startTime;
    TextBlock holder;
}
