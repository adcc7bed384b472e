/*
 * Carries one int level as a Packet body. The no-argument constructor is for receiving, where
 * readBody fills level, and the int constructor is for sending.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class LevelCommand extends Packet {
    public LevelCommand() {
        super(1554);
    }

    public int level;

    public LevelCommand(int level) {
        super(1554);
        this.level = level;
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.level);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.level = buffer.readInt();
    }
}
