package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Score message, type code 5392. A short point count is followed by an int total.
 */
public class ScorePacket extends Packet {

    public short pointCount;
    public int total;

    public ScorePacket() {
        super(5392);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.pointCount);
        buffer.writeInt(this.total);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.pointCount = buffer.readShort();
        this.total = buffer.readInt();
    }
}
