package cn.zalleren.model.protocol.match;

import cn.zalleren.model.MatchPlayer;
import java.util.ArrayList;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchGameStartCommand extends Packet {
    public MatchGameStartCommand() {
        super(1563);
    }

    public short gameIndex;
    public short gameCount;
    public int baseScore;
    public int scoreLimit;
    public ArrayList players = new ArrayList(); // by chair

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.gameIndex);
        buffer.writeShort(this.gameCount);
        buffer.writeInt(this.baseScore);
        buffer.writeInt(this.scoreLimit);
        buffer.writeShort((short) this.players.size());
        for (Object player : this.players) {
            ((MatchPlayer) player).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.gameIndex = buffer.readShort();
        this.gameCount = buffer.readShort();
        this.baseScore = buffer.readInt();
        this.scoreLimit = buffer.readInt();
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            MatchPlayer player = new MatchPlayer();
            player.read(buffer);
            this.players.add(player);
        }
    }
}
