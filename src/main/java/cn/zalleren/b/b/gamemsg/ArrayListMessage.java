/*
 * Serializes a counted list of LoginInfo records under packet ID 519: an int count comes first,
 * then each entry is written by its own write method in list order.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.LoginInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class ArrayListMessage extends Packet {


    /**
     * readBody appends to this list without clearing it, so an instance that is read twice keeps
     * the earlier entries.
     */
    public ArrayList<LoginInfo> entries = new ArrayList();
    public int count;

    public ArrayListMessage() {
        super(519);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        // The loop is driven by count, not by entries.size(), so count must not exceed the list
        // size.
        writer.writeInt(count);
        for (int i = 0; i < count; i++) {
            entries.get(i).write(writer);
        }
    }

    @Override
    public void readBody(PacketBuffer reader) {
        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            LoginInfo entry = new LoginInfo();
            entry.read(reader);
            entries.add(entry);
        }
    }

}
