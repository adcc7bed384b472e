/*
 * Carries a four-seat game record as one wire message: a header with counts and a title, four
 * per-seat blocks, then a closing int. writeBody and readBody visit the same fields in the same
 * order, so a change to one must be mirrored in the other or every later field is misread. Both
 * loops always run four times, whatever playerCount holds.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class GameRecordPacket extends Packet {

    public int duration;
    public int startTime;
    public byte[] title;
    public short version;
    public short maxRounds;
    public short gameType;
    public short playerCount;
    /**
     * Starts with four entries, but readBody replaces it with whatever array readByteArray
     * returns, so after a read its length is set by the sender.
     */
    public byte[] seatTypes = new byte[4];
    public long[] scores = new long[4];
    /**
     * Rows start null and are filled only by readBody or by the caller.
     */
    public byte[][] holeCards = new byte[4][];
    public byte[][] boardCards = new byte[4][];
    public byte[][] handRanks = new byte[4][];
    public byte[][] showdownHands = new byte[4][];
    public byte[][] discardPile = new byte[4][];
    public byte[][] kickers = new byte[4][];
    public byte[][] muckedHands = new byte[4][];
    public byte[][] sidePots = new byte[4][];
    public byte[][] actionLog = new byte[4][];
    public boolean[] winners = new boolean[4];
    public boolean[] folded = new boolean[4];
    public boolean[] allIn = new boolean[4];
    public int finalScore;

    public GameRecordPacket() {
        super(5379);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.duration);
        buffer.writeInt(this.startTime);
        buffer.writeBytes(this.title);
        buffer.writeShort(this.version);
        buffer.writeShort(this.maxRounds);
        buffer.writeShort(this.gameType);
        buffer.writeShort(this.playerCount);
        buffer.writeBytes(this.seatTypes);

        // Each pass writes one seat block of one long, nine byte arrays and three booleans. The
        // four passes therefore emit 4 longs, 36 arrays and 12 booleans between the header and
        // finalScore.
        for (int i = 0; i < 4; ++i) {
            buffer.writeLong(this.scores[i]);
            buffer.writeBytes(this.holeCards[i]);
            buffer.writeBytes(this.boardCards[i]);
            buffer.writeBytes(this.handRanks[i]);
            buffer.writeBytes(this.showdownHands[i]);
            buffer.writeBytes(this.discardPile[i]);
            buffer.writeBytes(this.kickers[i]);
            buffer.writeBytes(this.muckedHands[i]);
            buffer.writeBytes(this.sidePots[i]);
            buffer.writeBytes(this.actionLog[i]);
            buffer.writeBoolean(this.winners[i]);
            buffer.writeBoolean(this.folded[i]);
            buffer.writeBoolean(this.allIn[i]);
        }

        buffer.writeInt(this.finalScore);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.duration = buffer.readInt();
        this.startTime = buffer.readInt();
        this.title = buffer.readByteArray();
        this.version = buffer.readShort();
        this.maxRounds = buffer.readShort();
        this.gameType = buffer.readShort();
        this.playerCount = buffer.readShort();
        this.seatTypes = buffer.readByteArray();

        // Reads store into the existing scores, winners, folded and allIn arrays by index, so each
        // must still have at least four entries when readBody runs.
        for (int i = 0; i < 4; ++i) {
            this.scores[i] = buffer.readLong();
            this.holeCards[i] = buffer.readByteArray();
            this.boardCards[i] = buffer.readByteArray();
            this.handRanks[i] = buffer.readByteArray();
            this.showdownHands[i] = buffer.readByteArray();
            this.discardPile[i] = buffer.readByteArray();
            this.kickers[i] = buffer.readByteArray();
            this.muckedHands[i] = buffer.readByteArray();
            this.sidePots[i] = buffer.readByteArray();
            this.actionLog[i] = buffer.readByteArray();
            this.winners[i] = buffer.readBoolean();
            this.folded[i] = buffer.readBoolean();
            this.allIn[i] = buffer.readBoolean();
        }

        this.finalScore = buffer.readInt();
    }
}
