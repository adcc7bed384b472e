/*
 * Message 4100 carries one block of exactly blockSize bytes with no length field, so the size is
 * fixed by this class and not by the data.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 数据块消息 - 消息类型4100(0x1004)
 */
public class GameStartCommand extends Packet {
    public byte[] data;
    /**
     * Five bytes each way; data must hold at least this many before writeBody.
     */
    private int blockSize = 5;

    public GameStartCommand() {
        super(4100);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // A fixed five-byte block with no length prefix. readBody takes back exactly blockSize
        // bytes.
        buf.writeRawBytes(this.data, 0, this.blockSize);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.data = new byte[this.blockSize];
        this.data = buf.readBytes(this.blockSize);
    }
}
