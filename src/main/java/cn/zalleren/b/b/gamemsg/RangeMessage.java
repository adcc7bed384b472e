/*
 * Packet 1809 that sends a start and an end as two ints, start first.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class RangeMessage extends Packet {


    /**
     * Unless they are changed, a new instance sends start 0 and end Integer.MAX_VALUE
     * (2147483647).
     */
    public int start = 0;
    public int end = Integer.MAX_VALUE;

    public RangeMessage() {
        super(1809);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(start);
        writer.writeInt(end);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        start = reader.readInt();
        end = reader.readInt();
    }

}
