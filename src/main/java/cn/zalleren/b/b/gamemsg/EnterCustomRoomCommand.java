/*
 * Message 1813 sends a room id as an int, then its name in the writeString form, and reads both
 * back in the same order. name is null until it is set.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class EnterCustomRoomCommand extends Packet {
    public int id;
    public String name;

    public EnterCustomRoomCommand() {
        super(1813);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(id);
        writer.writeString(name);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        id = reader.readInt();
        name = reader.readString();
    }

}
