/*
 * Packet of type 4099 whose body is three single bytes, written and read in the same order.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 三字节消息 - 消息类型4099(0x1003)
 */
public class ThreeBytes extends Packet {
    public byte first;
    public byte second;
    public byte third;

    public ThreeBytes() {
        super(4099);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeByte(this.first);
        buf.writeByte(this.second);
        buf.writeByte(this.third);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.first = buf.readByte();
        this.second = buf.readByte();
        this.third = buf.readByte();
    }
}
