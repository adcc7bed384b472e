/*
 * Message 511 reads an AccountState and a GameResult, and stores the GameResult in the state's
 * attributes under its roomNo. It then reads a seat index and a short-counted card list. The room
 * id, nickname, avatar and token that follow are optional when reading but always written.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class LoginResultCommand extends Packet {

    public LoginResultCommand() {
        super(511);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        // writeBody needs table, seat and cards to be set before it is called.
        this.table.write(buffer);
        this.seat.write(buffer);
        buffer.writeInt(this.seatIndex);
        buffer.writeShort((short) this.cards.length);
        for (int i = 0; i < this.cards.length; ++i) {
            buffer.writeShort(this.cards[i]);
        }
        buffer.writeInt(this.roomId);
        buffer.writeString(this.nickname);
        buffer.writeString(this.avatar);
        buffer.writeShortString(this.token);
    }

    public AccountState table;
    public GameResult seat;
    public int seatIndex;
    public short[] cards;
    public int roomId;
    public String nickname;
    public String avatar;
    public String token;

    @Override
    public void readBody(PacketBuffer buffer) {
        this.table = new AccountState();
        this.table.read(buffer);
        this.seat = new GameResult();
        this.seat.read(buffer);
        if (this.table.attributes.containsKey(seat.roomNo)) {
            this.table.attributes.remove(seat.roomNo);
        }
        this.table.attributes.put(seat.roomNo, this.seat);
        this.seatIndex = buffer.readInt();
        // The count is read outside the try, so a negative count throws NegativeArraySizeException
        // to the caller.
        int nLen = buffer.readShort();
        this.cards = new short[nLen];
        for (int i = 0; i < nLen; ++i) {
            this.cards[i] = buffer.readShort();
        }
        // 以下字段可能不存在，读取失败时忽略
        try {
            // If reading stops part way, the fields already read keep their values and the rest
            // keep their defaults.
            this.roomId = buffer.readInt();
            this.nickname = buffer.readString();
            this.avatar = buffer.readString();
            this.token = buffer.readShortString();
        } catch (Exception ex) {
        }
    }
}
