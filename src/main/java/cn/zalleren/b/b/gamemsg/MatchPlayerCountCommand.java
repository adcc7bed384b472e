/*
 * Message 274 carries one signed byte, so counts above 127 wrap: 200 is read back as -56.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchPlayerCountCommand extends Packet {


    public MatchPlayerCountCommand() {
        super(274);
    }

    public byte count;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeByte(count);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        count = reader.readByte();
    }

}
