package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型3(0x0003) 自动升级：强制与否、下载地址、说明
 */
public class UpdateCommand extends Packet {
    public Boolean forced = false;
    public String url = "";
    public String description = "";

    public UpdateCommand() {
        super(3);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeByte((byte) (this.forced ? 1 : 0));
        buffer.writeString(this.url);
        buffer.writeShortString(this.description);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.forced = buffer.readByte() == 1;
        this.url = buffer.readString();
        this.description = buffer.readShortString();
    }
}
