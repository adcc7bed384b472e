/*
 * Message 1793 carries the room and table ids as ints, then seat and status as shorts, in the same
 * order for writing and reading.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class JoinGameCommand extends Packet {

    public JoinGameCommand() {
        super(1793);
        // With no arguments every field is -1. The (roomId, tableId) form sends seat and status as
        // 0 instead.
        this.roomId = -1;
        this.tableId = -1;
        this.seat = -1;
        this.status = -1;

    }

    public JoinGameCommand(int roomId, int tableId) {
        super(1793);
        this.roomId = roomId;
        this.tableId = tableId;
        this.seat = (short) 0;
        this.status = (short) 0;
    }

    public int roomId;
    public int tableId;
    public short seat;
    public short status;

    @Override
    public void writeBody(PacketBuffer writer) {

        writer.writeInt(roomId);
        writer.writeInt(tableId);
        writer.writeShort(seat);
        writer.writeShort(status);

    }

    @Override
    public void readBody(PacketBuffer reader) {

        roomId = reader.readInt();
        tableId = reader.readInt();
        seat = reader.readShort();
        status = reader.readShort();

    }


}
