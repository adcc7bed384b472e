package cn.zalleren.model.protocol.match;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

import java.util.Date;
import java.util.Hashtable;

public class SignedMatchListCommand extends Packet {
    public SignedMatchListCommand() {
        super(1552);
    }

    // 服务器时间，按十进制 yyyyMMddHHmmss 打包
    public long packedTime;
    // 已报名的比赛：比赛ID -> 报名值
    public Hashtable signed = new Hashtable();

    public Date getServerTime() {
        long packed = this.packedTime;
        int second = (int) (packed % 100L);
        packed /= 100L;
        int minute = (int) (packed % 100L);
        packed /= 100L;
        int hour = (int) (packed % 100L);
        packed /= 100L;
        int day = (int) (packed % 100L);
        packed /= 100L;
        int month = (int) (packed % 100L);
        packed /= 100L;
        return new Date((int) (packed % 10000L) - 1900, month - 1, day, hour, minute, second);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeLong(this.packedTime);
        buffer.writeShort((short) this.signed.size());
        for (Object key : this.signed.keySet()) {
            buffer.writeInt((Integer) key);
            buffer.writeLong((Long) this.signed.get(key));
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.packedTime = buffer.readLong();
        short count = buffer.readShort();
        for (short i = 0; i < count; ++i) {
            this.signed.put(buffer.readInt(), buffer.readLong());
        }
    }
}
