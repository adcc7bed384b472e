/*
 * Packet of type 4101 whose body is actionA, a byte block, then actionB and actionC. The no-arg
 * constructor leaves data null, so data should be set before writing.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型4101(0x1005)
 */
public class ActionRequest extends Packet {
    public byte[] data;
    public short actionA;
    public short actionB;
    public short actionC;

    public ActionRequest() {
        super(4101);
    }

    public ActionRequest(byte[] data) {
        super(4101);
        this.data = data;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeShort(this.actionA);
        // data sits between actionA and actionB, so writeBytes here and readByteArray below must
        // use the same encoding or the trailing shorts are misread.
        buf.writeBytes(this.data);
        buf.writeShort(this.actionB);
        buf.writeShort(this.actionC);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.actionA = buf.readShort();
        this.data = buf.readByteArray();
        this.actionB = buf.readShort();
        this.actionC = buf.readShort();
    }
}
