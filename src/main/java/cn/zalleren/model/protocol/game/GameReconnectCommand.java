package cn.zalleren.model.protocol.game;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型4102(0x1006) 游戏断线重连
 */
public class GameReconnectCommand extends Packet {
    public int roomId;

    public GameReconnectCommand() {
        super(4102);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.roomId);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.roomId = buffer.readInt();
    }
}
