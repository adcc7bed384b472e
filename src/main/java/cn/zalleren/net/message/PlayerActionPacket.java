/*
 * Packet 5382, with eight fixed-width fields: two shorts, an int, two bytes, a boolean and two
 * ints.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Player action, type code 5382. Every field is a fixed-width primitive, and read order
 * mirrors write order.
 */
public class PlayerActionPacket extends Packet {

    /**
     * score and rank are shorts, so they hold -32768 to 32767. A wider value loses its high bits
     * when cast in.
     */
    public short score;
    public short rank;
    public int action;
    public byte tile;
    public byte vipLevel;
    public boolean drawn;
    public int wins;
    public int round;

    public PlayerActionPacket() {
        super(5382);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.score);
        buffer.writeShort(this.rank);
        buffer.writeInt(this.action);
        // tile and vipLevel sit between action and drawn. Moving one of them on only one side
        // shifts every later field by a byte.
        buffer.writeByte(this.tile);
        buffer.writeByte(this.vipLevel);
        buffer.writeBoolean(this.drawn);
        buffer.writeInt(this.wins);
        buffer.writeInt(this.round);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.score = buffer.readShort();
        this.rank = buffer.readShort();
        this.action = buffer.readInt();
        this.tile = buffer.readByte();
        this.vipLevel = buffer.readByte();
        this.drawn = buffer.readBoolean();
        this.wins = buffer.readInt();
        this.round = buffer.readInt();
    }
}
