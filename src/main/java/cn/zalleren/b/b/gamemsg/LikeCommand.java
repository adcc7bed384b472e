/*
 * Message 1040 holds a player id and an amount as ints, then the chipIndex and betType bytes.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1040(0x0410)
 */
public class LikeCommand extends Packet {
    public int playerId;
    public int amount;
    public byte chipIndex;
    public byte betType;

    public LikeCommand() {
        super(1040);
    }

    public LikeCommand(int amount, byte betId) {
        super(1040);
        this.amount = amount;
        this.betType = betId;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // When writing, the first int is always GameContext.userId. playerId is only filled when
        // reading.
        buf.writeInt((int) GameContext.userId);
        buf.writeInt(this.amount);
        // No constructor sets chipIndex, so it goes out as 0 unless a caller assigns it.
        buf.writeByte(this.chipIndex);
        buf.writeByte(this.betType);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.playerId = buf.readInt();
        this.amount = buf.readInt();
        this.chipIndex = buf.readByte();
        this.betType = buf.readByte();
    }
}
