package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型258(0x0102) 自建房续费结果，minutes 不大于 0 表示失败
 */
public class RenewCommand extends Packet {
    public int tableId;
    public int minutes;
    public String message = "";

    public RenewCommand() {
        super(258);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.tableId);
        buffer.writeInt(this.minutes);
        buffer.writeString(this.message);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.tableId = buffer.readInt();
        this.minutes = buffer.readInt();
        this.message = buffer.readString();
    }
}
