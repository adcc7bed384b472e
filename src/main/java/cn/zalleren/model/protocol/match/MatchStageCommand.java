package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchStageCommand extends Packet {
    public MatchStageCommand() {
        super(513);
    }

    public byte stageType;
    public short stage;
    public short round;
    public short roundCount;
    public String stageName;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeByte(this.stageType);
        buffer.writeShort(this.stage);
        buffer.writeShort(this.round);
        buffer.writeShort(this.roundCount);
        buffer.writeString(this.stageName);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.stageType = buffer.readByte();
        this.stage = buffer.readShort();
        this.round = buffer.readShort();
        this.roundCount = buffer.readShort();
        this.stageName = buffer.readString();
    }
}
