/*
 * Packet body of an int seatIndex followed by a boolean ready, which readBody decodes in the order
 * writeBody emits them. The no-argument constructor leaves them 0 and false.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ReadyStatusCommand extends Packet {
    public ReadyStatusCommand() {
        super(1560);
    }

    public int seatIndex;
    public boolean ready;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.seatIndex);
        buffer.writeBoolean(this.ready);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.seatIndex = buffer.readInt();
        this.ready = buffer.readBoolean();
    }
}
