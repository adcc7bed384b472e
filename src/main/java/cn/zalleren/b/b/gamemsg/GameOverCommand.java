/*
 * Message 1797 carries three parallel int arrays: a short count, then each id paired with its
 * weight, then all the extras in a second pass.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class GameOverCommand extends Packet {


    public GameOverCommand() {
        super(1797);
    }

    public int[] ids, extras, weights;

    @Override
    public void writeBody(PacketBuffer writer) {
        // ids.length sets the count, so weights and extras must be at least that long, or the
        // loops throw ArrayIndexOutOfBoundsException.
        writer.writeShort((short) ids.length);
        for (short i = 0; i < ids.length; i++) {
            writer.writeInt(ids[i]);
            writer.writeInt(weights[i]);
        }
        // For a count of 2 the body runs: count, id0, weight0, id1, weight1, extra0, extra1.
        for (int i = 0; i < ids.length; i++) {
            writer.writeInt(extras[i]);
        }
    }

    @Override
    public void readBody(PacketBuffer reader) {
        short count = reader.readShort();
        ids = new int[count];
        weights = new int[count];
        extras = new int[count];

        for (short i = 0; i < count; i++) {
            ids[i] = reader.readInt();
            weights[i] = reader.readInt();
        }
        for (int i = 0; i < count; i++) {
            extras[i] = reader.readInt();
        }
    }

}
