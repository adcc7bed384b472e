/*
 * Packet of type 1025 carrying a price ceiling and a list of PropInfo entries. The constructors
 * build the list directly or filter it by a minimum price, and track the highest price seen. On
 * the wire the body is maxPrice, an entry count, then each entry behind a two-byte length.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.PropInfo;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

/**
 * 消息类型1025(0x0401)
 */
public class ItemList extends Packet {
    /**
     * Set only by the constructors; writeBody sends items.size() instead, and readBody leaves this
     * field unchanged.
     */
    public short count;
    public ArrayList items;
    public int maxPrice;

    public ItemList() {
        super(1025);
        this.maxPrice = 0;
        this.count = 0;
        this.items = new ArrayList();
    }

    public ItemList(ArrayList items) {
        super(1025);
        this.maxPrice = 0;
        this.items = items;
        // The size is cast to short, so lists longer than 32767 entries wrap to a wrong count.
        this.count = (short) items.size();

        // maxPrice stays 0 when the list is empty or every price is zero or negative.
        for (int i = 0; i < items.size(); i++) {
            if (((PropInfo) items.get(i)).price > this.maxPrice) {
                this.maxPrice = ((PropInfo) items.get(i)).price;
            }
        }
    }

    /**
     * An entry is kept only when its price is strictly above minPrice, but maxPrice is taken over
     * every input entry, so it can exceed every kept price.
     */
    public ItemList(ArrayList props, int minPrice) {
        super(1025);
        this.maxPrice = 0;
        this.items = new ArrayList();

        for (int i = 0; i < props.size(); i++) {
            PropInfo prop = (PropInfo) props.get(i);
            if (prop.price > minPrice) {
                this.items.add(prop);
            }

            if (prop.price > this.maxPrice) {
                this.maxPrice = prop.price;
            }
        }

        this.count = (short) this.items.size();
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.maxPrice);
        buf.writeShort((short) this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            PropInfo prop = (PropInfo) this.items.get(i);
            // 先写占位长度，写完条目后回填实际长度
            buf.writeShort((short) 0);
            // startPos is just past the placeholder, so the length slot sits at startPos - 2; if
            // prop.write adds 12 bytes, 12 is written there and the position returns to endPos.
            int startPos = buf.getPosition();
            prop.write(buf);
            int endPos = buf.getPosition();
            buf.setPosition(startPos - 2);
            buf.writeShort((short) (endPos - startPos));
            buf.setPosition(endPos);
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.maxPrice = buf.readInt();
        short itemCount = buf.readShort();

        for (int i = 0; itemCount > i; i++) {
            short itemSize = buf.readShort();
            int startPos = buf.getPosition();
            PropInfo prop = new PropInfo();
            prop.read(buf);
            // Jumping to startPos + itemSize skips any bytes PropInfo.read did not consume,
            // keeping the next entry aligned.
            buf.setPosition(startPos + itemSize);
            this.items.add(prop);
        }
    }
}
