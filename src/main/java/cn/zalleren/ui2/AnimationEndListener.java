/*
 * Callback for when a non-looping animation finishes, receiving the widget and optional data.
 */
package cn.zalleren.ui2;

import cn.zalleren.ui.Widget;

/**
 * Told once when a non-looping animation (AnimatedImage, GifImage) has played its last frame.
 */
public interface AnimationEndListener {
    void onAnimationEnd(Widget source, Object data);
}
