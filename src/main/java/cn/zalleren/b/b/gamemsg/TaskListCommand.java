/*
 * Message 520 carries a list of TaskEntry records: a four-byte count followed by each entry in its
 * own encoding, written and read in list order.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.TaskEntry;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class TaskListCommand extends Packet {


    public ArrayList<TaskEntry> items = new ArrayList<>();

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
        // Entries are appended without clearing items first; a count of zero or less reads nothing
        // more.
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            TaskEntry entry = new TaskEntry();
            entry.read(reader);
            items.add(entry);
        }
    }

}
