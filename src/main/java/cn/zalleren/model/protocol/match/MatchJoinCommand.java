package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchJoinCommand extends Packet {
    public MatchJoinCommand() {
        super(1560);
    }

    public int matchId;
    public boolean accept;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.matchId);
        buffer.writeBoolean(this.accept);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.matchId = buffer.readInt();
        this.accept = buffer.readBoolean();
    }
}
