package cn.zalleren.b.protocol;

import cn.zalleren.model.PacketBuffer;

/**
 * ID 2 message with no body. Only the 8-byte header goes over the wire.
 */
public class EmptyCommand2 extends Packet
{
    public EmptyCommand2() {
        super(CommandCodes.COMMAND_2);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
    }

    @Override
    public void readBody(PacketBuffer buffer) {
    }


}
