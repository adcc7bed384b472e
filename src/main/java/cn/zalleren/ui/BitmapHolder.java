/*
 * Holds one Bitmap, decoded from a resource id or an asset path, copied from an existing bitmap,
 * or cut from a region of one, and reports its size as a GridPoint.
 */
package cn.zalleren.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zalleren.App;
import cn.zalleren.AppLogger;

import java.io.IOException;

//表示一个位图对象
//用于管理支持动态加载的贴图
public class BitmapHolder {
	protected Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	// 使用ID定义贴图，并载入资源
	public BitmapHolder(int id) {
		bitmap = BitmapFactory.decodeResource(App.instance.getResources(), id);
	}

	// 使用asset定义贴图。
	public BitmapHolder(String asset) {
		// A null asset or a failed decode leaves bitmap null; failures are only logged and never
		// thrown to the caller.
		if (asset != null) {
			try {
				bitmap = BitmapFactory.decodeStream(App.instance.getAssets().open(asset));
			} catch (IOException e) {
				AppLogger.logError(null, "不能正常解码图片文件:" + asset);
				AppLogger.logException(e);
			} catch (Exception e) {
				AppLogger.logError(null, "不能正常解码图片文件2:" + asset);
				AppLogger.logException(e);
			}
		}
	}

	// 直接使用现存位图创建对象
	public BitmapHolder(Bitmap bm) {
		bitmap = Bitmap.createBitmap(bm);
	}

	// 使用sx、sy、width、height参数从原始位图剪切图片
	public BitmapHolder(Bitmap source, int width, int height, int sx, int sy) {
		// The parameter order here is width, height, sx, sy, while createBitmap takes x, y, width,
		// height.
		bitmap = Bitmap.createBitmap(source, sx, sy, width, height);// 从指定坐标开始剪切
	}

	// 获得尺寸
	public GridPoint getSize() {
		return new GridPoint(bitmap.getWidth(), bitmap.getHeight());
	}

}
