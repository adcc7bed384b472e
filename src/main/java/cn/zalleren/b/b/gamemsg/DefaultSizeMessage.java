/*
 * Packet 1815 whose four fields take their defaults from GameContext at construction and go on the
 * wire as two ints followed by two shorts.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class DefaultSizeMessage extends Packet {

    public int width;
    public int height;
    public short cellWidth;
    public short cellHeight;

    public DefaultSizeMessage() {
        super(1815);
        // The values are copied here, so later GameContext changes do not reach a message that is
        // already built. The short casts keep only the low 16 bits: a taskId of 70000 becomes
        // 4464.
        this.width = (int) GameContext.userId;
        this.height = GameContext.roomId;
        this.cellWidth = (short) GameContext.taskId;
        this.cellHeight = (short) GameContext.chairId;
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(width);
        writer.writeInt(height);
        writer.writeShort(cellWidth);
        writer.writeShort(cellHeight);
    }

    @Override
    public void readBody(PacketBuffer reader) {

        width = reader.readInt();
        height = reader.readInt();
        cellWidth = reader.readShort();
        cellHeight = reader.readShort();

    }

}
