/*
 * Packet 258 whose single field defaults to the string form of a new DeviceInfo and travels as a
 * short string.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.AppLogger;
import cn.zalleren.model.DeviceInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class LoginNameMessage extends Packet {

    public String name = new DeviceInfo().toString();

    /**
     * The field initializer has already run once super(258) returns, so the debug log shows the
     * DeviceInfo text.
     */
    public LoginNameMessage() {
        super(258);
        AppLogger.logDebug("Tovrin", "登入的基本信息为:" + name );
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        writer.writeShortString(name);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        name = reader.readShortString();
    }
}
