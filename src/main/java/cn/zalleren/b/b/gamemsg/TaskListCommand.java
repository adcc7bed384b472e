package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.TableEntry;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class TaskListCommand extends Packet {


    public ArrayList<TableEntry> items = new ArrayList<>();

    public TaskListCommand() {
        super(520);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            items.get(i).write(writer);
        }
    }

    @Override
    public void readBody(PacketBuffer reader) {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            TableEntry entry = new TableEntry();
            entry.read(reader);
            items.add(entry);
        }
    }

}
