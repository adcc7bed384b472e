/*
 * Chat packet 1817 that pairs a room id and a user id with a text body. Both ints come before the
 * string, and readBody mirrors writeBody's order so the fields line up.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ChatMessage extends Packet {


    public ChatMessage() {
        super(1817);
    }

    public int roomId;
    public int userId;
    public String content;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(roomId);
        writer.writeInt(userId);
        writer.writeString(content);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        roomId = reader.readInt();
        userId = reader.readInt();
        content = reader.readString();
    }

}
