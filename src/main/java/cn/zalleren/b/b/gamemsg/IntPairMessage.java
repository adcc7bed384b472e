/*
 * Packet 275 carrying two ints, first then second; readBody consumes them in the same order that
 * writeBody emits them.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class IntPairMessage extends Packet {


    public IntPairMessage() {
        super(275);
    }

    public int first;
    public int second;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(first);
        writer.writeInt(second);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        first = reader.readInt();
        second = reader.readInt();
    }

}
