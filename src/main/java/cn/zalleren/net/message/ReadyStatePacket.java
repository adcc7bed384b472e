/*
 * Sends one seat's ready flag as a byte seat index followed by a boolean, read back in the same
 * order it is written.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ReadyStatePacket extends Packet {

    public byte seatIndex;
    public boolean ready;

    public ReadyStatePacket() {
        super(5385);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeByte(this.seatIndex);
        buffer.writeBoolean(this.ready);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.seatIndex = buffer.readByte();
        this.ready = buffer.readBoolean();
    }
}
