/*
 * Holds a player's account data and serializes part of it through a PacketBuffer. write and read
 * handle the same six fields in the same order, so the two methods must change together. copy and
 * clone both return a field-by-field duplicate.
 */
package cn.zalleren.model;

import java.util.Hashtable;

/**
 * 玩家账号基础数据。
 */
public class AccountState implements Packable, Cloneable {
    public long accountNo;

    public byte gender;
    public String nickname;
    public long gold;

    /** 金币 */
    public long coins;
    /** 钻石/元宝 */
    public long diamonds;
    /** 积分/积点 */
    public long points;

    /** VIP 经验/成长值 */
    public long vipExp;

    public int province; //省份
    public int city; //城市
    public String account = "";


    /**
     * attributes, account, the currency fields and online are never serialized by write/read.
     */
    public Hashtable attributes = new Hashtable();
    public boolean online = false;


    public AccountState() {

    }

    /**
     * Uses Object.clone, so the duplicate shares the attributes Hashtable and other references
     * with the original. Because the class implements Cloneable, the catch branch is not reached
     * and null is not returned in practice.
     */
    public AccountState copy() {

        AccountState player = null;

        try {
            player = (AccountState) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return player;

    }

    @Override
    public void write(PacketBuffer pb) {
        pb.writeLong(this.accountNo);
        pb.writeByte(this.gender);
        pb.writeString(this.nickname);
        pb.writeLong(this.gold);

        pb.writeInt(this.province);
        pb.writeInt(this.city);
    }

    @Override
    public void read(PacketBuffer pb) {

        this.accountNo = pb.readLong();
        this.gender = pb.readByte();
        this.nickname = pb.readString();
        this.gold = pb.readLong();

        this.province = pb.readInt();
        this.city = pb.readInt();
    }

    @Override
    public Object clone() {
        // Delegates to copy, which calls super.clone rather than this method, so there is no
        // recursion.
        return this.copy();
    }
}
