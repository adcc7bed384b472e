/*
 * Holds three shorts, rank, totalUsers and remainingTables, as a Packet body written and read in
 * that order. It logs a debug line both when it is built and after each read.
 */
package cn.zalleren.net.protocol.roommsg;

import cn.zalleren.AppLogger;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class MatchWaitCommand extends Packet {
    public MatchWaitCommand() {
        super(1565);
        AppLogger.logDebug(null, "构造MatchWaitInfoCommand消息");
    }

    public short rank;
    public short totalUsers;
    public short remainingTables;

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeShort(this.rank);
        buffer.writeShort(this.totalUsers);
        buffer.writeShort(this.remainingTables);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        rank = buffer.readShort();
        totalUsers = buffer.readShort();
        remainingTables = buffer.readShort();
        // The log call comes after all three reads, so the message shows the values that were just
        // decoded.
        AppLogger.logDebug(null,
                "读取MatchWaitInfoCommand消息,名次=" + rank + ",总用户数=" + totalUsers + ",剩余桌数=" + remainingTables);
    }
}
