/*
 * Message 256 has an empty body: the header alone identifies it, so writeBody and readBody touch
 * no bytes.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class TableRefreshCommand extends Packet {


    public TableRefreshCommand() {
        super(256);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
    }

    @Override
    public void readBody(PacketBuffer reader) {
    }

}
