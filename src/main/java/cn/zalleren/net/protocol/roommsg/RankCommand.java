/*
 * Carries one int rank as a Packet body. The only constructor takes no arguments, so callers set
 * rank directly before sending.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class RankCommand extends Packet {
    public RankCommand() {
        super(1569);
    }

    public int rank;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.rank);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.rank = buffer.readInt();
    }
}
