/*
 * One touch callback; returning false stops TouchDispatcher at this listener.
 */
package cn.zalleren.ui;

public interface TouchListener {
    boolean dispatchTouch(Widget widget, int x, int y);
}
