/*
 * Open and close hooks that do nothing, so overriding either one is optional.
 */
package cn.zalleren.ui;

public class LifecycleHooks {
    public LifecycleHooks() {
    }

    public void onOpen() {
    }

    public void onClose() {
    }
}
