/*
 * Packet 1552, which holds a packed timestamp and a map of int keys to long values. The map is
 * sent as a short count followed by that many key and value pairs.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

import java.util.Date;
import java.util.Hashtable;

public class SignedMatchListCommand extends Packet {
    public long packedTime;
    /**
     * Keys must be Integer and values Long, because writeBody casts them to those types.
     */
    public Hashtable values = new Hashtable();

    public SignedMatchListCommand() {
        super(1552);
    }

    // packedTime 按十进制 yyyyMMddHHmmss 打包
    public Date toDate() {
        long packed = this.packedTime;
        // Each % 100 takes the two lowest decimal digits and each / 100 drops them, so the fields
        // come off from seconds upward. Only the last step keeps four digits, for the year.
        long second = packed % 100L;
        packed /= 100L;
        long minute = packed % 100L;
        packed /= 100L;
        long hour = packed % 100L;
        packed /= 100L;
        long day = packed % 100L;
        packed /= 100L;
        long month = packed % 100L;
        packed /= 100L;
        long year = packed % 10000L;
        // Uses the Date(year - 1900, month - 1, ...) constructor, which interprets the fields in
        // the default time zone.
        return new Date((int) year - 1900, (int) month - 1, (int) day, (int) hour, (int) minute, (int) second);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeLong(this.packedTime);
        buffer.writeShort((short) this.values.size());
        // Hashtable iteration order is unspecified, so the pairs may go out in any order. The
        // reader does not depend on their order.
        for (Object key : this.values.keySet()) {
            buffer.writeInt((Integer) key);
            buffer.writeLong((Long) this.values.get(key));
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.packedTime = buffer.readLong();
        short count = buffer.readShort();

        for (short i = 0; i < count; ++i) {
            int key = buffer.readInt();
            long value = buffer.readLong();

            // When a key appears twice, the later value replaces the earlier one.
            if (this.values.containsKey(key)) {
                this.values.remove(key);
            }

            this.values.put(key, value);
        }
    }
}
