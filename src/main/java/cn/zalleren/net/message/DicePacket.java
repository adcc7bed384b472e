/*
 * Packet 5395, whose two-byte-field body is handled by writeBody and readBody in the same order.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Dice, type code 5395. The action type byte is followed by the result byte.
 */
public class DicePacket extends Packet {

    public byte actionType;
    /**
     * Java byte is signed, so a wire value above 127 reads back as a negative number.
     */
    public byte result;

    public DicePacket() {
        super(5395);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeByte(this.actionType);
        buffer.writeByte(this.result);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.actionType = buffer.readByte();
        this.result = buffer.readByte();
    }
}
