/*
 * Packet 771, whose body is a single string, the cid, written and read through PacketBuffer.
 */
package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型771(0x0303) 上报推送客户端ID
 */
public class CidCommand extends Packet {
    /**
     * Defaults to an empty string rather than null, so writeBody has a value even when nothing was
     * assigned.
     */
    public String cid = "";

    public CidCommand() {
        super(771);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeString(this.cid);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.cid = buffer.readString();
    }
}
