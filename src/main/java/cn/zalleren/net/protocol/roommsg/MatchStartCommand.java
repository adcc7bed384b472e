/*
 * Packet 1559, which carries a page number, a long timestamp and a counted list of TableState
 * entries.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.TableState;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

public class MatchStartCommand extends Packet {
    public int page;
    public long timestamp;
    /**
     * No default, so rooms must be assigned before writeBody runs. readBody always replaces it
     * with a new list.
     */
    public ArrayList rooms;

    public MatchStartCommand() {
        super(1559);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(page);
        buffer.writeLong(timestamp);
        buffer.writeShort((short)rooms.size());
        for(Object room : rooms) {
            ((TableState)room).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        page = buffer.readInt();
        timestamp = buffer.readLong();
        // The count is read as a short. A negative value means the loop reads no tables.
        short roomCount = buffer.readShort();
        rooms = new ArrayList();
        for(int i = 0; i < roomCount; ++i) {
            TableState table = new TableState();
            table.read(buffer);
            rooms.add(table);
        }
    }
}
