/*
 * Packet 5393, which sends a short length value and then the byte array text.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Hand tiles, type code 5393.
 */
public class HandTilesPacket extends Packet {

    public short length;
    public byte[] text;

    public HandTilesPacket() {
        super(5393);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        // length is sent as its own short and is not derived from text here.
        buffer.writeShort(this.length);
        buffer.writeBytes(this.text);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.length = buffer.readShort();
        // length comes from the wire, not from text.length, so after a read the two values can
        // disagree.
        this.text = buffer.readByteArray();
    }
}
