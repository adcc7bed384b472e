/*
 * Packet of type 4098 carrying two flag bytes and a byte block.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型4098(0x1002)
 */
public class PlayerState extends Packet {
    public byte flagA;
    public byte flagB;
    public byte[] payload;

    public PlayerState() {
        super(4098);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeByte(this.flagA);
        buf.writeByte(this.flagB);
        // payload is always sent empty: any value set by a caller is replaced with a zero-length
        // array before writing.
        this.payload = new byte[0];
        buf.writeBytes(this.payload);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.flagA = buf.readByte();
        this.flagB = buf.readByte();
        this.payload = buf.readByteArray();
    }
}
