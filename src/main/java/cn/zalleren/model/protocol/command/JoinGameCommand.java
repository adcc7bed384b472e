package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1793(0x0701) 加入游戏：请求带 userId 与 roomId，回应带分到的 tableId（不大于 0 为失败）和 chairId
 */
public class JoinGameCommand extends Packet {
    public int userId;
    public int roomId;
    public int tableId;
    public short chairId;

    public JoinGameCommand() {
        super(1793);
    }

    public JoinGameCommand(int userId, int roomId) {
        super(1793);
        this.userId = userId;
        this.roomId = roomId;
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.userId);
        buffer.writeInt(this.roomId);
        buffer.writeInt(this.tableId);
        buffer.writeShort(this.chairId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userId = buffer.readInt();
        this.roomId = buffer.readInt();
        this.tableId = buffer.readInt();
        this.chairId = buffer.readShort();
    }
}
