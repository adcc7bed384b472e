/*
 * Sent under CommandCodes.COMMAND_2. Both body hooks are empty, so decoding one consumes nothing
 * after the header.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.model.PacketBuffer;

/**
 * ID 2 message with no body. Only the 8-byte header goes over the wire.
 */
public class LogoutCommand extends Packet
{
    public LogoutCommand() {
        super(CommandCodes.COMMAND_2);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
    }

    @Override
    public void readBody(PacketBuffer buffer) {
    }


}
