/*
 * Carries one seat's state at a table: identifiers and turn data, the current bet, two card
 * arrays, then chips, round and total bet. readBody mirrors writeBody field for field, so
 * reordering either side shifts every field after the change.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class SeatInfoPacket extends Packet {

    public short tableId;
    public byte seat;
    public byte turn;
    public byte position;
    public boolean dealer = false;
    public int bet;
    /**
     * cards and extraCards start null, unlike the empty-array defaults in RoundEndPacket.
     */
    public byte[] cards;
    public byte[] extraCards;
    public int chips;
    public int round;
    public int totalBet;

    public SeatInfoPacket() {
        super(5381);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.tableId);
        buffer.writeByte(this.seat);
        buffer.writeByte(this.turn);
        buffer.writeByte(this.position);
        buffer.writeBoolean(this.dealer);
        buffer.writeInt(this.bet);
        // The two card arrays sit between bet and chips on the wire, so the three trailing ints
        // are found only after both arrays are consumed.
        buffer.writeBytes(this.cards);
        buffer.writeBytes(this.extraCards);
        buffer.writeInt(this.chips);
        buffer.writeInt(this.round);
        buffer.writeInt(this.totalBet);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.tableId = buffer.readShort();
        this.seat = buffer.readByte();
        this.turn = buffer.readByte();
        this.position = buffer.readByte();
        this.dealer = buffer.readBoolean();
        this.bet = buffer.readInt();
        this.cards = buffer.readByteArray();
        this.extraCards = buffer.readByteArray();
        this.chips = buffer.readInt();
        this.round = buffer.readInt();
        this.totalBet = buffer.readInt();
    }
}
