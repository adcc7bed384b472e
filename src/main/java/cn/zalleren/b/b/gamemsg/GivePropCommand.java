/*
 * Message 1030 holds three ints (sender, target, prop id) and a short multiplier, in the same
 * order for writing and reading.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1030(0x0406)
 */
public class GivePropCommand extends Packet {
    public int fromUserId;
    public int toUserId;
    public int propId;
    public short multiplier;

    /**
     * The no-argument form leaves every field at 0, including multiplier.
     */
    public GivePropCommand() {
        super(1030);
    }

    /**
     * multiplier starts at 1.
     */
    public GivePropCommand(int propId, int toUserId) {
        super(1030);
        this.propId = propId;
        this.toUserId = toUserId;
        this.multiplier = 1;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // The first int sent comes from GameContext.userId, not from fromUserId. On read, that
        // slot fills fromUserId.
        buf.writeInt((int) GameContext.userId);
        buf.writeInt(this.toUserId);
        buf.writeInt(this.propId);
        buf.writeShort(this.multiplier);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.fromUserId = buf.readInt();
        this.toUserId = buf.readInt();
        this.propId = buf.readInt();
        this.multiplier = buf.readShort();
    }
}
