/*
 * An image overlay whose alpha steps down on each draw until it fades out. setHighlighted holds it
 * fully opaque or restarts the fade.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FadeView extends Widget {
    public FadeView(int width, int height, int imageId, int contentHeight, int extra) {
        this.contentHeight = 0;
        this.alpha = 204;
        this.paint2 = new Paint();
        this.bounds.size.posX = width;
        this.bounds.size.posY = height;
        this.contentHeight = contentHeight;
        // Shrink the sprite in proportion when the content is taller than the view.
        if(this.contentHeight > height) {
            // A 200-high view over 800 of content gives a 50-high sprite.
            this.sprite = new ImageWidget(imageId, width, height * height / this.contentHeight);
        } else {
            this.sprite = new ImageWidget(imageId, width, height);
        }

        this.sprite.paint.setAlpha(this.alpha);
        this.addChild(this.sprite);
    }

    @Override
    protected void drawContent(Canvas canvas, int x, int y) {
        if(this.alpha < 255 && this.alpha > 0) {
            // From 204, each draw drops 51 to 153, 102, 51 and then 0, after which the range test
            // stops it. At 255 it never fades.
            this.alpha -= 51;
            this.sprite.paint.setAlpha(this.alpha);
        }

    }

    public void setHighlighted(boolean highlighted) {
        if(highlighted) {
            this.alpha = 255;
            this.sprite.paint.setAlpha(this.alpha);
        } else if(this.alpha == 255) {
            this.alpha = 204;
            this.sprite.paint.setAlpha(this.alpha);
        }

    }

    public void setYOffset(int offset, int total) {
        // With height 200, offset 100 and total 800 the sprite moves to y -25; total must not be
        // 0.
        this.sprite.setY(this.bounds.size.posY * -offset / total);
    }

    protected int contentHeight;
    private int alpha;
    private Paint paint2;
    public ImageWidget sprite;
}
