/*
 * Receive-only packet 520: writeBody sends nothing, and readBody replaces GameContext.tipMessages
 * with a count-prefixed list of strings.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

public class StringArrayMessage extends Packet {


    public StringArrayMessage() {
        super(520);
    }

    @Override
    public void writeBody(PacketBuffer writer) {

    }

    @Override
    public void readBody(PacketBuffer reader) {
        int count = reader.readInt();
        // The array is replaced before the range check, so a count of 256 or more leaves that many
        // null slots and reads no strings.
        GameContext.tipMessages = new String[count];
        if (count < 0 || count >= 256) return;
        for (int i = 0; i < count; i++) {
            GameContext.tipMessages[i] = reader.readString();
        }
    }
}
