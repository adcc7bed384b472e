/*
 * Packet 770 that combines an AccountState and a GameResult. Writing delegates to each object in
 * turn; reading builds fresh ones and files the game into the user's attributes.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.AppLogger;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class UserGameInfoMessage extends Packet {


    public UserGameInfoMessage() {
        super(770);
    }

    public AccountState user;
    public GameResult game;

    /**
     *
     * @param user 玩家的用户数据
     * @param game 游戏信息
     */

    public UserGameInfoMessage(AccountState user, GameResult game) {
        super(770);
        this.user = user;
        this.game = game;
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        // Both fields must be set, because the no-argument constructor leaves them null and this
        // line dereferences them.
        user.write(writer);
        game.write(writer);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        user = new AccountState();
        user.read(reader);
        game = new GameResult();
        game.read(reader);
        // Any entry already stored under this roomNo is removed before the new game is put, so the
        // map ends up holding the game just read for that room.
        if (user.attributes.containsKey(game.roomNo)) {
            user.attributes.remove(game.roomNo);
        }
        user.attributes.put(game.roomNo, game);
        final String logTag = null;
        AppLogger.logDebug(logTag, "获取用户游戏信息:UserID=" + user.accountNo + ",GameID=" + game.roomNo + ",胜局=" + game.ranking);
    }


}
