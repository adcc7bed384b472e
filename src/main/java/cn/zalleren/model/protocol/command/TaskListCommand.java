package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.TableEntry;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型520(0x0208) 任务列表；ID 为负的任务表示删除
 */
public class TaskListCommand extends Packet {
    public ArrayList tasks = new ArrayList();

    public TaskListCommand() {
        super(520);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.tasks.size());
        for (int i = 0; i < this.tasks.size(); i++) {
            ((TableEntry) this.tasks.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            TableEntry entry = new TableEntry();
            entry.read(buffer);
            this.tasks.add(entry);
        }
    }
}
