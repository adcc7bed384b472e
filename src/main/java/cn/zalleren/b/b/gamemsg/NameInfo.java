/*
 * Packet of type 1035 holding three ints, three strings and a flags int, written and read in the
 * same fixed order. name uses the plain string form while alias and remark use the short-string
 * form, so the two methods must keep matching calls per field.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1035(0x040B)
 */
public class NameInfo extends Packet {
    public int code;
    public int subCode;
    public int index;
    public String name;
    public String alias;
    public int flags;
    public String remark;

    public NameInfo() {
        super(1035);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.code);
        buf.writeInt(this.subCode);
        buf.writeInt(this.index);
        buf.writeString(this.name);
        buf.writeShortString(this.alias);
        buf.writeInt(this.flags);
        buf.writeShortString(this.remark);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.code = buf.readInt();
        this.subCode = buf.readInt();
        this.index = buf.readInt();
        this.name = buf.readString();
        this.alias = buf.readShortString();
        this.flags = buf.readInt();
        this.remark = buf.readShortString();
    }
}
