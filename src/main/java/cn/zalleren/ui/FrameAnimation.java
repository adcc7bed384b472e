package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.Date;

/**
 * A class for animating a series of pictures.
 * The Animation can be played once, or looped.
 */
public class FrameAnimation extends Widget {
	/**
	 * Play modes passed to the constructors.
	 */
	public final static int MODE_ONCE = 0, MODE_LOOP = 1;
	ImageWidget [] frames = null;
	Point [] offsets = null;
	int frameIndex = 0, frameCount = 0, playMode = MODE_ONCE;
	public int loopCount = 0;
	long lastTime = 0;
	public boolean finished = false;
	Placement rotation = null;
	public boolean clipToBounds = false;
	
	/**
	 * Takes its size from the first frame, so frameImages must hold at least one image.
	 */
	public FrameAnimation(ImageWidget[] frameImages, int mode) {
		this(frameImages, frameImages[0].getWidth(), frameImages[0].getHeight(), mode);
	} // constructor
	
	public FrameAnimation(ImageWidget [] frameImages, int w, int h, int mode) {
		this(frameImages, null, w, h, mode);
	} // constructor
	
	public FrameAnimation(ImageWidget [] frameImages, Point [] frameOffsets, int w, int h, int mode) {
		bounds.size.posX = w; bounds.size.posY = h;
		frames = frameImages;
		// Without offsets, every frame is read from its image's top-left corner.
		if (frameOffsets != null)
			offsets = frameOffsets;
		else {
			offsets = new Point[frames.length];
			for (int i = 0; i < frames.length; ++i) // fill offsets with all (0,0)
				offsets[i] = new Point(0,0);
		} // else
		frameCount = frames.length;
		playMode = mode;
		paint.setAntiAlias(true); //turn on anti-aliasing
	} // constructor
	
	public void reset() {
		frameIndex = 0; loopCount = 0; enabled = true;
	} // reset
	
	public void setRotation(float amount) {
		rotation.angle = amount;
	} // setRotation
	
	public void setRotationPivot(int x, int y, float amount) {
		if (rotation == null)
			rotation = new Placement(this, x, y, amount);
		else
			rotation.set(x, y, amount);
	} // setRotationPivot
	
	/**
	 * Steps at most one frame per call, and only after more than 100 ms since the last step.
	 * lastTime stays 0 until the first draw, so nothing advances before the animation is shown.
	 */
	public void advanceFrame(long currentTime) {
		if (lastTime != 0 && currentTime - lastTime > 100) {
			++frameIndex; lastTime = currentTime;
		} // if
	} // advanceFrame
	
	/**
	 * Draw the background, and then the current frame in the animation.
	 */
	@Override
	protected void drawContent(Canvas screen, int xOffset, int yOffset) {
		// The first draw starts the clock.
		if (lastTime == 0)
			lastTime = new Date().getTime();
		super.drawContent(screen, xOffset, yOffset);
		// When clipToBounds is false the clip is replaced by the whole screen, so frames may draw
		// beyond this widget's bounds.
		if (!clipToBounds)
			screen.clipRect(0, 0, screenWidth(), screenHeight(), Region.Op.REPLACE);

		if (playMode == MODE_LOOP)
			if (frameIndex >= frameCount) { // cycle forever
				frameIndex = 0; ++loopCount;
			} // if
		if (frameIndex < frameCount) { // draw current frame
			// Each frame is scaled into the widget's bounds. The source rect starts at that
			// frame's offset.
			Rect dst = new Rect(xOffset,yOffset,bounds.getWidth()+xOffset,bounds.getHeight()+yOffset);
			// save/restore keeps the rotation from affecting anything drawn later.
			screen.save();
			if (rotation != null)
				screen.rotate(rotation.angle, rotation.x, rotation.y);
			screen.drawBitmap(frames[frameIndex].texture.getBitmap(),
			     new Rect(offsets[frameIndex].x, offsets[frameIndex].y, offsets[frameIndex].x + frames[frameIndex].getWidth(),
			              offsets[frameIndex].y + frames[frameIndex].getHeight()), // src
			     dst, paint);
			screen.restore();
		} // if
		else { // rest of animation finished
			// Past the last frame the clock is cleared, so timing restarts on the next draw after
			// reset.
			lastTime = 0; finished = true; enabled = false;
		} // else
	} // drawContent
} // class FrameAnimation
