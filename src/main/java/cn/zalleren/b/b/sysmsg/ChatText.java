/*
 * Packet of type 4097 carrying a fixed 33-byte text block followed by a one-byte channel.
 */
package cn.zalleren.b.b.sysmsg;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型4097(0x1001)
 */
public class ChatText extends Packet {
    public byte[] text;
    private int textLength = 33;
    public byte channel;

    public ChatText() {
        super(4097);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // Exactly the first textLength bytes are written, so text must hold at least 33 bytes;
        // longer arrays are truncated.
        buf.writeRawBytes(this.text, 0, this.textLength);
        buf.writeByte(this.channel);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.text = buf.readBytes(this.textLength);
        this.channel = buf.readByte();
    }
}
