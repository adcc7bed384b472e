/*
 * Packet of type 518 carrying an int count followed by that many longs. readBody appends into
 * values, so reading into an instance that already holds values adds to them.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

/**
 * Long列表消息 - 消息类型518(0x0206)
 */
public class LongList extends Packet {
    public int count;
    public ArrayList values;

    public LongList() {
        super(518);
        this.values = new ArrayList();
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // count must be set by the caller and must not exceed values.size(), since the loop
        // indexes values up to count - 1.
        buf.writeInt(this.count);
        for (int i = 0; i < this.count; i++) {
            buf.writeLong(((Long) this.values.get(i)).longValue());
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.count = buf.readInt();
        for (int i = 0; i < this.count; i++) {
            this.values.add(Long.valueOf(buf.readLong()));
        }
    }
}
