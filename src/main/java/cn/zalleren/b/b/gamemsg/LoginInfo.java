/*
 * Packet of type 1796 carrying a user id and a platform code, written and read as an int then a
 * short.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1796(0x0704)
 */
public class LoginInfo extends Packet {
    public int userId;
    public short platform;

    public LoginInfo() {
        super(1796);
        // -1 marks both fields as not yet set.
        this.userId = -1;
        this.platform = -1;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.userId);
        buf.writeShort(this.platform);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.userId = buf.readInt();
        this.platform = buf.readShort();
    }
}
