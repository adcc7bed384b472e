/*
 * Message 514 carries one chat line: sender and table context taken from GameContext, then a type
 * byte, an index byte and a string. writeBody and readBody use the same order of three ints, two
 * shorts, two bytes and the text, so a read instance writes back the same fields.
 */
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
     * runs. fromUserId is narrowed to int, and taskId and msgId to short.
     */
    public int fromUserId = (int) GameContext.userId;
    /**
     * zoneId goes out as -1 unless a caller assigns it or readBody overwrites it.
     */
    public int zoneId = -1;
    public int roomId = GameContext.roomId;
    public short taskId = (short) GameContext.taskId;
    public short msgId = (short) GameContext.chairId;
    public byte type;
    public byte index;
    public String text;

    /**
     * By default type and index are sent as -1, with empty text.
     */
    public ChatCommand() {
        this(-1, -1);
    }

    public ChatCommand(int type, int sub) {
        super(514);
        this.index = (byte) sub;
        // Values outside -128..127 keep only their low byte, so 200 becomes -56.
        this.type = (byte) type;
        this.text = "";
    }

    /**
     * This form leaves index at 0, while the (type, sub) form sets it from sub.
     */
    public ChatCommand(int type, String text) {
        super(514);
        this.type = (byte) type;
        // text is stored exactly as given, so a null passed here reaches writeString.
        this.text = text;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.fromUserId);
        buf.writeInt(this.zoneId);
        buf.writeInt(this.roomId);
        buf.writeShort(this.taskId);
        buf.writeShort(this.msgId);
        buf.writeByte(this.type);
        buf.writeByte(this.index);
        buf.writeString(this.text);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.fromUserId = buf.readInt();
        this.zoneId = buf.readInt();
        this.roomId = buf.readInt();
        this.taskId = buf.readShort();
        this.msgId = buf.readShort();
        this.type = buf.readByte();
        this.index = buf.readByte();
        this.text = buf.readString();
    }
}
