/*
 * Bodiless packet 1800: writing adds no bytes and reading consumes none, so its only data is the
 * ID given to super.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class ExitMessage extends Packet {


    public ExitMessage() {
        super(1800);
    }

    @Override
    public void writeBody(PacketBuffer writer) {

    }

    @Override
    public void readBody(PacketBuffer reader) {

    }

}
