/*
 * Base class for every protocol message. It holds a header built from the command ID and routes
 * Packable read and write to the body methods only. Callers handle the header separately:
 * sendCommand writes it first, and CommandFactory has already read it.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.model.Packable;
import cn.zalleren.model.PacketBuffer;

/**
 * 命令javabean
 */
public abstract class Packet implements CommandCodes, Packable
{
    public PacketHeader header;

    public Packet(int cmd) {
        this.header = new PacketHeader(cmd);
    }

    public abstract void writeBody(PacketBuffer buffer);

    public abstract void readBody(PacketBuffer buffer);

    @Override
    public void write(PacketBuffer buffer) {
        this.writeBody(buffer);
    }

    @Override
    public void read(PacketBuffer buffer) {
        this.readBody(buffer);
    }
}
