package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1030(0x0406) 赠送道具（19 鲜花、20 鸡蛋）（请求为 ScoreInfo）
 */
public class GivePropCommand extends Packet {
    public int fromUserId;
    public int toUserId;
    public int propId;

    public GivePropCommand() {
        super(1030);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.fromUserId);
        buffer.writeInt(this.toUserId);
        buffer.writeInt(this.propId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.fromUserId = buffer.readInt();
        this.toUserId = buffer.readInt();
        this.propId = buffer.readInt();
    }
}
