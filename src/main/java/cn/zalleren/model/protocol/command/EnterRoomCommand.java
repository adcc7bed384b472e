package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1537(0x0601) 进出房间，消息体同 PointMessage：roomId 小于 0 为离开；回应的 userId 小于 0 为进入失败
 */
public class EnterRoomCommand extends Packet {
    public int userId;
    public int roomId;

    public EnterRoomCommand() {
        super(1537);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.userId);
        buffer.writeInt(this.roomId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userId = buffer.readInt();
        this.roomId = buffer.readInt();
    }
}
