/*
 * Encodes message 1031 as a four-byte status followed by a two-byte weight and decodes them in
 * that order, so the body is always six bytes.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1031(0x0407)
 */
public class PropUseMessage extends Packet {
    /**
     * Package-private, so only classes in this package read the decoded values.
     */
    int status;
    short weight;

    public PropUseMessage() {
        super(1031);
    }

    /**
     * The single-argument form sets weight to 1.
     */
    public PropUseMessage(int status) {
        this(status, (short) 1);
    }

    public PropUseMessage(int status, short weight) {
        super(1031);
        this.status = status;
        this.weight = weight;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.status);
        buf.writeShort(this.weight);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.status = buf.readInt();
        this.weight = buf.readShort();
    }
}
