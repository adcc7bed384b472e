/*
 * Packet 1028 carrying left, top and size as shorts, then index as an int. Its constructors fill
 * different subsets of these fields, and top stays 0 unless readBody sets it.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ShortIntMessage extends Packet {


    public ShortIntMessage() {
        this((short) 0, (short) 0);
    }

    public ShortIntMessage(int index) {
        // The argument goes to left, not to index: new ShortIntMessage(5) yields left 5, size 1
        // and index 0. Values beyond the short range wrap, so 70000 becomes 4464.
        this((short) index, (short) 1);
    }

    /**
     * Only this constructor sets index; offsetLeft is narrowed to a short for left.
     */
    public ShortIntMessage(int index, int offsetLeft, short level) {
        super(1028);
        this.index = index;
        this.size = level;
        this.left = (short) offsetLeft;
    }

    public ShortIntMessage(short index, short level) {
        super(1028);
        this.left = index;
        this.size = level;
    }

    public short left;
    public short top = 0;
    public short size;
    public int index;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeShort(left);
        writer.writeShort(top);
        writer.writeShort(size);
        writer.writeInt(index);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        left = reader.readShort();
        top = reader.readShort();
        size = reader.readShort();
        index = reader.readInt();
    }

}
