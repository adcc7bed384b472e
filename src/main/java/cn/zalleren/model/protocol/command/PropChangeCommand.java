package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1032(0x0408) 道具或属性变化：propId 大于 0 为道具数量变化 delta，小于 0 为属性（-1 金币、-11 积分、-12 经验、-18 VIP 秒数、-19 等级分），value 为新值
 */
public class PropChangeCommand extends Packet {
    public int propId;
    public int delta;
    public int value;

    public PropChangeCommand() {
        super(1032);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.propId);
        buffer.writeInt(this.delta);
        buffer.writeInt(this.value);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.propId = buffer.readInt();
        this.delta = buffer.readInt();
        this.value = buffer.readInt();
    }
}
