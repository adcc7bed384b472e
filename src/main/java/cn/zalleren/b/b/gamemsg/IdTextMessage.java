/*
 * Packet 1812 that pairs an int id with a string, id written first; readBody reads in the same
 * order to stay aligned with the writer.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class IdTextMessage extends Packet {
    public int id;
    public String text;

    public IdTextMessage() {
        super(1812);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(id);
        writer.writeString(text);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        id = reader.readInt();
        text = reader.readString();
    }

}
