package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型1034(0x040A) 商品的支付方式列表
 */
public class GoodsPaymentListCommand extends Packet {
    public ArrayList payments = new ArrayList();

    public GoodsPaymentListCommand() {
        super(1034);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.payments.size());
        for (int i = 0; i < this.payments.size(); i++) {
            ((ItemInfo) this.payments.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            ItemInfo entry = new ItemInfo();
            entry.read(buffer);
            this.payments.add(entry);
        }
    }
}
