package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型511(0x01FF) 登录结果：用户数据、本游戏数据、连续登录天数（-1 为未知）、登录奖励、登录标志、提示（按行）
 */
public class LoginResultCommand extends Packet {
    public AccountState userData = new AccountState();
    public GameResult userInfo = new GameResult();
    public int continueDays = -1;
    public short[] rewards = new short[0];
    public int loginFlags;
    public String tips = "";

    public LoginResultCommand() {
        super(511);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        this.userData.write(buffer);
        this.userInfo.write(buffer);
        buffer.writeInt(this.continueDays);
        buffer.writeShort((short) this.rewards.length);
        for (int i = 0; i < this.rewards.length; i++) {
            buffer.writeShort(this.rewards[i]);
        }
        buffer.writeInt(this.loginFlags);
        buffer.writeShortString(this.tips);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userData = new AccountState();
        this.userData.read(buffer);
        this.userInfo = new GameResult();
        this.userInfo.read(buffer);
        // 本游戏的数据按游戏ID挂到用户数据上
        this.userData.attributes.put(this.userInfo.roomNo, this.userInfo);
        this.continueDays = buffer.readInt();
        this.rewards = new short[buffer.readShort()];
        for (int i = 0; i < this.rewards.length; i++) {
            this.rewards[i] = buffer.readShort();
        }
        this.loginFlags = buffer.readInt();
        this.tips = buffer.readShortString();
    }
}
