/*
 * Packet body made of a short index, a long id and a string name, followed by a byte count and
 * that many RoomSeat records.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.RoomSeat;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

public class PlayerListCommand extends Packet {
    public PlayerListCommand() {
        super(1562);
    }

    public short index;
    public long id;
    public String name;
    /**
     * This is a raw list: writeBody casts every element to RoomSeat, and readBody appends to it
     * without clearing it first.
     */
    public ArrayList entries = new ArrayList();

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.index);
        buffer.writeLong(this.id);
        buffer.writeString(this.name);
        // The count is one signed byte, so at most 127 entries round-trip; 130 entries would cast
        // to -126, and the reader's loop would then add none.
        buffer.writeByte((byte)this.entries.size());

        for(Object entry : this.entries) {
            ((RoomSeat)entry).write(buffer);
        }

    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.index = buffer.readShort();
        this.id = buffer.readLong();
        this.name = buffer.readString();
        byte entryCount = buffer.readByte();

        for(int i = 0; i < entryCount; ++i) {
            RoomSeat entry = new RoomSeat();
            entry.read(buffer);
            this.entries.add(entry);
        }

    }
}
