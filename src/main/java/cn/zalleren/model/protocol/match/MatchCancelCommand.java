package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchCancelCommand extends Packet {
    public MatchCancelCommand() {
        super(1570);
    }

    public int matchId;
    public String message;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.matchId);
        buffer.writeString(this.message);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.matchId = buffer.readInt();
        this.message = buffer.readString();
    }
}
