package cn.zalleren.model.protocol.match;

import cn.zalleren.model.MatchInfo;
import cn.zalleren.model.MatchPlayer;
import java.util.ArrayList;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

public class MatchReconnectCommand extends Packet {
    public MatchReconnectCommand() {
        super(1572);
    }

    public int roomId;
    public MatchInfo matchInfo = new MatchInfo();
    public MatchPlayer selfPlayer = new MatchPlayer();
    public boolean waiting;
    public ArrayList players = new ArrayList(); // by chair
    public short waitTime;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.roomId);
        this.matchInfo.write(buffer);
        this.selfPlayer.write(buffer);
        buffer.writeBoolean(this.waiting);
        buffer.writeShort((short) this.players.size());
        for (Object player : this.players) {
            ((MatchPlayer) player).write(buffer);
        }
        buffer.writeShort(this.waitTime);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.roomId = buffer.readInt();
        this.matchInfo.read(buffer);
        this.selfPlayer.read(buffer);
        this.waiting = buffer.readBoolean();
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            MatchPlayer player = new MatchPlayer();
            player.read(buffer);
            this.players.add(player);
        }
        this.waitTime = buffer.readShort();
    }
}
