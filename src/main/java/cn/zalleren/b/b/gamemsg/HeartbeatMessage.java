/*
 * Packet constructed with ID 272 and no body; neither direction touches the buffer, so the message
 * is just that ID.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class HeartbeatMessage extends Packet {
    public HeartbeatMessage() {
        super(272);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
    }

    @Override
    public void readBody(PacketBuffer reader) {

    }
}
