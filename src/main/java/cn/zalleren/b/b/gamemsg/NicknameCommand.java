/*
 * Message 273 carries one string in the writeString form. text starts as "", so an unset text goes
 * out as an empty string.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class NicknameCommand extends Packet {


    public NicknameCommand() {
        super(273);
    }

    public String text = "";

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeString(text);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        text = reader.readString();
    }


}
