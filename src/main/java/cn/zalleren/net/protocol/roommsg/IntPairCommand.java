/*
 * Packet carrying two ints, first then second. readBody must consume them in the same order
 * writeBody emits them, or the values arrive swapped.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class IntPairCommand extends Packet {
    public int first;
    public int second;

    public IntPairCommand() {
        super(1571);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.first);
        buffer.writeInt(this.second);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.first = buffer.readInt();
        this.second = buffer.readInt();
    }
}
