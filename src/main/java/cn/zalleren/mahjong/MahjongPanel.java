/*
 * Panel type for the mahjong game that adds nothing to DefaultPanel.
 */
package cn.zalleren.mahjong;

import cn.zalleren.ui2.DefaultPanel;

public class MahjongPanel extends DefaultPanel {
}
