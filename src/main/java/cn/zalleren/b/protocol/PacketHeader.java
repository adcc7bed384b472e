/*
 * Reads and writes a packet header as a size field followed by the command ID, each one int. size
 * starts at 8, equal to SIZE, which the receive loop treats as the smallest legal packet length.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.model.Packable;
import cn.zalleren.model.PacketBuffer;

public final class PacketHeader implements Packable {
    public int size = 8;
    public int id;
    public static final int SIZE = 8;

    public PacketHeader(int cmd) {
        this.id = cmd;
    }

    public PacketHeader(PacketBuffer buffer) {
        this.read(buffer);
    }

    @Override
    public void write(PacketBuffer buffer) {
        buffer.writeInt(this.size);
        buffer.writeInt(this.id);
    }

    @Override
    public void read(PacketBuffer buffer) {
        this.size = buffer.readInt();
        this.id = buffer.readInt();
    }

}
