/*
 * Message 1537 carries two ints, x then y, written and read in that order.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class EnterRoomCommand extends Packet {


    /**
     * The no-argument form leaves x and y at 0 until readBody fills them.
     */
    public EnterRoomCommand() {
        super(1537);
    }


    public EnterRoomCommand(int x, int y) {
        super(1537);
        this.x = x;
        this.y = y;
    }

    public int x;
    public int y;

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeInt(x);
        writer.writeInt(y);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        x = reader.readInt();
        y = reader.readInt();

    }

}
