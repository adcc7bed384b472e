/*
 * Packet 1799 with no payload; both serialization hooks are empty, so its only data is the ID
 * handed to Packet.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class PingMessage extends Packet {
    public PingMessage() {
        super(1799);
    }


    @Override
    public void writeBody(PacketBuffer writer) {

    }

    @Override
    public void readBody(PacketBuffer reader) {

    }
}
