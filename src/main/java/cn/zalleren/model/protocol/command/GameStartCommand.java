package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型4100(0x1004) 牌桌开始游戏
 */
public class GameStartCommand extends Packet {
    public int roomId;
    public int tableId;

    public GameStartCommand() {
        super(4100);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.roomId);
        buffer.writeInt(this.tableId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.roomId = buffer.readInt();
        this.tableId = buffer.readInt();
    }
}
