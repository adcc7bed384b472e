/*
 * Message 1795 sends the values held in GameContext as two ints and two shorts. These are the same
 * values ChatCommand takes, without its zoneId.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1795(0x0703)
 */
public class HandsUpCommand extends Packet {
    public int pingTime;
    public int roomId;
    public short taskId;
    public short msgId;

    /**
     * All four fields snapshot GameContext at construction. pingTime is narrowed to int, and
     * taskId and msgId to short, so larger values keep only their low bits.
     */
    public HandsUpCommand() {
        super(1795);
        this.pingTime = (int) GameContext.userId;
        this.roomId = GameContext.roomId;
        this.taskId = (short) GameContext.taskId;
        this.msgId = (short) GameContext.chairId;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // pingTime holds GameContext.userId, so in packets built here the first int on the wire is
        // that id.
        buf.writeInt(this.pingTime);
        buf.writeInt(this.roomId);
        buf.writeShort(this.taskId);
        buf.writeShort(this.msgId);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.pingTime = buf.readInt();
        this.roomId = buf.readInt();
        this.taskId = buf.readShort();
        this.msgId = buf.readShort();
    }
}
