package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.model.PacketBuffer;

import java.util.ArrayList;

/**
 * 消息类型519(0x0207) 推荐游戏列表
 */
public class ListDataCommand extends Packet {
    public ArrayList items = new ArrayList();

    public ListDataCommand() {
        super(519);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort((short) this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            ((LoginInfo) this.items.get(i)).write(buffer);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        short count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            LoginInfo entry = new LoginInfo();
            entry.read(buffer);
            this.items.add(entry);
        }
    }
}
