/*
 * Login packet 259 that sends a device description string plus the last stored login type, id and
 * token, all read from preferences.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.AppLogger;
import cn.zalleren.model.DeviceInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.b.protocol.Packet;

public class LastLoginMessage extends Packet {

    /**
     * Field initializers run after super(259) returns and before the log call below, so the logged
     * text is this DeviceInfo string.
     */
    String loginInfo = new DeviceInfo().toString();
    /**
     * Read once per instance at construction; it is 0 when no "lastlogintype" preference exists.
     */
    public int lastLoginType = PrefsHelper.getIntOrDefault("lastlogintype", 0);
    public String lastLoginId = PrefsHelper.getString("lastloginid");
    public String lastLoginToken = PrefsHelper.getString("lastlogintoken");


    public LastLoginMessage() {

        super(259);
        AppLogger.logDebug("Tovrin", "登入的基本信息为 2:" + loginInfo);
    }

    @Override
    public void writeBody(PacketBuffer writer) {

        // loginInfo and the token use the short-string form, while the id uses writeString;
        // readBody must use the matching reader for each field.
        writer.writeShortString(loginInfo);

        writer.writeInt(lastLoginType);
        writer.writeString(lastLoginId);
        writer.writeShortString(lastLoginToken);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        loginInfo = reader.readShortString();
        lastLoginType = reader.readInt();
        lastLoginId = reader.readString();
        lastLoginToken = reader.readShortString();
    }
}
