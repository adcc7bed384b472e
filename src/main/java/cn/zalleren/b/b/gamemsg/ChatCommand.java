package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型514(0x0202)
 */
public class ChatCommand extends Packet {
    /**
     * These initialisers snapshot GameContext at construction, before either constructor body
     * runs. pingTime is narrowed to int, and taskId and msgId to short.
     */
    public int pingTime = (int) GameContext.lastPingTime;
    public int zoneId = -1;
    public int roomId = GameContext.roomId;
    public short taskId = (short) GameContext.taskId;
    public short msgId = (short) GameContext.msgId;
    public byte kind;
    public byte level;
    public String text;

    /**
     * By default kind and level are sent as -1, with empty text.
     */
    public ChatCommand() {
        this(-1, -1);
    }

    public ChatCommand(int type, int sub) {
        super(514);
        this.level = (byte) sub;
        this.kind = (byte) type;
        this.text = "";
    }

    /**
     * This form leaves level at 0, while the (type, sub) form sets it from sub.
     */
    public ChatCommand(int type, String text) {
        super(514);
        this.kind = (byte) type;
        this.text = text;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.pingTime);
        buf.writeInt(this.zoneId);
        buf.writeInt(this.roomId);
        buf.writeShort(this.taskId);
        buf.writeShort(this.msgId);
        buf.writeByte(this.kind);
        buf.writeByte(this.level);
        buf.writeString(this.text);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.pingTime = buf.readInt();
        this.zoneId = buf.readInt();
        this.roomId = buf.readInt();
        this.taskId = buf.readShort();
        this.msgId = buf.readShort();
        this.kind = buf.readByte();
        this.level = buf.readByte();
        this.text = buf.readString();
    }
}
