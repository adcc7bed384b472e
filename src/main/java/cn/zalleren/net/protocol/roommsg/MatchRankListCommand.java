/*
 * Packet 1574, which carries a rank range from..to followed by one UserScore record per rank.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.UserScore;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

public class MatchRankListCommand extends Packet {

    public int from;
    public int to;
    public ArrayList items = new ArrayList();

    public MatchRankListCommand() {
        super(1574);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.from);
        buffer.writeInt(this.to);
        // No count is written. items must hold exactly to - from + 1 entries, because that is how
        // many the reader takes. For example, from 1 and to 10 means 10 records.
        for (int i = 0; i < this.items.size(); i++) {
            UserScore score = (UserScore) this.items.get(i);
            score.write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.from = buffer.readInt();
        this.to = buffer.readInt();
        // 条目数由区间 [from, to] 决定
        for (int i = 0; i < this.to - this.from + 1; i++) {
            UserScore score = new UserScore();
            score.read(buffer);
            // Appends to items without clearing it, so reading twice into one object accumulates
            // entries.
            this.items.add(score);
        }
    }
}
