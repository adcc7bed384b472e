/*
 * Message 4102 carries exactly five opaque byte blocks. readBody allocates a new five-slot array
 * and fills slots 0 to 4 in order, and writeBody sends the same slots in the same order. blocks
 * must therefore hold five non-null arrays before encoding.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 五个数据块消息 - 消息类型4102(0x1006)
 */
public class GameReconnectCommand extends Packet {
    public byte[][] blocks;

    public GameReconnectCommand() {
        super(4102);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeBytes(this.blocks[0]);
        buf.writeBytes(this.blocks[1]);
        buf.writeBytes(this.blocks[2]);
        buf.writeBytes(this.blocks[3]);
        buf.writeBytes(this.blocks[4]);
    }

    /**
     * The body is five consecutive length-prefixed byte arrays.
     */
    @Override
    public void readBody(PacketBuffer buf) {
        this.blocks = new byte[5][];
        this.blocks[0] = buf.readByteArray();
        this.blocks[1] = buf.readByteArray();
        this.blocks[2] = buf.readByteArray();
        this.blocks[3] = buf.readByteArray();
        this.blocks[4] = buf.readByteArray();
    }
}
