/*
 * Message 1282 is a short pair count followed by that many pairs of an int key and an int value,
 * kept in a Hashtable.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

import java.util.Hashtable;

/**
 * Int映射消息 - 消息类型1282(0x0502)
 */
public class OnlineCountCommand extends Packet {
    public Hashtable<Integer, Integer> map;

    public OnlineCountCommand() {
        super(1282);
        this.map = new Hashtable();
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // A map of more than 32767 pairs would send a negative count, which readBody treats as
        // empty.
        buf.writeShort((short) this.map.size());
        // Hashtable iteration order is unspecified, so the pairs may go out in any order, and a
        // reader must not rely on their order.
        for (Object key : this.map.keySet()) {
            buf.writeInt(((Integer) key).intValue());
            buf.writeInt(((Integer) this.map.get(key)).intValue());
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        // A duplicate key keeps the last value read. The map is not cleared, so entries accumulate
        // across reads.
        short count = buf.readShort();
        for (int i = 0; count > i; i++) {
            int key = buf.readInt();
            int value = buf.readInt();
            if (this.map.containsKey(Integer.valueOf(key))) {
                this.map.remove(Integer.valueOf(key));
            }

            this.map.put(Integer.valueOf(key), Integer.valueOf(value));
        }
    }
}
