/*
 * Packet 1570, whose body is an int matchId, a long amount and a string label.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchCancelCommand extends Packet {

    public int matchId;
    public long amount;
    /**
     * No default, so label is null until it is set or read.
     */
    public String label;

    public MatchCancelCommand() {
        super(1570);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(matchId);
        buffer.writeLong(amount);
        buffer.writeString(label);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        matchId = buffer.readInt();
        amount = buffer.readLong();
        label = buffer.readString();
    }
}
