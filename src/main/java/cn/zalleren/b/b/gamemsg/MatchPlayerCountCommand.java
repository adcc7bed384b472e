package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchPlayerCountCommand extends Packet {


    public MatchPlayerCountCommand() {
        super(274);
    }

    public byte flag;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeByte(flag);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        flag = reader.readByte();
    }

}
