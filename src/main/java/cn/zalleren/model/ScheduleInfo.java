/*
 * Serializes a schedule entry as flat fields in a fixed order with no length prefix. The order is
 * two ints, a boolean, three ints, three dates, then title as a normal string and note as a short
 * string. read consumes them in the same sequence, so adding a field means changing both methods
 * at the same position.
 */
package cn.zalleren.model;

import java.util.Date;

/**
 * 定时任务调度信息。
 */
public class ScheduleInfo implements Packable {
    /** 时槽编号 */
    public int slot;
    /** 执行周期天数 */
    public int periodDays;
    public boolean enabled;
    public int priority;
    public int repeatCount;  /**重复次数*/
    public int weight; /*权重*/
    public Date beginAt;
    public Date endAt;
    public Date updatedAt;
    public String title;
    public String note;

    public ScheduleInfo() {
        super();
    }

    @Override
    public void write(PacketBuffer pb) {
        pb.writeInt(this.slot);
        pb.writeInt(this.periodDays);
        pb.writeBoolean(this.enabled);
        pb.writeInt(this.priority);
        pb.writeInt(this.repeatCount);
        pb.writeInt(this.weight);
        pb.writeDate(this.beginAt);
        pb.writeDate(this.endAt);
        pb.writeDate(this.updatedAt);
        pb.writeString(this.title);
        pb.writeShortString(this.note);
    }

    @Override
    public void read(PacketBuffer pb) {
        this.slot = pb.readInt();
        this.periodDays = pb.readInt();
        this.enabled = pb.readBoolean();
        this.priority = pb.readInt();
        this.repeatCount = pb.readInt();
        this.weight = pb.readInt();

        this.beginAt = pb.readDate();
        this.endAt = pb.readDate();
        this.updatedAt = pb.readDate();

        this.title = pb.readString();
        this.note = pb.readShortString();
    }
}
