/*
 * Extends RecordNode with shop, stat, display and schedule fields for a room or match, and
 * serializes them as one length-prefixed record. computeNextRun reads cycleMask either as a
 * day-of-month calendar at one time of day or as a weekly grid of 5-minute slots, and scans
 * forward from just after the given moment. nextRun and nextRunCode apply it to this node's own
 * mask; nextRunCode works on the YYYYMMDDhhmm codes that decodeLongDate reads. write and read must
 * keep exactly the same field order, and both use the length at the record start to leave the
 * buffer just past the record.
 */
package cn.zalleren.model;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 大厅房间树中的房间或比赛（比赛可按周期定时开赛）
 */
public class RoomNode extends RecordNode {
    public byte category;
    /**
     * 执行周期天数
     */
    public int mode;
    /**
     * 调度掩码：bit0 为模式位，bit1-7 对应星期；其余位按模式表示时刻或日期
     */
    public long cycleMask;
    /**
     * 限购数量
     */
    public int buyLimit; /*限购*/

    /**
     * 单价
     */
    public int sellPrice;
    /**
     * 库存数
     */
    public int stock;

    /**
     * 排序权重
     */
    public int weight;


    public int durability; /*耐久*/
    public int cooldown; /**冷却*/

    public int rarity; /*稀有度*/

    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int speed;
    public int luck;


    public String detail;
    public String title;
    public String imageUrl;
    public String remark;

    public short minLevel;   /*最小等级*/
    public short maxLevel;
    public short discount;
    public short stackLimit;
    /**
     * Starts empty so write can emit a zero count when no ids were set.
     */
    public int[] goodsIds = new int[0];

    public RoomNode() {
        super();
        // Default state is 3; isClosed treats 5 as closed.
        this.state = 3;
    }


    /**
     * 根据调度掩码计算 now 之后的下一次执行时间，找不到时返回 null。
     */
    public static Date computeNextRun(Date now, long cycleMask) {


        // Uses the default time zone, so day boundaries and weekdays are local.
        Calendar cal = Calendar.getInstance();
        // Midnight of now's day, in local time. The deprecated Date constructor counts years from
        // 1900 and months from 0.
        cal.setTime(new Date(now.getYear(), now.getMonth(), now.getDate(), 0, 0, 0));
        // Seconds since midnight plus one, so a slot equal to now is never returned and the result
        // is strictly later.
        int second = now.getHours() * 3600 + now.getMinutes() * 60 + now.getSeconds() + 1;

        // Bit 0 selects the mode. Clear means a day-of-month calendar at one time of day; set
        // means a weekly 5-minute grid.
        boolean scheduleOnce = (cycleMask & 0x0001L) == 0;

        if (scheduleOnce) {
            // Bits 8-19 are used as minutes after midnight: 570 becomes 34200 seconds, which is
            // 09:30.
            int hour = (int) ((cycleMask & 0x000FFF00L) >> 8);
            // If that time has already passed today, the search starts tomorrow. At 09:29:59
            // second is 34200, not greater, so today is kept.
            if (second > hour * 60) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Converts minutes to seconds, because start.add below advances in Calendar.SECOND
            // units from midnight.
            hour = hour * 60;
            // Needs at least one weekday bit (1-7) and one day-of-month bit (32-62); otherwise the
            // method returns null.
            if ((cycleMask & 0x000000FEL) != 0 && (cycleMask & 0x7FFFFFFF00000000L) != 0) {
                // Clones so that cal stays unchanged; start walks forward a day at a time and end
                // stays fixed one year after the first candidate day.
                Calendar start = (Calendar) cal.clone();
                Calendar end = (Calendar) cal.clone();
                end.add(Calendar.YEAR, 1);
                // Scans at most one year of days.
                while (end.getTimeInMillis() - start.getTimeInMillis() > 0) {
                    // A day matches only when both bits are set. Sunday (DAY_OF_WEEK 1) is bit 1
                    // and Saturday is bit 7; day d of the month is bit d+31, so day 1 is bit 32
                    // and day 31 is bit 62.
                    if (((0x0002L << start.get(Calendar.DAY_OF_WEEK) - 1) & cycleMask) != 0
                            && ((0x0001L << (start.get(Calendar.DAY_OF_MONTH) + 31)) & cycleMask) != 0) {
                        // The day's midnight plus the time of day; for example, 570 minutes gives
                        // 34200 seconds, so 09:30.
                        start.add(Calendar.SECOND, hour);
                        return start.getTime();
                    }

                    // Steps by calendar day, so every candidate stays at midnight whatever the
                    // month length.
                    start.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

        } else {
            // The hour mask covers bits 8-31 and the minute mask bits 32-43, matching the bit
            // positions tested inside the loop.
            if ((cycleMask & 0x000000FEL) != 0         // DAY_OF_WEEK [1...7]
                    && (cycleMask & 0xFFFFFF00L) != 0  // HOUR
                    && (cycleMask & 0x000FFF00000000L) != 0) // MINUTE [1...12]
            {
                // Rounds up to the next 5-minute mark. 10:02:00 gives second 36121,
                // ceil(120.4)=121, 605 minutes, so 10:05. A time exactly on a mark moves to the
                // following one.
                int minute = (int) Math.ceil((double) second / 300) * 5;

                Calendar start = (Calendar) cal.clone();
                Calendar end = (Calendar) cal.clone();
                // start becomes midnight plus the rounded minutes. Just before midnight, minute
                // reaches 1440 (23:59:59 gives second 86400, 288 steps), and add carries it to the
                // next day's 00:00.
                start.add(Calendar.MINUTE, minute);
                // Eight days of 5-minute steps, at most 2304 checks, which covers every weekly
                // pattern.
                end.add(Calendar.DAY_OF_MONTH, 8);
                // The window is measured from midnight of now's day, not from now.
                while (end.getTimeInMillis() - start.getTimeInMillis() > 0) {
                    // Hour bit is Calendar.HOUR_OF_DAY (0-23) plus 8. Minute bit is MINUTE/5 plus
                    // 32, so minute 0 is bit 32 and minute 55 is bit 43.
                    if (((0x0002L << start.get(Calendar.DAY_OF_WEEK) - 1) & cycleMask) != 0
                            && ((0x0001L << (start.get(Calendar.HOUR_OF_DAY) + 8)) & cycleMask) != 0
                            && ((0x0001L << (start.get(Calendar.MINUTE) / 5 + 32)) & cycleMask) != 0) {
                        // Always on a 5-minute mark with zero seconds, because start began at
                        // midnight and moves only in whole 5-minute steps.
                        return start.getTime();
                    }
                    start.add(Calendar.MINUTE, 5);
                }
            }
        }
        // Reached when the required bits are missing or nothing matches inside the window.
        return null;
    }

    /**
     * Decimal digits YYMMDDhhmm; the two-digit year is taken as 2000+YY because Date counts from
     * 1900. Seconds are always zero.
     */
    public static Date decodeShortDate(long code) {
        // Peels off two decimal digits at a time from the right; a code ending in 0930 gives
        // minute 30 and hour 9.
        int min = (int) (code % 100);
        code /= 100;
        int hour = (int) (code % 100);
        code /= 100;
        int day = (int) (code % 100);
        code /= 100;
        int month = (int) (code % 100);
        code /= 100;
        int year = (int) (code % 100);

        // YY 24 becomes 124, which Date reads as 1900+124; the month is decremented because Date
        // months start at 0.
        return new Date(year + 100, (int) month - 1, day, hour, min, 0);
    }

    /**
     * Decimal digits YYYYMMDDhhmm; digits above the four-digit year are dropped by the modulo.
     */
    public static Date decodeLongDate(long code) {
        int min = (int) (code % 100);
        code /= 100;
        int hour = (int) (code % 100);
        code /= 100;
        int day = (int) (code % 100);
        code /= 100;
        int month = (int) (code % 100);
        code /= 100;
        // Four digits for the year, then subtracting 1900 converts it to Date's year count.
        int year = (int) (code % 10000);
        return new Date(year - 1900, (int) month - 1, day, hour, min, 0);
    }

    /**
     * Decodes the YYYYMMDDhhmm code, finds the first run strictly after that minute, and
     * re-encodes the result in the same format. Decoded seconds are 0, so a run at exactly the
     * coded minute is skipped, because computeNextRun adds one second.
     */
    public long nextRunCode(long code) {
        Date start = decodeLongDate(code);
        Date date = RoomNode.computeNextRun(start, this.cycleMask);
        if (date != null) {
            // Inverse of decodeLongDate. The year term needs the long literal because year×10^8
            // exceeds the int range.
            code = date.getMinutes() + date.getHours() * 100 + date.getDate() * 10000 + (date.getMonth() + 1) * 1000000 + (date.getYear() + 1900) * 100000000L;
        } else {
            // 0 signals that no next run exists.
            code = 0;
        }
        // Either the encoded next run or 0.
        return code;
    }

    /**
     * Same as computeNextRun with this node's cycleMask, so it returns null when the mask lacks
     * required bits or nothing matches.
     */
    public Date nextRun(Date start) {
        return RoomNode.computeNextRun(start, this.cycleMask);
    }


    public boolean isClosed() {
        return this.state == 5;
    }

    @Override
    public void write(PacketBuffer pb) {

        // super.write writes a prefix that covers only the base fields. It is overwritten below
        // with the length of the whole record, measured from this same start.
        int start = pb.getPosition();
        super.write(pb);

        // From here the order must mirror read field by field; a field added or moved in one
        // method needs the same change in the other.
        pb.writeInt(this.mode);
        pb.writeLong(this.cycleMask);
        pb.writeInt(this.buyLimit);
        pb.writeInt(this.sellPrice);
        pb.writeInt(this.stock);
        pb.writeInt(this.weight);

        pb.writeInt(this.durability);
        pb.writeInt(this.cooldown);
        pb.writeInt(this.rarity);
        pb.writeInt(this.hp);
        pb.writeInt(this.mp);
        pb.writeInt(this.attack);
        pb.writeInt(this.defense);
        pb.writeInt(this.speed);
        pb.writeInt(this.luck);

        pb.writeString(this.title);
        pb.writeString(this.imageUrl);
        pb.writeShort(this.minLevel);
        pb.writeShort(this.maxLevel);
        pb.writeShort(this.discount);
        pb.writeShort(this.stackLimit);
        // The count is a single byte, so goodsIds must hold at most 127 entries. More reads back
        // as a negative count and array creation fails.
        pb.writeByte((byte) this.goodsIds.length);
        // Each id is written as a 4-byte int after the count byte.
        for (int i = 0; i < this.goodsIds.length; i++) {

            pb.writeInt(this.goodsIds[i]);
        }

        pb.writeShortString(this.detail);
        pb.writeShortString(this.remark);

        int end = pb.getPosition();
        // The whole record, base fields included, must stay under 32768 bytes to fit the short
        // prefix.
        short recordLen = (short) (end - start);
        // Goes back to overwrite the prefix from super.write, then returns to the end, since start
        // + recordLen equals end.
        pb.setPosition(start);
        pb.writeShort(recordLen);
        pb.setPosition(start + recordLen);
    }

    @Override
    public void read(PacketBuffer pb) {

        // Saved so the final seek can use the length counted from the record start, just as write
        // measured it.
        int start = pb.getPosition();

        // One prefix covers base and subclass fields, so the base fields are read inline.
        // super.read would seek to the end of the whole record.
        short recordLen = pb.readShort();

        // Read in the same order that super.write emits them, right after the length prefix.
        this.code = pb.readInt();
        this.kind = pb.readShort();
        this.name = pb.readString();
        this.extra = pb.readInt();

        this.mode = pb.readInt();
        this.cycleMask = pb.readLong();
        this.buyLimit = pb.readInt();
        this.sellPrice = pb.readInt();
        this.stock = pb.readInt();
        this.weight = pb.readInt();

        this.durability = pb.readInt();
        this.cooldown = pb.readInt();
        this.rarity = pb.readInt();
        this.hp = pb.readInt();
        this.mp = pb.readInt();
        this.attack = pb.readInt();
        this.defense = pb.readInt();
        this.speed = pb.readInt();
        this.luck = pb.readInt();

        this.title = pb.readString();
        this.imageUrl = pb.readString();

        this.minLevel = pb.readShort();
        this.maxLevel = pb.readShort();
        this.discount = pb.readShort();
        this.stackLimit = pb.readShort();

        // Signed byte; it must match the single-byte count written in write.
        byte childlen = pb.readByte();

        this.goodsIds = new int[childlen];

        // Logs each record's name and id count, and each id in the loop below, at debug level.
        cn.zalleren.AppLogger.logDebug(null, "Name =" + this.name + ",GoodsLen=" + childlen);

        for (int i = 0; i < this.goodsIds.length; i++) {
            this.goodsIds[i] = pb.readInt();
            cn.zalleren.AppLogger.logDebug(null, "GoodsID[" + i + "]=" + this.goodsIds[i]);
        }

        this.detail = pb.readShortString();
        this.remark = pb.readShortString();

        // Seek to the record end using the outer length.
        pb.setPosition(start + recordLen);
    }
}
