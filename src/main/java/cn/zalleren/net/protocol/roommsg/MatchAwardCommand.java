/*
 * Packet 1566, whose body is an int user id, the shorts status and level, an int score and a name
 * string, in that order both ways.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchAwardCommand  extends Packet {
    public MatchAwardCommand() {
        super(1566);
    }

    public int userId;
    public short status;
    public short level;
    public int score;
    /**
     * No default, so name is null until it is assigned or read.
     */
    public String name;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(userId);
        buffer.writeShort(status);
        buffer.writeShort(level);
        buffer.writeInt(score);
        buffer.writeString(name);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        userId = buffer.readInt();
        status = buffer.readShort();
        level = buffer.readShort();
        score = buffer.readInt();
        name = buffer.readString();
    }
}
