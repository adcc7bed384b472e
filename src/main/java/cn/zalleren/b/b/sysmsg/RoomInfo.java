/*
 * Packet of type 4351 with a fixed-order room layout: ids and bet limits, five scores, several
 * byte blocks, a ready flag and counters, ending with the seat index. writeBody and readBody must
 * list fields in the same order, since nothing on the wire names them.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型4351(0x10FF)
 */
public class RoomInfo extends Packet {
    public int roomId;
    public short minBet;
    public short maxBet;
    public long[] scores;
    public byte[] tokenList;
    public boolean ready;
    public byte[] tagList;
    public byte kind;
    public byte[] extraData;
    public short count;
    public short level;
    public byte mode;
    public short rank;
    public byte[] tokens;
    public byte[] keys;
    public int seatIndex;

    public RoomInfo() {
        super(4351);
        // Arrays are pre-sized to five entries; extraData, tokens and keys stay null until set,
        // and writeBody writes all of them.
        this.scores = new long[5];
        this.tokenList = new byte[5];
        this.ready = false;
        this.tagList = new byte[5];
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.roomId);
        buf.writeShort(this.minBet);
        buf.writeShort(this.maxBet);
        // Exactly five scores are written, so scores must hold at least five entries.
        buf.writeLong(this.scores[0]);
        buf.writeLong(this.scores[1]);
        buf.writeLong(this.scores[2]);
        buf.writeLong(this.scores[3]);
        buf.writeLong(this.scores[4]);
        buf.writeBytes(this.tokenList);
        buf.writeBytes(this.tagList);
        buf.writeByte(this.kind);
        // ready is encoded as 1 for true and 2 for false rather than 0 and 1.
        buf.writeByte((byte) (this.ready ? 1 : 2));
        buf.writeBytes(this.extraData);
        buf.writeShort(this.count);
        buf.writeShort(this.level);
        buf.writeByte(this.mode);
        buf.writeShort(this.rank);
        buf.writeBytes(this.tokens);
        buf.writeBytes(this.keys);
        buf.writeInt(this.seatIndex);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.roomId = buf.readInt();
        this.minBet = buf.readShort();
        this.maxBet = buf.readShort();
        // A fresh array replaces scores, so earlier contents are not kept.
        this.scores = new long[5];
        this.scores[0] = buf.readLong();
        this.scores[1] = buf.readLong();
        this.scores[2] = buf.readLong();
        this.scores[3] = buf.readLong();
        this.scores[4] = buf.readLong();
        this.tokenList = buf.readByteArray();
        this.tagList = buf.readByteArray();
        this.kind = buf.readByte();
        // Only 1 means ready; 2, 0 or any other byte reads as false.
        this.ready = buf.readByte() == 1;
        this.extraData = buf.readByteArray();
        this.count = buf.readShort();
        this.level = buf.readShort();
        this.mode = buf.readByte();
        this.rank = buf.readShort();
        this.tokens = buf.readByteArray();
        this.keys = buf.readByteArray();
        this.seatIndex = buf.readInt();
    }
}
