/*
 * Message 517 is an int count followed by that many MessageRecord entries, each of which writes
 * and reads its own body.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

/**
 * 消息类型517(0x0205)
 */
public class MailListCommand extends Packet {
    public int count;
    /**
     * This is a raw list: only MessageRecord elements pass the cast in writeBody.
     */
    public ArrayList mails;

    public MailListCommand() {
        super(517);
        // The list is created here, and readBody only ever appends to it.
        this.mails = new ArrayList();
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // count, not mails.size(), decides how many records are written. mails must hold at
        // least count MessageRecord entries.
        buf.writeInt(this.count);
        for (int i = 0; i < this.count; i++) {
            ((MessageRecord) this.mails.get(i)).write(buf);
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        // Records are appended without clearing mails, so reading twice into one instance
        // accumulates them.
        this.count = buf.readInt();
        for (int i = 0; i < this.count; i++) {
            MessageRecord record = new MessageRecord();
            record.read(buf);
            this.mails.add(record);
        }
    }
}
