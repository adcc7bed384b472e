/*
 * Packet of type 516 describing a region query or its reply: ids and range values, a list of
 * GameRecord entries, then a province and city code. The three-argument constructor builds a
 * request with no records and takes type from GameContext.protocolVersion. writeBody does not send
 * the province and city fields as set on the object but recomputes them from saved prefs or
 * GameContext, overwriting the fields as a side effect.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameRecord;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.b.prefs.PrefsHelper;

import java.util.ArrayList;

/**
 * 地区信息消息 - 消息类型516(0x0204)
 */
public class RegionInfo extends Packet {
    public int id;
    public short type;
    public short zone;
    /**
     * On read this is the number of GameRecord entries that follow; writeBody sends it as set,
     * independent of records.size().
     */
    public short count;
    public short state;
    public int startValue;
    public int endValue;
    public ArrayList<GameRecord> records;
    public int provinceCode;
    public int cityCode;

    public RegionInfo() {
        super(516);
        this.records = new ArrayList();
    }

    /**
     * state, startValue and endValue stay 0 in a request built here.
     */
    public RegionInfo(int id, short zone, short count) {
        super(516);
        this.records = new ArrayList();
        this.id = id;
        this.type = GameContext.protocolVersion;
        this.zone = zone;
        this.count = count;
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.id);
        buf.writeShort(this.type);
        buf.writeShort(this.zone);
        buf.writeShort(this.count);
        buf.writeShort(this.state);
        buf.writeInt(this.startValue);
        buf.writeInt(this.endValue);
        // A reply's records (readBody reads count of them); a request carries none.
        for (int i = 0; i < this.records.size(); i++) {
            this.records.get(i).write(buf);
        }
        // Province and city come from saved prefs. If the stored province is 0, both are replaced
        // by GameContext.province and city, even when a city was stored.
        this.provinceCode = PrefsHelper.getInt("prov");
        this.cityCode = PrefsHelper.getInt("city");
        if (this.provinceCode == 0) {
            this.provinceCode = GameContext.province;
            this.cityCode = GameContext.city;
        }

        buf.writeInt(this.provinceCode);
        buf.writeInt(this.cityCode);
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.id = buf.readInt();
        this.type = buf.readShort();
        this.zone = buf.readShort();
        this.count = buf.readShort();
        this.state = buf.readShort();
        this.startValue = buf.readInt();
        this.endValue = buf.readInt();
        // count drives how many records are read, so a wrong count misaligns the province and city
        // ints that follow.
        for (int i = 0; this.count > i; i++) {
            GameRecord record = new GameRecord();
            record.read(buf);
            this.records.add(record);
        }

        // On read the codes come straight from the body; prefs and GameContext are not consulted.
        this.provinceCode = buf.readInt();
        this.cityCode = buf.readInt();
    }
}
