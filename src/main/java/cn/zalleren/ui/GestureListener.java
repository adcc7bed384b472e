/*
 * Touch callbacks; returning false stops GestureDispatcher from calling later listeners.
 */
package cn.zalleren.ui;

public interface GestureListener {
    boolean onTouchDown(Widget widget, int x, int y);

    boolean onTouchMove(Widget widget, int x, int y);

    boolean onTouchUp(Widget widget, int x, int y);
}
