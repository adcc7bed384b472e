/*
 * Message 3 carries an id, two strings, a flag byte and a short string, written and read in that
 * order. The flag goes out as 1 or 0 and reads back as true only for 1. writeBody unboxes forced,
 * so it must not be null when encoding.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class UpdateCommand extends Packet {

    public int id;
    public String nickname;
    public Boolean forced;
    public String url;
    public String description;

    public UpdateCommand() {
        super(3);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(id);
        writer.writeString(nickname);
        writer.writeByte((byte) (forced ? 1 : 0));
        writer.writeString(url);
        writer.writeShortString(description);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        id = reader.readInt();
        nickname = reader.readString();
        forced = reader.readByte() == 1;
        url = reader.readString();
        description = reader.readShortString();
    }
}
