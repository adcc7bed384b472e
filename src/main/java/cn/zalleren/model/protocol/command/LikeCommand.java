package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1040(0x0410) 点赞成功（请求为 BetInfo），userId 为被点赞的玩家
 */
public class LikeCommand extends Packet {
    public int userId;

    public LikeCommand() {
        super(1040);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.userId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userId = buffer.readInt();
    }
}
