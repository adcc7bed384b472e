/*
 * Wraps a DeviceInfo in a Packet whose body is exactly what the DeviceInfo's own write method puts
 * into the buffer.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.DeviceInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class DelegateCommand extends Packet {
    public DeviceInfo payload;

    public DelegateCommand(DeviceInfo payload) {
        super(257);
        this.payload = payload;
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        // The constructor does not check payload, so a null payload throws NullPointerException
        // here when sending.
        this.payload.write(buffer);
    }

    @Override
    public void readBody(PacketBuffer buffer) {

    }
}
