package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.Notice;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型1029(0x0405) 公告列表
 */
public class NoticeListCommand extends Packet {
    public ArrayList notices = new ArrayList();

    public NoticeListCommand() {
        super(1029);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.notices.size());
        for (int i = 0; i < this.notices.size(); i++) {
            ((Notice) this.notices.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            Notice entry = new Notice();
            entry.read(buffer);
            this.notices.add(entry);
        }
    }
}
