package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1797(0x0705) 玩家举手准备的通知，消息体同 TableConfig
 */
public class ReadyNotifyCommand extends Packet {
    public int userId;
    public int roomId;
    public short tableId;
    public short chairId;

    public ReadyNotifyCommand() {
        super(1797);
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
