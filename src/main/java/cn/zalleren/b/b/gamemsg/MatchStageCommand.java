/*
 * Message 513 is an int type, then a short count and that many ScheduleInfo entries, each of which
 * encodes itself.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.ScheduleInfo;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

/**
 * 消息类型513(0x0201)
 */
public class MatchStageCommand extends Packet {
    public ArrayList entries;
    public int type;

    /**
     * The default type is 0.
     */
    public MatchStageCommand() {
        this(0);
    }

    public MatchStageCommand(int type) {
        super(513);
        this.entries = new ArrayList();
        this.type = type;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.type);
        // The size is narrowed to short, so more than 32767 entries would send a negative count,
        // and a reader would load none of them.
        buf.writeShort((short) this.entries.size());
        for (int i = 0; i < this.entries.size(); i++) {
            ((ScheduleInfo) this.entries.get(i)).write(buf);
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.type = buf.readInt();
        short count = buf.readShort();
        for (int i = 0; count > i; i++) {
            ScheduleInfo entry = new ScheduleInfo();
            entry.read(buf);
            // Entries are appended without clearing the list, as in the other list messages here.
            this.entries.add(entry);
        }
    }
}
