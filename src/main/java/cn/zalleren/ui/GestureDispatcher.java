/*
 * Passes touch down, move and up events to the registered GestureListeners in the order they were
 * added. It stops at the first listener that returns false and returns false. With no listeners,
 * or when all return true, the result is true.
 */
package cn.zalleren.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class GestureDispatcher {
    public GestureDispatcher() {
        this.listeners = new ArrayList();
    }

    public void addListener(GestureListener listener) {
        this.listeners.add(listener);
    }

    public boolean dispatchTouchDown(Widget widget, int x, int y) {
        // Iterates the live list, so adding or removing a listener from inside a callback throws
        // ConcurrentModificationException, unlike TouchDispatcher, which copies first.
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            GestureListener listener = (GestureListener)iterator.next();
            if(!listener.onTouchDown(widget, x, y)) {
                return false;
            }
        }

        return true;
    }

    public void removeListener(GestureListener listener) {
        // Removes only the first match, so a listener added twice stays registered once.
        this.listeners.remove(listener);
    }

    public boolean dispatchTouchUp(Widget widget, int x, int y) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            GestureListener listener = (GestureListener)iterator.next();
            if(!listener.onTouchUp(widget, x, y)) {
                return false;
            }
        }

        return true;
    }

    public boolean dispatchTouchMove(Widget widget, int x, int y) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            GestureListener listener = (GestureListener)iterator.next();
            if(!listener.onTouchMove(widget, x, y)) {
                return false;
            }
        }

        return true;
    }

    ArrayList listeners;
}
