/*
 * Message 1034 is a short count followed by that many ItemInfo records back to back, with no
 * per-entry length. Each ItemInfo must therefore read exactly what it wrote.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class GoodsPaymentListCommand extends Packet {


    public ArrayList<ItemInfo> items = new ArrayList<>();

    public GoodsPaymentListCommand() {
        super(1034);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeShort((short) items.size());
        for (ItemInfo entry : items) {
            entry.write(writer);
        }
    }

    @Override
    public void readBody(PacketBuffer reader) {
        short count = reader.readShort();
        for (short i = 0; i < count; i++) {
            ItemInfo entry = new ItemInfo();
            entry.read(reader);
            // Entries are appended, so reading a second time into the same instance keeps the
            // first list.
            items.add(entry);
        }
    }

}
