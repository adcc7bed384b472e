/*
 * Serializes a player entry in a fixed field order. tier is never sent but is derived on read from
 * flagCode, and ready stays local.
 */
package cn.zalleren.model;

public class GameRecord implements Packable {

    public long serial;
    public short rank;
    public short tier;
    /**
     * 头像
     */
    public long flagCode;
    /**
     * 金额
     */
    public int amount;
    public byte kind;
    /**
     * 标签
     */
    public String tag;
    public int lives;
    public int wins;
    public boolean ready = false;

    public GameRecord() {
        super();
    }

    @Override
    public void write(PacketBuffer pb) {
        pb.writeLong(this.serial);
        pb.writeShort(this.rank);
        pb.writeLong(this.flagCode);
        pb.writeInt(this.amount);
        pb.writeByte(this.kind);
        pb.writeString(this.tag);
        pb.writeInt(this.lives);
        pb.writeInt(this.wins);
    }

    @Override
    public void read(PacketBuffer pb) {
        this.serial = pb.readLong();
        this.rank = pb.readShort();
        this.flagCode = pb.readLong();
        // Only a flagCode of exactly 100 gives tier 1; any other value, including 0, gives -1.
        if (this.flagCode == 100) {
            this.tier = 1;
        } else {
            this.tier = -1;
        }

        this.amount = pb.readInt();
        this.kind = pb.readByte();
        this.tag = pb.readString();
        this.lives = pb.readInt();
        this.wins = pb.readInt();
    }
}
