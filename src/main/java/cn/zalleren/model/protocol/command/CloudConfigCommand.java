package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1039(0x040F) 云端配置，"键:值;键:值"
 */
public class CloudConfigCommand extends Packet {
    public String config = "";

    public CloudConfigCommand() {
        super(1039);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShortString(this.config);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.config = buffer.readShortString();
    }
}
