/*
 * Packet 522 with a body of an int tableId followed by a string message. readBody consumes them in
 * the same order writeBody emits them.
 */
package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型522(0x020A) 创建自建房桌子的结果，tableId 不大于 0 时 message 为原因
 */
public class CreateTableCommand extends Packet {
    public int tableId;
    /**
     * Defaults to an empty string rather than null, so the success case can be sent without
     * setting a message.
     */
    public String message = "";

    public CreateTableCommand() {
        super(522);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.tableId);
        buffer.writeString(this.message);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.tableId = buffer.readInt();
        this.message = buffer.readString();
    }
}
