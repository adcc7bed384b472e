/*
 * Packet body of three ints written and read in the fixed order first, second, third. Callers set
 * the public fields directly, because the only constructor takes no arguments.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class SeatIndexCommand extends Packet {

    public SeatIndexCommand() {
        super(1573);
    }

    public int first;
    public int second;
    public int third;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.first);
        buffer.writeInt(this.second);
        buffer.writeInt(this.third);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.first = buffer.readInt();
        this.second = buffer.readInt();
        this.third = buffer.readInt();
    }
}
