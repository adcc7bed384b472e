package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型273(0x0111) 新昵称
 */
public class NicknameCommand extends Packet {
    public String name = "";

    public NicknameCommand() {
        super(273);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeString(this.name);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.name = buffer.readString();
    }
}
