/*
 * Packet 769 with an empty body: writeBody and readBody both do nothing, so the ID passed to super
 * is all it supplies.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class EmptyResponseMessage extends Packet {
    public EmptyResponseMessage() {
        super(769);
    }

    @Override
    public void writeBody(PacketBuffer writer) {

    }

    @Override
    public void readBody(PacketBuffer reader) {

    }
}
