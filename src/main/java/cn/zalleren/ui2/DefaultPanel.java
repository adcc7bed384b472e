/*
 * Adds nothing to ConfigLoader; it only reuses that class here.
 */
package cn.zalleren.ui2;

import cn.zalleren.ui.ConfigLoader;

public class DefaultPanel extends ConfigLoader
{
}
