/*
 * Base of a widget tree. Each node has bounds relative to its parent, a child list and a paint.
 * draw and drawIn walk the tree, clip each child against the area passed down and skip disabled
 * widgets. Touch handling shares one static hit stack: dispatchTouchDown records the path of
 * widgets under the point, then dispatchTouchMove and dispatchTouchUp replay events along that
 * path. The path lasts until the up event or cancelTouch clears it.
 */
package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Region;

import cn.zalleren.App;

import java.util.Stack;
import java.util.Vector;

// UI基类
public class Widget {
	public static boolean showBounds = false; // 是否显示边框
	/**
	 * Shared by every widget, so only one touch sequence is tracked at a time.
	 */
	protected static Stack hitStack = new Stack();

	protected Bounds bounds; // 位置、尺寸
	protected Widget parent; // 父窗口
	protected Vector<Widget> children; // 子窗口
	public TouchDispatcher clickListener; // 事件监听器
	protected GestureDispatcher handler; // 点触事件监听
	protected boolean visible; // 是否可视
	protected boolean enabled; // 是否可用。控件通常有禁用态和激活态。
	public Object tag; // 用户附加字段
	public Paint paint; // 控件绘制用画笔
	protected boolean dirty; // 是否脏

	public Widget() {
		dirty = true;
		visible = true; // 默认为可视
		enabled = true; // 默认为可用
		parent = null;
		children = new Vector();
		bounds = new Bounds(0, 0, 0, 0);
		paint = new Paint();
		handler = new GestureDispatcher();
		clickListener = new TouchDispatcher();
		tag = null;
	}

	// 返回屏幕尺寸
	public static GridPoint screenSize() {
		return new GridPoint(screenWidth(), screenHeight());
	}

	// 返回屏幕宽度
	public static int screenWidth() {
		return App.instance.getScreenWidth();
	}

	// 返回屏幕高度
	public static int screenHeight() {
		return App.instance.getScreenHeight();
	}

	// 变换坐标，将子控件内的坐标转换至顶层控件坐标系
	protected Point toParentSpace(Point p) {
		// Adds each ancestor's origin in turn up to the root, changing the Point in place and
		// returning it.
		if (parent != null) {
			p.x = p.x + parent.bounds.origin.x;
			p.y = p.y + parent.bounds.origin.y;
			p = parent.toParentSpace(p);
		}
		return p;
	}

	// 重绘child控件，更新并刷新显示树
	public void draw(Canvas canvas) {
		drawTree(canvas, 0, 0, bounds);
	}

	protected void drawContent(Canvas canvas, int xOffset, int yOffset) {
		if (showBounds) {
			App.sharedPaint.setColor(Color.RED);
			App.sharedPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(new Bounds(xOffset, yOffset, getWidth(), getHeight()).toRect(),
					App.sharedPaint);
		}
	}

	public void drawTree(Canvas canvas, int xOffset, int yOffset, Bounds clip) {
		if (!enabled) {
			return;
		}
		// Only for ScrollableList, drawing is clipped to the passed area moved by the offsets,
		// replacing any previous clip.
		if (this instanceof ScrollableList) {
			canvas.clipRect(clip.origin.x + xOffset, clip.origin.y + yOffset, clip.origin.x + xOffset
					+ clip.size.posX, clip.origin.y + yOffset + clip.size.posY,
					Region.Op.REPLACE);
		}
		drawContent(canvas, xOffset, yOffset);
		for (Widget c : children) {
			if (!c.enabled) {
				continue;
			}
			// Child bounds are in this widget's coordinates. The overlap is moved into the child's
			// own coordinates by subtracting the child's origin, so an area starting at (80,20)
			// for a child at (80,20) becomes (0,0).
			Bounds hit = clip.intersect(c.bounds);
			if (!hit.isEmpty() || showBounds) {
				hit.origin.x = hit.origin.x - c.bounds.origin.x;
				hit.origin.y = hit.origin.y - c.bounds.origin.y;
				c.drawTree(canvas, c.bounds.getLeft() + xOffset, c.bounds.getTop() + yOffset, hit);
			}
		}
		// After a list draws its children, the clip is reset to a fixed 800 by 480 rectangle.
		if (this instanceof ScrollableList) {
			canvas.clipRect(0, 0, 800, 480, Region.Op.REPLACE);
		}
	}

	// 仅绘制指定区域
	public void drawIn(Canvas canvas, Bounds area) {
		drawTree(canvas, 0, 0, area);
	}

	public void setVisible(boolean vis) {
		if (visible != vis) {
			dirty = true;
			visible = vis;
		}
	}

	public boolean dispatchTouchDown(int x, int y) {
		// Starts a new touch path, discarding any earlier one.
		hitStack.clear();
		return dispatchTouch(this, x, y);
	}

	private boolean dispatchTouch(Widget root, int x, int y) {
		// Each visited widget is recorded even when its handler declines; the descent just stops
		// there.
		hitStack.push(root);
		if (root.handler != null) {
			if (root.handler.dispatchTouchDown(root, x, y)) {
				// 处理器接受事件后，向下查找包含该点的最上层可见子窗口
				for (int i = root.children.size() - 1; i >= 0; i--) {
					// Children are checked from last to first, so the child added last, which is
					// drawn on top, wins. Only that child gets the point, moved into its
					// coordinates.
					Widget child = root.children.elementAt(i);
					if (child != null && child.enabled && child.visible && child.bounds.containsPoint(x, y)) {
						if (!dispatchTouch(child, x - child.getX(), y - child.getY())) {
							return false;
						}
						break;
					}
				}
				return true;

			}
		}
		return true;
	}

	// 取消进行中的触摸，其后的MOVE、UP不再递送
	public static void cancelTouch() {
		hitStack.clear();
	}

	// 递交UP处理
	public boolean dispatchTouchUp(int x, int y) {
		Widget current;
		// Walks the path from the root down. Each step subtracts the current widget's origin
		// before its handler sees the point. The click listener fires only if the point before
		// subtraction lies within that widget's bounds.
		int count = hitStack.size();
		// 递送鼠标事件
		for (int i = 0; i < count && i < hitStack.size(); i++) { // cancelTouch may empty the chain
			current = (Widget) hitStack.elementAt(i);
			int localX = x - current.bounds.getLeft();
			int localY = y - current.bounds.getTop();
			if (current.handler != null) {
				current.handler.dispatchTouchUp(current, localX, localY);
			}
			// 点在控件范围内时通知点击监听器
			if (current.bounds.containsPoint(x, y)) {
				if (current.clickListener != null) {
					current.clickListener.dispatchTouch(current, localX, localY);
				}
			}
			x = localX;
			y = localY;
		}
		hitStack.clear();
		return true;
	}

	// 将顶层控件坐标系中的坐标转换至本控件所在坐标系
	protected Point toChildSpace(Point p) {
		if (parent != null) {
			p.x = p.x - parent.bounds.origin.x;
			p.y = p.y - parent.bounds.origin.y;
			p = parent.toChildSpace(p);
		}
		return p;
	}

	public void setEnabled(boolean ena) {
		if (enabled) {
			dirty = true;
			visible = visible;
		}
		this.enabled = ena;
	}

	// 递交MOVE处理
	public boolean dispatchTouchMove(int x, int y) {
		Widget current;
		// Subtracts each widget's origin like the up path, but the stack is kept, so later moves
		// and the up still reach the same widgets.
		for (int i = 0; i < hitStack.size(); i++) {
			current = (Widget) hitStack.get(i);
			x = x - current.getX();
			y = y - current.getY();
			if (current.handler != null) {
				current.handler.dispatchTouchMove(current, x, y);
			}
		}
		return true;
	}

	public boolean addChild(Widget child) {
		// A widget has at most one parent; a null child or one already attached returns false and
		// changes nothing.
		if (child == null || child.parent != null) {
			return false;
		} else {
			children.add(child);
			child.parent = this;
			return true;
		}
	}

	public boolean addChildFirst(Widget child) {
		if (child == null || child.parent != null) {
			return false;
		} else {
			// Put at index 0, so it draws first, under its siblings, and is checked last for
			// touches.
			children.insertElementAt(child, 0);
			child.parent = this;
			return true;
		}
	}

	public boolean removeChild(Widget child) {
		// Clears the child's parent link, then returns whether the child was actually in this
		// widget's list.
		if (child == null || child.parent == null) {
			return false;
		} else {
			child.parent = null;
			return children.remove(child);
		}
	}

	public void setX(int x) {
		bounds.origin.x = x;
	}

	public void setY(int y) {
		bounds.origin.y = y;
	}

	public void setWidth(int v) {
		bounds.size.posX = v;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setHeight(int v) {
		bounds.size.posY = v;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getX() {
		return bounds.origin.x;
	}

	public int getY() {
		return bounds.origin.y;
	}

	public int getWidth() {
		return bounds.size.posX;
	}

	public int getRight() {
		return bounds.origin.x + bounds.size.posX;
	}

	public int getBottom() {
		return bounds.origin.y + bounds.size.posY;
	}

	public int getHeight() {
		return bounds.size.posY;
	}
}
