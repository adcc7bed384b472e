/*
 * Packet 5380, whose body is two shorts, version and platform, followed by four byte arrays for
 * account credentials and device identity.
 */
package cn.zalleren.net.message;

import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * Round start, type code 5380. Version and platform go as shorts, then account, password,
 * deviceId and token as byte arrays, in that order.
 */
public class RoundStartPacket extends Packet {

    public short version;
    public short platform;
    /**
     * The four array fields have no default and stay null until a caller assigns them or readBody
     * fills them.
     */
    public byte[] account;
    public byte[] password;
    public byte[] deviceId;
    public byte[] token;

    public RoundStartPacket() {
        super(5380);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.version);
        buffer.writeShort(this.platform);
        buffer.writeBytes(this.account);
        // password must stay between account and deviceId, because the reader takes the second
        // array as password.
        buffer.writeBytes(this.password);
        buffer.writeBytes(this.deviceId);
        buffer.writeBytes(this.token);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.version = buffer.readShort();
        this.platform = buffer.readShort();
        this.account = buffer.readByteArray();
        this.password = buffer.readByteArray();
        this.deviceId = buffer.readByteArray();
        this.token = buffer.readByteArray();
    }
}
