package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1813(0x0715) 进入自建房的结果，result 小于 0 时 message 为原因
 */
public class EnterCustomRoomCommand extends Packet {
    public int roomId;
    public int tableId;
    public int result;
    public String message = "";

    public EnterCustomRoomCommand() {
        super(1813);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.roomId);
        buffer.writeInt(this.tableId);
        buffer.writeInt(this.result);
        buffer.writeString(this.message);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.roomId = buffer.readInt();
        this.tableId = buffer.readInt();
        this.result = buffer.readInt();
        this.message = buffer.readString();
    }
}
