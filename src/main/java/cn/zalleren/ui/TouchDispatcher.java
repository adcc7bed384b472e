/*
 * Offers a touch to each registered TouchListener in order, stopping and returning false at the
 * first one that returns false. Otherwise, including when there are no listeners, it returns true.
 */
package cn.zalleren.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class TouchDispatcher {
    public TouchDispatcher() {
        this.listeners = new ArrayList();
    }

    public void addListener(TouchListener listener) {
        this.listeners.add(listener);
    }

    public boolean dispatchTouch(Widget widget, int x, int y) {
        Iterator iterator = new ArrayList(this.listeners).iterator(); // a copy: a listener may remove itself (Toast)

        while(iterator.hasNext()) {
            TouchListener listener = (TouchListener)iterator.next();
            if(!listener.dispatchTouch(widget, x, y)) {
                return false;
            }
        }

        return true;
    }

    public void removeListener(TouchListener listener) {
        // Removes only the first match if a listener was added twice.
        this.listeners.remove(listener);
    }

    ArrayList listeners;
}
