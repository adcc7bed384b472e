/*
 * Serializes one game's result as a length-prefixed record. playedOn is packed into two ints, and
 * read pulls score out of extraInfo. write reserves a short, writes the fields, then fills in the
 * byte count; read seeks by that count, so trailing bytes it does not parse are skipped. The field
 * order in write and read must stay identical.
 */
package cn.zalleren.model;

import java.util.Date;

public class GameResult implements Packable {

    public int roomNo;
    public long startTicks;
    public long endTicks;
    public long duration;
    public Date playedOn;
    public long bestTime;
    public int minPlayers;
    public int maxPlayers;
    public int ranking;
    public int hits;
    public int misses;
    public int streak;
    public long totalTime;
    public int penalty;
    public long bonusTime;
    public int stars;
    public int combo;
    public int deaths;
    public int kills;
    public String extraInfo;
    public long timestamp;
    public int charm;
    public long maxMoney;

    /**
     * 局内得分（从 extraInfo 解析 "Score:" 字段）
     */
    public int score = 0;

    public GameResult() {
    }

    @Override
    public void write(PacketBuffer pb) {
        int startPos = pb.getPosition();
        pb.writeShort((short) 0);
        pb.writeInt(this.roomNo);
        pb.writeLong(this.startTicks);
        pb.writeLong(this.endTicks);
        pb.writeLong(this.duration);
        // Packs the date as year*10000 + month*100 + day, where month is Date's zero-based index.
        // read passes that index straight back to the Date constructor, so the pair round-trips.
        int date = this.playedOn.getYear() + 1900;
        date = date * 10000 + this.playedOn.getMonth() * 100 + this.playedOn.getDate();
        pb.writeInt(date); //日期
        // Seconds since midnight; for example, 14:30:15 gives 14*3600 + 30*60 + 15 = 52215.
        int seconds = this.playedOn.getHours();
        seconds = seconds * 3600 + this.playedOn.getMinutes() * 60 + this.playedOn.getSeconds();
        pb.writeInt(seconds); //当天秒数
        pb.writeLong(this.bestTime);
        pb.writeInt(this.minPlayers);
        pb.writeInt(this.maxPlayers);

        pb.writeInt(this.ranking);
        pb.writeInt(this.hits);
        pb.writeInt(this.misses);
        pb.writeInt(this.streak);
        pb.writeLong(this.totalTime);
        pb.writeInt(this.penalty);
        pb.writeLong(this.bonusTime);
        pb.writeInt(this.stars);
        pb.writeInt(this.combo);
        pb.writeInt(this.deaths);
        pb.writeInt(this.kills);
        pb.writeShortString(this.extraInfo);
        pb.writeLong(this.timestamp);
        pb.writeInt(this.charm);
        pb.writeLong(this.maxMoney);
        int endPos = pb.getPosition();
        pb.setPosition(startPos);
        // The length includes the two-byte prefix, counted from startPos.
        pb.writeShort((short) (endPos - startPos));
        pb.setPosition(endPos);

    }

    @Override
    public void read(PacketBuffer pb) {
        int startPos = pb.getPosition();
        short recordLen = pb.readShort(); //整行大小

        this.roomNo = pb.readInt();
        this.startTicks = pb.readLong();
        this.endTicks = pb.readLong();
        this.duration = pb.readLong();
        int date = pb.readInt();
        int seconds = pb.readInt();
        // Splits the packed ints back into parts. For 52215 seconds: hours = 14, minutes = (52215
        // % 3600) / 60 = 30, seconds = 15. The year is passed relative to 1900, as this Date
        // constructor expects.
        this.playedOn = new Date(date / 10000 - 1900, (date % 10000) / 100, (date % 100), seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
        this.bestTime = pb.readLong();
        this.minPlayers = pb.readInt();
        this.maxPlayers = pb.readInt();

        this.ranking = pb.readInt();
        this.hits = pb.readInt();
        this.misses = pb.readInt();
        this.streak = pb.readInt();
        this.totalTime = pb.readLong();
        this.penalty = pb.readInt();
        this.bonusTime = pb.readLong();
        this.stars = pb.readInt();
        this.combo = pb.readInt();
        this.deaths = pb.readInt();
        this.kills = pb.readInt();
        this.extraInfo = pb.readShortString();

        // Strings of length 0 or 1 are skipped. Otherwise, ';'-separated key:value pairs are
        // scanned: "Score:12;Lv:3" sets score to 12. If Score appears twice, the last one wins;
        // with no Score key, score keeps 0.
        if (this.extraInfo.length() > 1) {
            String[] segments = this.extraInfo.split(";");
            for (int i = 0; i < segments.length; i++) {
                String[] pairs = segments[i].split(":");
                if (pairs[0].equals("Score")) {
                    this.score = Integer.parseInt(pairs[1]);
                }
            }

        }

        this.timestamp = pb.readLong();
        this.charm = pb.readInt();
        this.maxMoney = pb.readLong();

        // Jumps to the end of the record.
        pb.setPosition(startPos + recordLen);

    }
}
