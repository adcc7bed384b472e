/*
 * Serializes a member profile. write and read walk the same ten fields in the same order, with the
 * three dates passed through PacketBuffer's date helpers. There is no length prefix, so the reader
 * must consume exactly what the writer wrote.
 */
package cn.zalleren.model;

import java.util.Date;

public class MemberInfo implements Packable {
    public int rank;
    /**
     * 昵称
     */
    public String nickName;

    public int vip;

    /**
     * 分数
     */
    public int score;

    public Date joinDate; /*创建日期*/
    public Date lastLogin; /*上次登录日期*/
    public Date expireDate; /*有效日期*/
    public int gold; /*游戏币数量*/

    public String signature;
    public int ranking;

    public MemberInfo() {
        super();
    }

    @Override
    public void write(PacketBuffer pb) {
        // rank is written first and ranking last; they are separate int fields, and swapping them
        // on one side would exchange their values.
        pb.writeInt(this.rank);
        pb.writeString(this.nickName);
        pb.writeInt(this.vip);
        pb.writeInt(this.score);
        pb.writeDate(this.joinDate);
        pb.writeDate(this.lastLogin);
        pb.writeDate(this.expireDate);
        pb.writeInt(this.gold);
        pb.writeString(this.signature);
        pb.writeInt(this.ranking);

    }

    @Override
    public void read(PacketBuffer pb) {
        this.rank = pb.readInt();
        this.nickName = pb.readString();
        this.vip = pb.readInt();
        this.score = pb.readInt();
        this.joinDate = pb.readDate();
        this.lastLogin = pb.readDate();
        this.expireDate = pb.readDate();
        this.gold = pb.readInt();
        this.signature = pb.readString();
        this.ranking = pb.readInt();
    }
}
