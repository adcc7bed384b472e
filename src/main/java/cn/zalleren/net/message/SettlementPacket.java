/*
 * Carries a settlement result as a short gold amount, three bytes and a win flag, read in the
 * order written.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class SettlementPacket extends Packet {

    public short gold;
    public byte rankLevel;
    public byte bonusType;
    public byte status;
    /**
     * Boxed Boolean that writeBody unboxes, so a null value makes writeBody throw
     * NullPointerException.
     */
    public Boolean win = false;

    public SettlementPacket() {
        super(5381);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.gold);
        buffer.writeByte(this.rankLevel);
        // On the wire status comes before bonusType, the reverse of their declaration order.
        buffer.writeByte(this.status);
        buffer.writeByte(this.bonusType);
        buffer.writeBoolean(this.win);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.gold = buffer.readShort();
        this.rankLevel = buffer.readByte();
        this.status = buffer.readByte();
        this.bonusType = buffer.readByte();
        this.win = buffer.readBoolean();
    }
}
