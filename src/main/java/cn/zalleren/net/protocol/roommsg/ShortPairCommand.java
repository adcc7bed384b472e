/*
 * Holds two public shorts as a Packet body, and readBody decodes them from the buffer in the order
 * first, then second.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ShortPairCommand extends Packet {
    public ShortPairCommand() {
        super(1555);
    }

    public short first;
    public short second;

    @Override
    public void writeBody(PacketBuffer buffer) {
        // 只写出第二个字段
        buffer.writeShort(this.second);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.first = buffer.readShort();
        this.second = buffer.readShort();
    }
}
