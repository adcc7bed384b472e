package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchSignResultCommand extends Packet {
    public MatchSignResultCommand() {
        super(1558);
    }

    public int matchId;
    public byte action; // 0 sign up, else withdraw
    public boolean success;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.matchId);
        buffer.writeByte(this.action);
        buffer.writeByte(this.success ? (byte) -1 : 0);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.matchId = buffer.readInt();
        this.action = buffer.readByte();
        this.success = buffer.readByte() != 0;
    }
}
