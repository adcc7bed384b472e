/*
 * Packet 276 carrying a single name string, written with writeString and read back with the
 * matching readString.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class NameMessage extends Packet {


    public NameMessage() {
        super(276);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeString(name);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        name = reader.readString();
    }

    public String name;
}
