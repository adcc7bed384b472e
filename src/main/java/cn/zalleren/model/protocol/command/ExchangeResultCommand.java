package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1035(0x040B) 兑换结果，0 为成功
 */
public class ExchangeResultCommand extends Packet {
    public int result;

    public ExchangeResultCommand() {
        super(1035);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.result);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.result = buffer.readInt();
    }
}
