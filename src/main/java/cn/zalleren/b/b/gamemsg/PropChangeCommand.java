/*
 * Encodes message 1032 as a four-byte prop id followed by a four-byte delta, and decodes the same
 * two ints followed by an eight-byte value, in that order. Both constructors pass the same message
 * type, so instances differ only in their fields.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 道具变更信息 - 消息类型1032(0x0408)
 */
public class PropChangeCommand extends Packet {
    public static final int ERROR_CODE_NEG_1 = -1;
    public static final int ERROR_CODE_NEG_10 = -10;
    public static final int ERROR_CODE_NEG_11 = -11;
    public static final int ERROR_CODE_NEG_18 = -18;
    public static final int ERROR_CODE_NEG_19 = -19;
    public static final int ERROR_CODE_NEG_12 = -12;

    /**
     * Filled only by readBody, from the eight bytes after delta; writeBody does not send it.
     */
    public long value;
    public int propId;
    public int delta;

    public PropChangeCommand() {
        super(1032);
    }

    /**
     * delta arrives as a short, but it is widened to int and sent as four bytes.
     */
    public PropChangeCommand(int propId, short delta) {
        super(1032);
        this.propId = propId;
        this.delta = delta;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.propId);
        buf.writeInt(this.delta);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.propId = buf.readInt();
        this.delta = buf.readInt();
        this.value = buf.readLong();
    }
}
