/*
 * A touchable button built from two full-size ImageWidget children stacked at (0,0), where the
 * enabled flags decide which one shows. Touch down enables the pressed one, touch up or unlocking
 * brings back the normal one, and setLocked pins the pressed one. The chained constructors resolve
 * asset names through App.textureFromAsset and, when no size is given, take the larger width and
 * larger height of the two images. An optional TextLabel made by setText is centred and clamped to
 * the button width. setOutlineWidth and setTextOffset expect that label to exist already.
 */
package cn.zalleren.ui;

import cn.zalleren.App;

/**
 * A two-image button: normalSprite shows while released, pressedSprite shows while pressed or
 * locked. An optional hint image and a centred label are drawn above both.
 */
public class CheckButton extends PressableView {
    public CheckButton(BitmapHolder normalImage, BitmapHolder pressedImage, BitmapHolder hintImage, String text, int textColor, int textSize) {
        // A 100x40 normal image with a 90x48 pressed image gives a 100x48 button.
        this(normalImage, pressedImage, hintImage, normalImage.getSize().posX > pressedImage.getSize().posX ? normalImage.getSize().posX : pressedImage.getSize().posX, normalImage.getSize().posY > pressedImage.getSize().posY ? normalImage.getSize().posY : pressedImage.getSize().posY, text, textColor, textSize);
    }

    public CheckButton(BitmapHolder normalImage, BitmapHolder pressedImage, BitmapHolder hintImage, int width, int height, String text, int textColor, int textSize) {
        this.hintSprite = null;
        this.state = 1;
        this.bounds.size.posX = width;
        this.bounds.size.posY = height;
        this.normalSprite = new ImageWidget(normalImage, width, height, 0, 0);
        this.addChild(this.normalSprite);
        this.pressedSprite = new ImageWidget(pressedImage, width, height, 0, 0);
        // Only the normal sprite starts enabled, so the button first appears released.
        this.pressedSprite.enabled = false;
        this.addChild(this.pressedSprite);
        if (hintImage != null) {
            this.hintSprite = new ImageWidget(hintImage);
            this.addChild(this.hintSprite);
            // The hint starts hidden; setVisible enables it when the button is set not shown.
            this.hintSprite.setEnabled(false);
        }

        // With null text no label is made, so label stays null until setText runs.
        if (text != null) {
            this.setText(text, textColor, textSize);
        }

    }

    public CheckButton(BitmapHolder normalImage, BitmapHolder pressedImage, String text) {
        this(normalImage, pressedImage, text, -1);
    }

    public CheckButton(BitmapHolder normalImage, BitmapHolder pressedImage, String text, int textColor) {
        this(normalImage, pressedImage, text, textColor, ConfigLoader.DEFAULT_TEXT_SIZE);
    }

    public CheckButton(BitmapHolder normalImage, BitmapHolder pressedImage, String text, int textColor, int textSize) {
        this(normalImage, pressedImage, null, normalImage.getSize().posX > pressedImage.getSize().posX ? normalImage.getSize().posX : pressedImage.getSize().posX, normalImage.getSize().posY > pressedImage.getSize().posY ? normalImage.getSize().posY : pressedImage.getSize().posY, text, textColor, textSize);
    }

    public CheckButton(String normalImageName, String pressedImageName) {
        // Chains with null text, so there is no label and the text size falls back to
        // ConfigLoader.DEFAULT_TEXT_SIZE.
        this(App.textureFromAsset(normalImageName), App.textureFromAsset(pressedImageName), null, -1);
    }

    public CheckButton(String normalImageName, String pressedImageName, int width, int height, String text, int textColor, int textSize) {
        this(App.textureFromAsset(normalImageName), App.textureFromAsset(pressedImageName), null, width, height, text, textColor, textSize);
    }

    public CheckButton(String normalImageName, String pressedImageName, String hintImageName) {
        // With null text, the colour 0 and size 0 passed here are never used.
        this(normalImageName, pressedImageName, hintImageName, null, 0, 0);
    }

    public CheckButton(String normalImageName, String pressedImageName, String hintImageName, String text, int textColor, int textSize) {
        this(App.textureFromAsset(normalImageName), App.textureFromAsset(pressedImageName), App.textureFromAsset(hintImageName), text, textColor, textSize);
    }

    /**
     * Example: (3, 7, 5) takes 7 from the first pair, then keeps 7 over 5.
     */
    public static int maxOfThree(int first, int second, int third) {
        int larger;
        if (first > second) {
            larger = first;
        } else {
            larger = second;
        }

        int result;
        if (larger > third) {
            result = larger;
        } else {
            result = third;
        }

        return result;
    }

    public void setOutlineWidth(int width) {
        this.label.paint.setStrokeWidth((float)width);
    }

    public void setText(String text, int textColor, int textSize) {
        boolean created = false;
        if (this.label == null) {
            // A new label uses textColor for both fill and outline, with a stroke width of 1.
            this.label = new TextLabel(text, textColor, textColor, 1, textSize);
            created = true;
        } else {
            // If the label's fitWidth is set, its width snaps back to the text width here before
            // the clamp below.
            this.label.setText(text);
        }

        // Keep the label at least 2 pixels inside each side of the button.
        int labelWidth;
        if (this.bounds.size.posX - 4 < this.label.getWidth()) {
            labelWidth = this.bounds.size.posX - 4;
        } else {
            labelWidth = this.label.getWidth();
        }

        this.label.setWidth(labelWidth);
        // A 100-wide button with a 120-wide label clamps the label to 96 at x 2, while a 50-wide
        // label sits at x 25.
        this.label.setX((this.bounds.size.posX - labelWidth) / 2);
        this.label.setY((this.bounds.size.posY - this.label.getHeight()) / 2);
        // The label is added only on first creation, so repeated setText calls keep a single
        // child.
        if (created) {
            this.addChild(this.label);
        }

    }

    @Override
    public void setVisible(boolean shown) {
        super.setVisible(shown);
        if (this.hintSprite != null) {
            this.hintSprite.setEnabled(!shown);
        } else if (shown) {
            this.normalSprite.paint.setAlpha(255);
        } else {
            this.normalSprite.paint.setAlpha(150);
        }

    }

    @Override
    public boolean onTouchDown(Widget widget, int x, int y) {
        // A locked or not-visible button ignores the press, yet every path still returns true.
        if (!this.locked && this.visible) {
            this.pressed = true;
            if (this.pressedSprite != null) {
                this.pressedSprite.enabled = this.pressed;
            }

            if (this.normalSprite != null) {
                this.normalSprite.enabled = !this.pressed;
            }
        }

        return true;
    }

    public void setTextOffset(int offset) {
        // A positive offset lifts the label above centre: in a 60-high button, a 20-high label
        // moves from y 20 to 20 - offset.
        this.label.setY((this.bounds.size.posY - this.label.getHeight()) / 2 - offset);
    }

    /**
     * Locking shows the pressed image and blocks touch-down and release handling until unlocked.
     */
    public void setLocked(boolean locked) {
        // pressed is left as it was, so unlocking shows the normal sprite even while a touch is
        // down.
        this.locked = locked;
        this.normalSprite.enabled = !locked;
        this.pressedSprite.enabled = locked;
    }

    @Override
    public boolean onTouchUp(Widget widget, int x, int y) {
        boolean showNormal = false;
        // The release clears the pressed look. showNormal always ends up true here because pressed
        // was just cleared.
        if (!this.locked && this.visible) {
            this.pressed = false;
            if (this.pressedSprite != null) {
                this.pressedSprite.enabled = this.pressed;
            }

            if (this.normalSprite != null) {
                if (!this.pressed) {
                    showNormal = true;
                }

                this.normalSprite.enabled = showNormal;
            }
        }

        return true;
    }

    public TextLabel label;
    protected ImageWidget hintSprite;
    public int state;
    private boolean locked;
    protected ImageWidget normalSprite;
    protected ImageWidget pressedSprite;
}
