package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchPlayerCountCommand extends Packet {
    public MatchPlayerCountCommand() {
        super(274);
    }

    public short count;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.count);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.count = buffer.readShort();
    }
}
