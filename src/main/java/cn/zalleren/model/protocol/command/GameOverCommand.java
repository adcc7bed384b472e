package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型4101(0x1005) 一局结束：按座位的积分变化 scores、indices 与金币变化 golds，消息体同 ArrayDataMessage
 */
public class GameOverCommand extends Packet {
    public int[] scores = new int[0];
    public int[] indices = new int[0];
    public int[] golds = new int[0];

    public GameOverCommand() {
        super(4101);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.scores.length);
        for (int i = 0; i < this.scores.length; i++) {
            buffer.writeInt(this.scores[i]);
            buffer.writeInt(this.indices[i]);
        }
        for (int i = 0; i < this.scores.length; i++) {
            buffer.writeInt(this.golds[i]);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        this.scores = new int[count];
        this.indices = new int[count];
        this.golds = new int[count];
        for (int i = 0; i < count; i++) {
            this.scores[i] = buffer.readInt();
            this.indices[i] = buffer.readInt();
        }
        for (int i = 0; i < count; i++) {
            this.golds[i] = buffer.readInt();
        }
    }
}
