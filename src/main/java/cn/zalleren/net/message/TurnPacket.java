/*
 * Packet 5392, whose body is a short followed by an int.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Turn, type code 5392. A short point count is followed by an int total.
 */
public class TurnPacket extends Packet {

    /**
     * A short, so a point count above 32767 does not fit.
     */
    public short pointCount;
    public int total;

    public TurnPacket() {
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
