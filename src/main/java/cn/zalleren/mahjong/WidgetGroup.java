/*
 * Full-screen container that also records the widgets added through addChild2 in children4.
 */
package cn.zalleren.mahjong;

import java.util.ArrayList;
import java.util.List;

import cn.zalleren.ui.Widget;

public class WidgetGroup extends Widget {

    public WidgetGroup() {
        children4 = new ArrayList();
        setWidth(screenWidth());
        setHeight(screenHeight());
    }

    public void addChild2(Widget widget) {
        children4.add(widget);
        addChild(widget);
    }

    public void removeChild2(Widget widget) {
        children4.remove(widget);
        // Leaves the widget attached as a child and only disables it.
        widget.setEnabled(false);
    }

    public List children4;
}
