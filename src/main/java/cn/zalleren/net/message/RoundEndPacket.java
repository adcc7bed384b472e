/*
 * Packet 5384, which carries end-of-round state. The body has fixed header fields, six byte
 * arrays, the int pot and four per-player byte arrays, all handled in one sequence by both
 * methods.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Round end, type code 5384. readBody must consume fields in exactly the order writeBody
 * emits them, or every later field is misread.
 */
public class RoundEndPacket extends Packet {

    public short roomId;
    public int seed;
    public int timestamp;
    public byte mode;
    public byte status;
    /**
     * The six single arrays start as empty arrays rather than null. This way writeBody has a value
     * for each of them even when a sender assigns only some.
     */
    public byte[] handA = new byte[0];
    public byte[] handB = new byte[0];
    public byte[] handC = new byte[0];
    public byte[] handD = new byte[0];
    public byte[] handE = new byte[0];
    public byte[] board = new byte[0];
    public int pot;
    /**
     * Holds exactly four slots. Both loops take their count from this length, so changing the 4
     * changes how many arrays go on the wire.
     */
    public byte[][] playerHands = new byte[4][];

    public RoundEndPacket() {
        super(5384);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(roomId);
        buffer.writeInt(seed);
        buffer.writeInt(timestamp);
        buffer.writeByte(mode);
        buffer.writeByte(status);
        buffer.writeBytes(handA);
        buffer.writeBytes(handB);
        buffer.writeBytes(handC);
        buffer.writeBytes(handD);
        buffer.writeBytes(handE);
        buffer.writeBytes(board);
        // pot comes between board and the player hands, and readBody expects it at exactly that
        // position.
        buffer.writeInt(pot);

        // The four playerHands entries start out null. readBody fills all four, but a sender has
        // to assign each one itself.
        for (int i = 0; i < this.playerHands.length; ++i) {
            buffer.writeBytes(this.playerHands[i]);
        }

    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.roomId = buffer.readShort();
        this.seed = buffer.readInt();
        this.timestamp = buffer.readInt();
        this.mode = buffer.readByte();
        this.status = buffer.readByte();
        // Each read replaces the default empty array with the array the buffer returns.
        this.handA = buffer.readByteArray();
        this.handB = buffer.readByteArray();
        this.handC = buffer.readByteArray();
        this.handD = buffer.readByteArray();
        this.handE = buffer.readByteArray();
        this.board = buffer.readByteArray();
        this.pot = buffer.readInt();

        // Reads as many hands as the array holds, four, matching the write loop.
        for (int i = 0; i < this.playerHands.length; ++i) {
            this.playerHands[i] = buffer.readByteArray();
        }

    }
}
