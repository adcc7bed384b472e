/*
 * Packet for ID 0 with an empty body, so reading or writing it consumes only the header.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.model.PacketBuffer;

public class EmptyCommand0 extends Packet
{
    public EmptyCommand0() {
        super(CommandCodes.COMMAND_0);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
    }

    @Override
    public void readBody(PacketBuffer buffer) {
    }
}
