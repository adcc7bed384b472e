/*
 * Packet 521 holding three ints and a string, laid out on the wire as type, count, label, amount.
 * readBody must consume the fields in exactly this order, or every later field shifts.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ChangeInfoMessage extends Packet {


    public int type;
    public int count;
    public String label;
    public int amount;

    public ChangeInfoMessage() {
        super(521);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(type);
        writer.writeInt(count);
        writer.writeString(label);
        writer.writeInt(amount);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        type = reader.readInt();
        count = reader.readInt();
        label = reader.readString();
        amount = reader.readInt();
    }

}
