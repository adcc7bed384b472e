/*
 * Packet 1572, which restores a table after reconnecting. The body is the table id, a RoomInfo,
 * the player's own TableState and a ready flag, then a counted seat list, then two shorts.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.RoomInfo;
import cn.zalleren.model.TableState;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;

public class MatchReconnectCommand extends Packet {

    /**
     * The constructor creates tableInfo, selfPlayer and seats so that readBody can fill them in
     * place and writeBody never meets null for them.
     */
    public MatchReconnectCommand() {
        super(1572);
        this.tableInfo = new RoomInfo();
        this.selfPlayer = new TableState();
        this.seats = new ArrayList();
    }

    public int tableId;
    public RoomInfo tableInfo;
    public TableState selfPlayer;
    public boolean ready;
    public ArrayList seats;
    public short remainingTables;
    public short phase;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.tableId);
        this.tableInfo.write(buffer);
        this.selfPlayer.write(buffer);
        buffer.writeBoolean(this.ready);
        // The seat count comes before the seats, and remainingTables and phase come after them.
        // The reader therefore has to finish the seat loop before it can read those two shorts.
        buffer.writeShort((short)this.seats.size());

        for(Object seat : this.seats) {
            ((TableState)seat).write(buffer);
        }

        buffer.writeShort(this.remainingTables);
        buffer.writeShort(this.phase);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.tableId = buffer.readInt();
        this.tableInfo.read(buffer);
        this.selfPlayer.read(buffer);
        this.ready = buffer.readBoolean();
        short seatCount = buffer.readShort();

        for(short i = 0; i < seatCount; ++i) {
            TableState seat = new TableState();
            seat.read(buffer);
            // Appends to the list made in the constructor without clearing it.
            this.seats.add(seat);
        }

        this.remainingTables = buffer.readShort();
        this.phase = buffer.readShort();
    }
}
