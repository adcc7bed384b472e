package cn.zalleren.model.protocol.match;

import cn.zalleren.model.UserScore;
import java.util.ArrayList;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchRankListCommand extends Packet {
    public MatchRankListCommand() {
        super(1574);
    }

    public int from;
    public int to;
    public ArrayList ranks = new ArrayList();

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.from);
        buffer.writeInt(this.to);
        for (int i = 0; i < this.ranks.size(); i++) {
            ((UserScore) this.ranks.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.from = buffer.readInt();
        this.to = buffer.readInt();
        // 条目数由区间 [from, to] 决定
        for (int i = 0; i < this.to - this.from + 1; i++) {
            UserScore entry = new UserScore();
            entry.read(buffer);
            this.ranks.add(entry);
        }
    }
}
