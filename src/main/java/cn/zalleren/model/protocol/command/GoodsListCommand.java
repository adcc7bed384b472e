package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型1026(0x0402) 商品列表；请求时为空列表。每件商品前有 2 字节长度，同 OffsetRangeListMessage
 */
public class GoodsListCommand extends Packet {
    public ArrayList goods = new ArrayList();

    public GoodsListCommand() {
        super(1026);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.goods.size());
        for (int i = 0; i < this.goods.size(); i++) {
            buffer.writeShort((short) 0);
            int start = buffer.getPosition();
            ((GoodsItem) this.goods.get(i)).write(buffer);
            int end = buffer.getPosition();
            buffer.setPosition(start - 2);
            buffer.writeShort((short) (end - start));
            buffer.setPosition(end);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            short size = buffer.readShort();
            int start = buffer.getPosition();
            GoodsItem item = new GoodsItem();
            item.read(buffer);
            this.goods.add(item);
            buffer.setPosition(start + size);
        }
    }
}
