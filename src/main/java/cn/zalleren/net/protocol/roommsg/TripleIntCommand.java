/*
 * Packet body of three ints, first, second and third, written and read in that order so both ends
 * agree on the layout.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class TripleIntCommand extends Packet {
    public TripleIntCommand() {
        super(1556);
    }

    public int first;
    public int second;
    public int third;

    /**
     * Sets only first; second and third stay 0 and are still written by writeBody.
     */
    public TripleIntCommand(int first) {
        super(1556);
        this.first = first;
    }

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
