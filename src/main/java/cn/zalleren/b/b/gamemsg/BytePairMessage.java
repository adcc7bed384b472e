/*
 * Carries two raw bytes under packet ID 773, written and read as first then second, one byte each
 * with no length prefix.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class BytePairMessage extends Packet {


    public BytePairMessage() {
        super(773);
    }

    public byte first;
    public byte second;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeByte(first);
        writer.writeByte(second);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        first = reader.readByte();
        second = reader.readByte();
    }

}
