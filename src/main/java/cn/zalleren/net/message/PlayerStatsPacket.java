package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Player stats message, type code 5382. Every field is a fixed-width primitive, and read order
 * mirrors write order.
 */
public class PlayerStatsPacket extends Packet {

    public short score;
    public short rank;
    public int coins;
    public byte level;
    public byte vipLevel;
    public boolean online;
    public int wins;
    public int losses;

    public PlayerStatsPacket() {
        super(5382);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.score);
        buffer.writeShort(this.rank);
        buffer.writeInt(this.coins);
        buffer.writeByte(this.level);
        buffer.writeByte(this.vipLevel);
        buffer.writeBoolean(this.online);
        buffer.writeInt(this.wins);
        buffer.writeInt(this.losses);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.score = buffer.readShort();
        this.rank = buffer.readShort();
        this.coins = buffer.readInt();
        this.level = buffer.readByte();
        this.vipLevel = buffer.readByte();
        this.online = buffer.readBoolean();
        this.wins = buffer.readInt();
        this.losses = buffer.readInt();
    }
}
