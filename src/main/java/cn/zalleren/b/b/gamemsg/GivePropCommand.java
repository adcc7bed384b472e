package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1030(0x0406)
 */
public class GivePropCommand extends Packet {
    public int score;
    public int bonus;
    public int base;
    public short multiplier;

    public GivePropCommand() {
        super(1030);
    }

    /**
     * The first argument is stored in base, not score, and multiplier starts at 1.
     */
    public GivePropCommand(int score, int bonus) {
        super(1030);
        this.base = score;
        this.bonus = bonus;
        this.multiplier = 1;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // The first int sent comes from GameContext.lastPingTime, not from score. On read, that
        // slot fills score.
        buf.writeInt((int) GameContext.lastPingTime);
        buf.writeInt(this.bonus);
        buf.writeInt(this.base);
        buf.writeShort(this.multiplier);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.score = buf.readInt();
        this.bonus = buf.readInt();
        this.base = buf.readInt();
        this.multiplier = buf.readShort();
    }
}
