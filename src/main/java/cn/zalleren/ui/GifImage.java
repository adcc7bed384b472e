/*
 * Decodes every frame of a GIF asset into memory when constructed, then shows one frame at a time.
 * advance, called with the current time, steps the frame index and counts down repeats.
 * drawContent paints the current frame either centered on the screen or at an offset from the
 * position passed in. When the repeats run out, the widget disables itself, marks itself finished
 * and notifies the listener if one is set.
 */
package cn.zalleren.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.media.GifDecoder;
import cn.zalleren.ui2.AnimationEndListener;

import java.io.InputStream;
import java.util.Vector;

//显示GIF动画
public class GifImage extends Widget {

	Vector frames;
	int frameIndex = 0;
	long lastFrameTime = 0;
	/**
	 * Counts extra passes after the first, and playback stops once it drops below zero. With 1,
	 * the first wrap leaves 0 and the second leaves -1, so the frames play twice.
	 */
	int repeatsLeft = 1;
	protected int align = 0;
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_OFFSET = 1;

	protected int offsetX = 0;
	protected int offsetY = 0;

	AnimationEndListener listener;
	boolean finished = false;

	// 载入GIF文件
	public GifImage(String asset, int repeats) {
		this(asset, repeats, ALIGN_CENTER, 0, 0);
	}

	public GifImage(String asset, int repeats, int align, int dx, int dy)
	{
		this.align = align;
		this.offsetX = dx;
		this.offsetY = dy;
		try {
			frames = new Vector();
			byte[] buffer;
			this.repeatsLeft = repeats;
			InputStream is = App.instance.getAssets().open(asset);
			if (is != null) {
				// The whole file is read in one call, with available() as its length; if fewer
				// bytes come back, no frames are decoded.
				buffer = new byte[is.available()];
				if (is.read(buffer, 0, buffer.length) == buffer.length) {
					GifDecoder decoder = new GifDecoder(buffer);
					Bitmap image;
					while (decoder.hasMore()) {
						try {
							image = decoder.next();
							if (image != null) {
								// The widget size ends up matching the last frame that decoded.
								setWidth(image.getWidth());
								setHeight(image.getHeight());
								frames.addElement(image);
							}
						} catch (Exception ex) {
							AppLogger.logDebug(null, "解码GIF文件" + asset + "出现错误");
							AppLogger.logException(ex);
							break;
						}
						decoder.advance();
					}
					decoder.release();
				}
			}
		} catch (Exception e) {
			AppLogger.logDebug(null, "解码GIF文件" + asset + "出现错误");
			AppLogger.logException(e);
		}
	}

	// 按时间推进
	public void advance(long now) {
		// Frames change at most once per 200 units of the time passed in; lastFrameTime is updated
		// even when nothing advances.
		if (now - lastFrameTime >= 200) {
			if (frames != null && frames.size() > 0) {
				if (!finished) {
					frameIndex++;
					if (frameIndex == frames.size()) // 循环一次
					{
						frameIndex = 0; // 重新从头开始
						repeatsLeft--;
						if (repeatsLeft < 0) {
							AppLogger.logDebug(null, "GS停止动画");
							setEnabled(false);
							finished = true;
							if (listener != null)
								listener.onAnimationEnd(this, null);
						}
					}
				}
			}
			lastFrameTime = now;
		}
	}

	// 绘制动画
	@Override
	public void drawContent(Canvas canvas, int xOffset, int yOffset) {
		super.drawContent(canvas, xOffset, yOffset);
		
		if (frames != null && frames.size() > 0 && !finished) {
			// 绘制当前帧
			int x = 0, y = 0;
			Bitmap texture = (Bitmap) frames.get(frameIndex % frames.size());
			switch (align) {
			case ALIGN_CENTER: // 居中显示
				// Centered mode ignores the offsets passed in and places the frame in screen
				// coordinates.
				x = (screenSize().posX - texture.getWidth()) / 2;
				y = (screenSize().posY - texture.getHeight()) / 2;
				break;
			case ALIGN_OFFSET: // 偏移显示
				x = xOffset + offsetX;
				y = yOffset + offsetY;
				break;
			}

			// The frame is scaled into the widget bounds, which match the size of the last decoded
			// frame.
			android.graphics.Rect dest = new Rect(x, y, x + bounds.getWidth(), y
					+ bounds.getHeight());
			canvas.drawBitmap(texture, new Bounds(0, 0, texture.getWidth(), texture
					.getHeight()).toRect(), dest, paint);
		}
	}
}
