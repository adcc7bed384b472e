package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型1025(0x0401) 道具列表
 */
public class PropListCommand extends Packet {
    public ArrayList props = new ArrayList();

    public PropListCommand() {
        super(1025);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.props.size());
        for (int i = 0; i < this.props.size(); i++) {
            ((PropInfo) this.props.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            PropInfo entry = new PropInfo();
            entry.read(buffer);
            this.props.add(entry);
        }
    }
}
