package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchAwardCommand extends Packet {
    public MatchAwardCommand() {
        super(1566);
    }

    public short rank;
    public int reward;
    public String text;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.rank);
        buffer.writeInt(this.reward);
        buffer.writeString(this.text);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.rank = buffer.readShort();
        this.reward = buffer.readInt();
        this.text = buffer.readString();
    }
}
