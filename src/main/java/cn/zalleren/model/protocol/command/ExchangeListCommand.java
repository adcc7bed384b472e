package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型1038(0x040E) 兑换商品列表
 */
public class ExchangeListCommand extends Packet {
    public ArrayList goods = new ArrayList();

    public ExchangeListCommand() {
        super(1038);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.goods.size());
        for (int i = 0; i < this.goods.size(); i++) {
            ((ConfigEntry) this.goods.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            ConfigEntry entry = new ConfigEntry();
            entry.read(buffer);
            this.goods.add(entry);
        }
    }
}
