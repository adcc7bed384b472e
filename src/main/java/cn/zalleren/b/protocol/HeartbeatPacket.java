/*
 * Heartbeat identified only by CommandCodes.COMMAND_1; readBody consumes nothing, matching the
 * empty writeBody.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.model.PacketBuffer;

//心跳包
public class HeartbeatPacket extends Packet
{
    public HeartbeatPacket() {
        super(CommandCodes.COMMAND_1);
    }

    /**
     * No body. The heartbeat packet is only the 8-byte header.
     */
    @Override
    public void writeBody(PacketBuffer buffer) {
    }

    @Override
    public void readBody(PacketBuffer buffer) {
    }
}
