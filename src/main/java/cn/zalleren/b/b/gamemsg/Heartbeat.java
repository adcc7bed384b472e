/*
 * Packet of type 513 whose body is empty when written and when read, so the type alone carries its
 * meaning.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型513(0x0201)
 */
public class Heartbeat extends Packet {
    public Heartbeat() {
        super(513);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
    }

    @Override
    public void readBody(PacketBuffer buf) {
    }
}
