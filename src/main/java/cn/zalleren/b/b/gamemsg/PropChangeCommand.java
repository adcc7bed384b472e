package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 错误信息消息 - 消息类型1032(0x0408)
 */
public class PropChangeCommand extends Packet {
    public static final int ERROR_CODE_NEG_1 = -1;
    public static final int ERROR_CODE_NEG_10 = -10;
    public static final int ERROR_CODE_NEG_11 = -11;
    public static final int ERROR_CODE_NEG_18 = -18;
    public static final int ERROR_CODE_NEG_19 = -19;
    public static final int ERROR_CODE_NEG_12 = -12;

    public long timestamp;
    public int errorCode;
    public int detail;

    public PropChangeCommand() {
        super(1032);
    }

    /**
     * detail arrives as a short, but it is widened to int and sent as four bytes.
     */
    public PropChangeCommand(int errorCode, short detail) {
        super(1032);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.errorCode);
        buf.writeInt(this.detail);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.errorCode = buf.readInt();
        this.detail = buf.readInt();
        this.timestamp = buf.readLong();
    }
}
