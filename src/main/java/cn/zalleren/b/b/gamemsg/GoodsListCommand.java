/*
 * Message 1026 is a short count of GoodsItem entries. Each entry is preceded by a short holding
 * its encoded length, so a reader can step over parts of an entry it does not parse.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class GoodsListCommand extends Packet {

    public ArrayList<GoodsItem> entries = new ArrayList<>();

    public GoodsListCommand() {
        super(1026);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeShort((short) entries.size());
        for (int  i=0; i<entries.size(); i++) {

            writer.writeShort((short) 0); // length placeholder, patched once the entry is written
            int beforePosition = writer.getPosition();

            entries.get(i).write(writer);

            int afterPosition = writer.getPosition();

            // This seeks back over the two positions the placeholder took and overwrites it. An
            // entry that wrote 30 positions gets 30 there, and writing then resumes at the entry's
            // end.
            writer.setPosition(beforePosition - 2);
            writer.writeShort((short) (afterPosition - beforePosition));
            writer.setPosition(afterPosition);
        }
    }
    @Override
    public void readBody(PacketBuffer reader) {
        short count = reader.readShort();
        for (short i = 0; i < count; i++) {
            short size = reader.readShort();
            int offset = reader.getPosition();
            GoodsItem entry = new GoodsItem();
            entry.read(reader);
            entries.add(entry);
            // Seeking to offset + size skips anything GoodsItem.read left unread, and it rewinds
            // if the read went past the recorded length.
            reader.setPosition(offset + size);
        }
    }

}
