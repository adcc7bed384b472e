/*
 * Message 1039 carries one string in the ShortString form, sent from text and read back into it.
 * text is null until it is assigned.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class CloudConfigCommand extends Packet {


    public CloudConfigCommand(){
        super(1039);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeShortString(text);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        text = reader.readShortString();
    }

    public String text;
}
