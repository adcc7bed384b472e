package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.TableState;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

public class MatchGameStartCommand extends Packet {
    public MatchGameStartCommand() {
        super(1563);
    }

    public short fromSeat;
    public short toSeat;
    public int startIndex;
    public int endIndex;
    public ArrayList seats = new ArrayList();

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.fromSeat);
        buffer.writeShort(this.toSeat);
        buffer.writeInt(this.startIndex);
        buffer.writeInt(this.endIndex);
        buffer.writeShort((short)this.seats.size());

        for(Object seat : this.seats){
            ((TableState)seat).write(buffer);
        }

    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.fromSeat = buffer.readShort();
        this.toSeat = buffer.readShort();
        this.startIndex = buffer.readInt();
        this.endIndex = buffer.readInt();
        short seatCount = buffer.readShort();

        for(short i = 0; i < seatCount; ++i) {
            TableState seat = new TableState();
            seat.read(buffer);
            this.seats.add(seat);
        }

    }
}
