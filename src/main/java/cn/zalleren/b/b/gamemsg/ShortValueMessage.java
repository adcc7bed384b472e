/*
 * Packet 1029 holding an int id and a short level, written id then level. The two-argument
 * constructor presets both, while the no-argument one leaves them at 0 until readBody fills them.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ShortValueMessage extends Packet {

    public int id;
    public short level;


    public ShortValueMessage() {
        super(1029);
    }

    public ShortValueMessage(int id, short level) {
        super(1029);
        this.id = id;
        this.level = level;
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(id);
        writer.writeShort(level);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        id = reader.readInt();
        level = reader.readShort();
    }
}
