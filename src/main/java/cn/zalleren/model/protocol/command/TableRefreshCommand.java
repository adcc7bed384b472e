package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型256(0x0100) 通知牌桌刷新，无消息体
 */
public class TableRefreshCommand extends Packet {

    public TableRefreshCommand() {
        super(256);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
    }

    @Override
    public void readBody(PacketBuffer buffer) {
    }
}
