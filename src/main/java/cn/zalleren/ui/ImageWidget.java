/*
 * Draws one BitmapHolder texture into the widget bounds, choosing by mode: a plain stretched crop,
 * whole-image mirroring along X, Y or both, half and quad modes that tile the image with its
 * mirror copies, or nine-patch. The constructors all lead to the (tex, cx, cy, Bounds, drawMode)
 * one, with the texture loaded from a resource, an asset or a network fetch. applyTexture,
 * setAsset and the onData network callback can swap the texture later.
 */
package cn.zalleren.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Point;
import android.graphics.Rect;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.media.DataCallback;
import cn.zalleren.media.NetHelper;

// 表示一个包含可绘制图形（矩形占位区间）的UI控件，具有位置、尺寸
public class ImageWidget extends Widget implements DataCallback {
	/**
	 * drawContent compares modes by exact value; any value not listed here draws nothing.
	 */
	public static final int MODE_NORMAL = 0; // 无镜像
	public static final int MODE_MIRROR_HALF_X = 1; // X轴镜像绘制一半
	public static final int MODE_MIRROR_HALF_Y = 2; // Y轴镜像绘制一半
	public static final int MODE_MIRROR_QUAD = 3; // X、Y轴镜像绘制一半
	public static final int MODE_MIRROR_X = 5; // X轴镜像
	public static final int MODE_MIRROR_Y = 6; // Y轴镜像
	public static final int MODE_MIRROR_XY = 7; // X、Y轴镜像
	public static final int MODE_NINE_PATCH = 4; // 支持NinePatch

	/**
	 * Static, so only the first nine-patch draw in the whole process is logged, whichever widget
	 * makes it.
	 */
	static boolean ninePatchLogged = false; // 9-patch绘制信息仅记录一次

	protected BitmapHolder texture; // 显示图片关联的贴图
	/**
	 * In texture pixels. MODE_NORMAL and chunkless nine-patch draw only this region, while the
	 * mirror modes draw the whole bitmap and use only this region's size as the scale base.
	 */
	protected Bounds sourceBounds; // 显示区域，为图片的全部或一部分
	protected int drawMode; // 镜像模式

	public ImageWidget(int resId) {
		this(App.textureFromResource(resId));
	}

	public ImageWidget(int resId, int drawMode) {
		this(App.textureFromResource(resId), drawMode);
	}

	public ImageWidget(int resId, int cx, int cy) {
		this(App.textureFromResource(resId), cx, cy);
	}

	public ImageWidget(int resId, int cx, int cy, int drawMode) {
		this(App.textureFromResource(resId), cx, cy, (Bounds) null, drawMode);
	}

	public ImageWidget(int resId, int cx, int cy, int origX, int origY) {
		this(App.textureFromResource(resId), cx, cy, new Point(origX, origY),
				MODE_NORMAL);
	}

	// 根据指定贴图生成图片控件
	public ImageWidget(BitmapHolder tex) {
		// A null texture gives a 0 by 0 widget.
		this(tex, tex == null ? 0 : tex.getSize().posX, tex != null ? tex.getSize().posY : 0);
	}

	public ImageWidget(BitmapHolder tex, int drawMode) {
		this(tex, tex == null ? 0 : tex.getSize().posX, tex != null ? tex.getSize().posY : 0, drawMode);
		// Half and quad modes draw the image twice along each mirrored axis, so the size doubles
		// on that axis; a 40 by 30 texture in MODE_MIRROR_QUAD becomes 80 by 60.
		if (drawMode == MODE_MIRROR_HALF_X || drawMode == MODE_MIRROR_QUAD) {
			bounds.size.posX *= 2;
		}
		if (drawMode == MODE_MIRROR_HALF_Y || drawMode == MODE_MIRROR_QUAD) {
			bounds.size.posY *= 2;
		}
	}

	// 根据指定贴图和尺寸生成图片控件
	public ImageWidget(BitmapHolder tex, int cx, int cy) {
		this(tex, cx, cy, (Bounds) null, MODE_NORMAL);
	}

	public ImageWidget(BitmapHolder tex, int cx, int cy, int drawMode) {
		this(tex, cx, cy, (Bounds) null, drawMode);
	}

	public ImageWidget(BitmapHolder tex, int cx, int cy, int origX, int origY) {
		this(tex, cx, cy, new Point(origX, origY), MODE_NORMAL);
	}

	public ImageWidget(BitmapHolder tex, int cx, int cy, int origX, int origY, int drawMode) {
		// The source region starts at (origX, origY) and takes the texture's full size, not cx by
		// cy.
		this(tex, cx, cy, new Bounds(new Point(origX, origY), tex == null ? new GridPoint(0, 0) : tex.getSize()), drawMode);
	}

	public ImageWidget(BitmapHolder tex, int cx, int cy, Point sourceOrigin, int drawMode) {
		// Here the source region is cx by cy and so is the widget, so the crop starting at
		// sourceOrigin is drawn at 1:1 scale.
		this(tex, cx, cy, new Bounds(sourceOrigin, tex == null ? new GridPoint(0, 0)
				: new GridPoint(cx, cy)), drawMode);
	}

	public ImageWidget(BitmapHolder tex, int cx, int cy, Bounds sourceRect, int drawMode) {
		this.drawMode = drawMode;
		texture = tex;
		// With no explicit crop, the whole texture is the source region, or an empty region when
		// there is no texture.
		if (sourceRect != null) {
			this.sourceBounds = new Bounds(sourceRect.origin, sourceRect.size);
		} else if (tex == null) {
			this.sourceBounds = new Bounds(0, 0, 0, 0);
		} else {
			this.sourceBounds = new Bounds(0, 0, tex.getSize());
		}
		bounds.size.posX = cx;
		bounds.size.posY = cy;
		paint.setAntiAlias(true);
	}

	public ImageWidget(String asset) {
		this(App.textureFromAsset(asset));
	}

	public ImageWidget(String asset, int drawMode) {
		this(App.textureFromAsset(asset), drawMode);
	}

	public ImageWidget(String asset, int cx, int cy) {
		this(App.textureFromAsset(asset), cx, cy, (Bounds) null, MODE_NORMAL);
	}

	public ImageWidget(String asset, int cx, int cy, int drawMode) {
		this(App.textureFromAsset(asset), cx, cy, (Bounds) null, drawMode);
	}

	public ImageWidget(String asset, int cx, int cy, Bounds sourceBound, int drawMode) {
		this(App.textureFromAsset(asset), cx, cy, sourceBound, drawMode);
	}

	// 图片从网络载入，构建图片按钮。
	public ImageWidget(String asset, boolean remoteResource) {
		// When remoteResource is true, the asset argument is what gets fetched, and a bundled
		// image shows until onData replaces the texture; the widget size comes from that bundled
		// image and is not updated later.
		this(new BitmapHolder(remoteResource ? "shop/blank.png" : asset));
		if (remoteResource) {
			NetHelper.fetchBytesAsync(asset, NetHelper.isCmwapNetwork(), null, this);
		}
	}

	// 返回贴图信息
	public BitmapHolder getTexture() {
		return texture;
	}

	// 实现贴图绘制，提供xOffset, yOffset以考虑层级影响
	@Override
	public void drawContent(Canvas canvas, int xOffset, int yOffset) {
		super.drawContent(canvas, xOffset, yOffset);
		if (texture != null) {

			// Each mirror case scales first and translates second. A negative scale flips the
			// image about its origin, so the translation by the width or height moves it back
			// inside the bounds.
			switch (drawMode) {
			// 水平镜像
			case MODE_MIRROR_HALF_X: {
				Matrix m = new Matrix();
				// Draws the whole bitmap, not the sourceBounds crop, each copy filling half the
				// widget: a 40-wide source in an 80-wide widget gives 80/2/40 = 1.
				m.postScale(bounds.getWidth() / 2.0f / sourceBounds.getWidth(), bounds.getHeight() * 1.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset, yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
				m.reset();
				// The second copy is flipped horizontally and anchored at the right edge, so it
				// fills the right half as a mirror of the left.
				m.postScale(-bounds.getWidth() / 2.0f / sourceBounds.getWidth(), bounds.getHeight() * 1.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset + bounds.size.posX, yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
			}
				break;
			// 垂直镜像
			case MODE_MIRROR_HALF_Y: {
				Matrix m = new Matrix();
				m.postScale(bounds.getWidth() * 1.0f / sourceBounds.getWidth(), bounds.getHeight() / 2.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset, yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
				m.reset();
				// Negative Y scale flips the second copy, and the translation by the full height
				// makes it fill the lower half.
				m.postScale(bounds.getWidth() * 1.0f / sourceBounds.getWidth(),
 - bounds.getHeight() / 2.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset, bounds.size.posY + yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
			}

				break;
			// X、Y轴镜像
			case MODE_MIRROR_QUAD: {
				Matrix m = new Matrix();
				// Four copies, each half the widget in both directions: upright top-left,
				// X-flipped top-right, Y-flipped bottom-left, both-flipped bottom-right.
				m.postScale(bounds.getWidth() / 2.0f / sourceBounds.getWidth(), bounds.getHeight() / 2.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset, yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
				m.reset();
				m.postScale(-bounds.getWidth() / 2.0f / sourceBounds.getWidth(), bounds.getHeight() / 2.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset + bounds.size.posX, yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
				m.reset();
				m.postScale(bounds.getWidth() / 2.0f / sourceBounds.getWidth(),
 - bounds.getHeight() / 2.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset, yOffset + bounds.size.posY);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
				m.reset();
				m.postScale(-bounds.getWidth() / 2.0f / sourceBounds.getWidth(),
						-bounds.getHeight() / 2.0f / sourceBounds.getHeight());
				m.postTranslate(xOffset + bounds.size.posX, yOffset + bounds.size.posY);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
			}
				break;
			// X轴镜像
			case MODE_MIRROR_X: {
				Matrix m = new Matrix();
				// With bounds width 100 and source width 50 the scale is -2, so the bitmap spans x
				// from -100 to 0, and translating by 100 moves it to 0 through 100.
				m.postScale(-bounds.getWidth() * 1.0f / sourceBounds.getWidth(), bounds.getHeight() * 1.0f
						/ sourceBounds.getHeight());
				m.postTranslate(xOffset + bounds.size.posX, yOffset);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
			}
				break;
			// Y轴镜像
			case MODE_MIRROR_Y: {
				Matrix m = new Matrix();
				m.postScale(bounds.getWidth() * 1.0f / sourceBounds.getWidth(),
						-bounds.getHeight() * 1.0f / sourceBounds.getHeight());
				m.postTranslate(xOffset, yOffset + bounds.size.posY);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
			}
				break;
			// X、Y轴镜像
			case MODE_MIRROR_XY: {
				Matrix m = new Matrix();
				m.postScale(-bounds.getWidth() * 1.0f / sourceBounds.getWidth(),
						-bounds.getHeight() * 1.0f / sourceBounds.getHeight());
				m.postTranslate(xOffset + bounds.size.posX, yOffset + bounds.size.posY);
				canvas.drawBitmap(texture.getBitmap(), m, paint);
			}
				break;
			case MODE_NINE_PATCH: {
				// 按9-patch方式绘制，位图不含chunk时直接拉伸绘制
				android.graphics.Rect dest = new Rect(xOffset, yOffset, xOffset + bounds.getWidth(), yOffset
						+ bounds.getHeight());
				// With a chunk, NinePatch stretches only its marked regions across the widget
				// rectangle and sourceBounds is not used.
				Bitmap bitmap = this.texture.getBitmap();
				byte[] chunk = bitmap.getNinePatchChunk();
				
				if (chunk == null) {
					canvas.drawBitmap(bitmap, this.sourceBounds.toRect(), dest, this.paint);
					if (!ninePatchLogged) {
						ninePatchLogged = true;
						AppLogger.logDebug("9patch", "chunk==null");
					}
				} else {
					NinePatch np = new NinePatch(bitmap, chunk, null);
					np.draw(canvas, dest);
					if (!ninePatchLogged) {
						ninePatchLogged = true;
						AppLogger.logDebug("9patch", "chunk!=null;" + "w=" + dest.width() + ",h=" + dest.height() + ",nw="
								+ np.getWidth() + ",nh=" + np.getHeight());
					}
				}
			}
				break;
			case MODE_NORMAL: {
				// 直接画
				Rect dest = new Rect(xOffset, yOffset, xOffset + bounds.getWidth(), yOffset
						+ bounds.getHeight());
				// The crop is stretched to the widget bounds; a 32 by 32 crop in a 64 by 48 widget
				// is scaled 2 times across and 1.5 times down.
				canvas.drawBitmap(texture.getBitmap(), this.sourceBounds.toRect(), dest, this.paint);
				break;
			}
			default:
				break;
			}
		}
	}

	//动态载入纹理贴图
	public void applyTexture(BitmapHolder tex, int cx, int cy, Bounds sourceRect, int drawMode) {
		// Same field setup as the main constructor, without the anti-alias setting, so a widget
		// can switch texture, size and mode at run time.
		this.drawMode = drawMode;
		texture = tex;
		if (sourceRect != null) {
			this.sourceBounds = new Bounds(sourceRect.origin, sourceRect.size);
		} else if (tex == null) {
			this.sourceBounds = new Bounds(0, 0, 0, 0);
		} else {
			this.sourceBounds = new Bounds(0, 0, tex.getSize());
		}
		bounds.size.posX = cx;
		bounds.size.posY = cy;
	}

	// 直接修改Asset贴图
	public void setAsset(String asset) {
		// Resets the crop to the whole new texture and resizes the widget to match it, keeping the
		// current draw mode.
		texture = App.textureFromAsset(asset);
		sourceBounds = new Bounds(0, 0, texture.getSize());
		bounds.size.posX = texture.getSize().posX;
		bounds.size.posY = texture.getSize().posY;
	}

	/**
	 * Network callback. It decodes the bytes, uses the whole image as the source region and keeps
	 * the widget size, so the image is stretched to the existing bounds. If decoding throws,
	 * including through a null bitmap, the old texture and crop stay. It returns true in every
	 * case.
	 */
	@Override
	public boolean onData(String request, int id, byte[] bytes) {
		try {
			// 解码位图
			Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// 默认为整张图
			sourceBounds = new Bounds(0, 0, bm.getWidth(), bm.getHeight());
			texture = new BitmapHolder(bm);
		} catch (Exception e) {
			AppLogger.logError(null, "不能正常解码网络图片文件:" + request);
		}
		return true;
	}
}
