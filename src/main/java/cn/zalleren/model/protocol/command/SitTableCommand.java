/*
 * Packet 1538 with a body of an int tableId followed by the string key, read back in the order
 * they were written.
 */
package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1538(0x0602) 坐到自建房桌子，key 为房间密码
 */
public class SitTableCommand extends Packet {
    public int tableId;
    /**
     * Defaults to an empty string rather than null, so writeBody has a value even when no key was
     * given.
     */
    public String key = "";

    public SitTableCommand() {
        super(1538);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.tableId);
        buffer.writeString(this.key);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.tableId = buffer.readInt();
        this.key = buffer.readString();
    }
}
