/*
 * Carries one int score as a Packet body. Build it with the score to send, or build it empty and
 * let readBody fill it.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ScoreCommand extends Packet {
    public ScoreCommand() {
        super(1557);
    }

    public int score;

    public ScoreCommand(int score) {
        super(1557);
        this.score = score;
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(score);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        score = buffer.readInt();
    }
}
