/*
 * Message 1038 is a short count followed by that many ConfigEntry records, each of which writes
 * and reads itself.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class ExchangeListCommand extends Packet {

    public ArrayList<ConfigEntry> records = new ArrayList<>();

    public ExchangeListCommand() {
        super(1038);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        // The size is cast to short, so more than 32767 records would send a negative count, which
        // readBody treats as no records.
        writer.writeShort((short) records.size());
        for (ConfigEntry entry : records) {
            entry.write(writer);
        }
    }

    @Override
    public void readBody(PacketBuffer reader) {
        short count = reader.readShort();
        for (short i = 0; i < count; i++) {
            ConfigEntry entry = new ConfigEntry();
            entry.read(reader);
            // Records are appended to the existing list, so a second read adds to the first one.
            records.add(entry);
        }
    }

}
