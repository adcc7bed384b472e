package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class UpdateCommand extends Packet {

    public int id;
    public String nickname;
    public Boolean enabled;
    public String token;
    public String account;

    public UpdateCommand() {
        super(3);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(id);
        writer.writeString(nickname);
        writer.writeByte((byte) (enabled ? 1 : 0));
        writer.writeString(token);
        writer.writeShortString(account);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        id = reader.readInt();
        nickname = reader.readString();
        enabled = reader.readByte() == 1;
        token = reader.readString();
        account = reader.readShortString();
    }
}
