/*
 * Packet 5394, with a body of a short itemId followed by two byte fields, count and slot.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Flower, type code 5394. The item id, count and slot are read back in the order they
 * are written.
 */
public class FlowerPacket extends Packet {

    public short itemId;
    /**
     * Signed byte, covering -128 to 127. A larger count does not fit and wraps negative when cast
     * into this field.
     */
    public byte count;
    public byte slot;

    public FlowerPacket() {
        super(5394);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(itemId);
        buffer.writeByte(count);
        buffer.writeByte(slot);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.itemId = buffer.readShort();
        this.count = buffer.readByte();
        this.slot = buffer.readByte();
    }
}
