package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchExitCommand extends Packet {
    public MatchExitCommand() {
        super(1561);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
    }

    @Override
    public void readBody(PacketBuffer buffer) {
    }
}
