package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1795(0x0703) 举手开始，消息体同 TableConfig
 */
public class HandsUpCommand extends Packet {
    public int userId;
    public int roomId;
    public short tableId;
    public short chairId;

    public HandsUpCommand() {
        super(1795);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.userId);
        buffer.writeInt(this.roomId);
        buffer.writeShort(this.tableId);
        buffer.writeShort(this.chairId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userId = buffer.readInt();
        this.roomId = buffer.readInt();
        this.tableId = buffer.readShort();
        this.chairId = buffer.readShort();
    }
}
