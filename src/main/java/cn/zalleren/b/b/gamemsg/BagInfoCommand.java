/*
 * Carries one ItemBag as message 1027. The bag writes and reads its own body, so this class only
 * decides which instance is used.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.ItemBag;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1027(0x0403)
 */
public class BagInfoCommand extends Packet {
    public ItemBag items;

    public BagInfoCommand() {
        super(1027);
        this.items = new ItemBag();
    }

    /**
     * The bag is kept by reference, so any changes made to it before writeBody are the ones sent.
     */
    public BagInfoCommand(ItemBag items) {
        super(1027);
        this.items = items;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        this.items.write(buf);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        // readBody replaces items with a fresh ItemBag, so a bag passed to the constructor is not
        // filled in place.
        this.items = new ItemBag();
        this.items.read(buf);
    }
}
