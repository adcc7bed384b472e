/*
 * Packet 1558, whose body is an int match id, a kind byte and an enabled flag sent as one byte.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchSignResultCommand extends Packet{
    public static final int VALUE_FALSE = 0;
    public static final int VALUE_TRUE = 1;

    public int matchId;
    public byte kind;
    public boolean enabled;

    public MatchSignResultCommand() {
        super(1558);
    }

    public MatchSignResultCommand(int matchId) {
        super(1558);
        this.matchId = matchId;
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.matchId);
        buffer.writeByte(this.kind);
        // true is written as byte -1 and false as 0. readBody treats any nonzero byte as true, so
        // both values round-trip.
        buffer.writeByte(this.enabled? (byte)-1: 0);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.matchId = buffer.readInt();
        this.kind = buffer.readByte();
        this.enabled = buffer.readByte() != 0;
    }
}
