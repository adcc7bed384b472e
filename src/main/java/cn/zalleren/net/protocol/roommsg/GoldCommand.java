/*
 * Carries one int gold value as a Packet body, and writeBody and readBody use the same single int.
 * Build it with the value to send, or build it empty and let readBody fill it.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class GoldCommand extends Packet {
    public GoldCommand() {
        super(1553);
    }

    public int gold;

    public GoldCommand(int gold) {
        super(1553);
        this.gold = gold;
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.gold);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.gold = buffer.readInt();
    }
}
