package cn.zalleren.model.protocol.table;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型4103(0x1007) 牌桌断线重连
 */
public class TableReconnectCommand extends Packet {
    public int roomId;

    public TableReconnectCommand() {
        super(4103);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.roomId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.roomId = buffer.readInt();
    }
}
