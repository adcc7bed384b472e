/*
 * Packet 1563, which sends the game index, game count and score values, followed by a counted list
 * of TableState seats.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.TableState;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

public class MatchGameStartCommand extends Packet {
    public MatchGameStartCommand() {
        super(1563);
    }

    public short gameIndex;
    public short gameCount;
    public int baseScore;
    public int scoreLimit;
    /**
     * A raw list in which every element must be a TableState, or writeBody throws
     * ClassCastException. readBody appends to it without clearing it first.
     */
    public ArrayList seats = new ArrayList();

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.gameIndex);
        buffer.writeShort(this.gameCount);
        buffer.writeInt(this.baseScore);
        buffer.writeInt(this.scoreLimit);
        // The seat count goes first so that readBody knows how many TableState records follow.
        buffer.writeShort((short)this.seats.size());

        for(Object seat : this.seats){
            ((TableState)seat).write(buffer);
        }

    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.gameIndex = buffer.readShort();
        this.gameCount = buffer.readShort();
        this.baseScore = buffer.readInt();
        this.scoreLimit = buffer.readInt();
        // The loop runs seatCount times. A count of zero leaves seats as it was.
        short seatCount = buffer.readShort();

        for(short i = 0; i < seatCount; ++i) {
            TableState seat = new TableState();
            seat.read(buffer);
            this.seats.add(seat);
        }

    }
}
