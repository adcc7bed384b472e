/*
 * Message 4103 carries one four-byte int, version, in the same slot both ways. A new instance
 * starts from the local chair id unless readBody overwrites it.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型4103(0x1007)
 */
public class TableReconnectCommand extends Packet {
    public int version;

    /**
     * version copies GameContext.chairId at construction. Later changes to chairId do not affect an
     * existing instance.
     */
    public TableReconnectCommand() {
        super(4103);
        this.version = GameContext.chairId;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.version);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.version = buf.readInt();
    }
}
