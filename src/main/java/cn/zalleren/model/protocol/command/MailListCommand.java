package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型517(0x0205) 邮件列表
 */
public class MailListCommand extends Packet {
    public int count;
    public ArrayList mails = new ArrayList();

    public MailListCommand() {
        super(517);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.count);
        for (int i = 0; i < this.count; i++) {
            ((MessageRecord) this.mails.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.count = buffer.readInt();
        for (int i = 0; i < this.count; i++) {
            MessageRecord mail = new MessageRecord();
            mail.read(buffer);
            this.mails.add(mail);
        }
    }
}
