/*
 * Packet 1811 describing a room configuration: a title, three int limits and two more strings.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class RoomConfigMessage extends Packet {

    public String title;
    public int minPlayers;
    public int maxPlayers;
    public int timeout;
    public String description;
    public String extra;


    public RoomConfigMessage() {
        super(1811);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        // The wire order is string, int, int, int, string, string. readBody mirrors it field by
        // field, so any field that is added or reordered must change identically in both methods.
        writer.writeString(title);
        writer.writeInt(minPlayers);
        writer.writeInt(maxPlayers);
        writer.writeInt(timeout);
        writer.writeString(description);
        writer.writeString(extra);
    }
    @Override
    public void readBody(PacketBuffer reader) {
        title = reader.readString();
        minPlayers = reader.readInt();
        maxPlayers = reader.readInt();
        timeout = reader.readInt();
        description = reader.readString();
        extra = reader.readString();
    }

}
