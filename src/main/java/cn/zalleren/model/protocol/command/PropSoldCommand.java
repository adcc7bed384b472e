package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1028(0x0404) 购买的道具已到账
 */
public class PropSoldCommand extends Packet {
    public int propId;

    public PropSoldCommand() {
        super(1028);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.propId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.propId = buffer.readInt();
    }
}
