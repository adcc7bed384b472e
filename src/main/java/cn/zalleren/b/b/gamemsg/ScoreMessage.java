/*
 * Packet 1814 carrying score, bonus and total as ints, followed by a note string. total is sent as
 * stored and is never computed from score and bonus here; readBody reads the same four fields in
 * the same order.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ScoreMessage extends Packet {


    public int score;
    public int bonus;
    public int total;
    public String note;

    public ScoreMessage() {
        super(1814);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(score);
        writer.writeInt(bonus);
        writer.writeInt(total);
        writer.writeString(note);
    }
    @Override
    public void readBody(PacketBuffer reader) {
        score = reader.readInt();
        bonus = reader.readInt();
        total = reader.readInt();
        note = reader.readString();
    }

}
