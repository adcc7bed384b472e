package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型770(0x0302) 用户信息：用户数据及其本游戏数据
 */
public class UserInfoCommand extends Packet {
    public AccountState userData = new AccountState();
    public GameResult userInfo = new GameResult();

    public UserInfoCommand() {
        super(770);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        this.userData.write(buffer);
        this.userInfo.write(buffer);
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userData = new AccountState();
        this.userData.read(buffer);
        this.userInfo = new GameResult();
        this.userInfo.read(buffer);
        this.userData.attributes.put(this.userInfo.roomNo, this.userInfo);
    }
}
