/*
 * Packet 1561 with an empty body. writeBody emits nothing and readBody consumes nothing, so only
 * the type code travels.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchExitCommand extends Packet {
    public MatchExitCommand() {
        super(1561);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {

    }

    @Override
    public void readBody(PacketBuffer buffer) {

    }
}
