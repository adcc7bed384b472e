package cn.zalleren.model.protocol.match;

import cn.zalleren.model.MatchPlayer;
import java.util.ArrayList;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchStartCommand extends Packet {
    public MatchStartCommand() {
        super(1559);
    }

    public int matchId;
    public long session;
    public ArrayList players = new ArrayList();

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.matchId);
        buffer.writeLong(this.session);
        buffer.writeShort((short) this.players.size());
        for (Object player : this.players) {
            ((MatchPlayer) player).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.matchId = buffer.readInt();
        this.session = buffer.readLong();
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            MatchPlayer player = new MatchPlayer();
            player.read(buffer);
            this.players.add(player);
        }
    }
}
