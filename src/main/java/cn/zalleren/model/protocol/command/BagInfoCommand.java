package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.ItemBag;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1027(0x0403) 背包：道具ID到数量
 */
public class BagInfoCommand extends Packet {
    public ItemBag bag = new ItemBag();

    public BagInfoCommand() {
        super(1027);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        this.bag.write(buffer);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.bag = new ItemBag();
        this.bag.read(buffer);
    }
}
