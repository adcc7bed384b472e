/*
 * Packet 1816 carrying a row and a column as two ints, row first; the reader and the writer share
 * this order.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class CoordinateMessage extends Packet {


    public CoordinateMessage() {
        super(1816);
    }

    public int row;
    public int column;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(row);
        writer.writeInt(column);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        row = reader.readInt();
        column = reader.readInt();
    }

}
