/*
 * Packet 5383, carrying three byte arrays followed by a single byte and an int. Its two body
 * methods must keep the same sequence.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Action offer, type code 5383. The wire order is text, extraPayload, sender, channel, timestamp,
 * which differs from the declaration order. Both methods follow the wire order.
 */
public class ActionOfferPacket extends Packet {

    /**
     * channel and timestamp are fixed-width fields that travel last, after the three variable byte
     * arrays.
     */
    public byte channel;
    public byte[] sender;
    public byte[] text;
    public byte[] extraPayload;
    public int timestamp;

    public ActionOfferPacket() {
        super(5383);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeBytes(this.text);
        buffer.writeBytes(this.extraPayload);
        buffer.writeBytes(this.sender);
        buffer.writeByte(this.channel);
        buffer.writeInt(this.timestamp);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        // Each array field is replaced by the array the buffer returns. The value held before
        // readBody is not reused.
        this.text = buffer.readByteArray();
        this.extraPayload = buffer.readByteArray();
        this.sender = buffer.readByteArray();
        this.channel = buffer.readByte();
        this.timestamp = buffer.readInt();
    }
}
