/*
 * Message 1810 is an int count followed by that many MemberInfo records, unlike the short counts
 * of the other list messages here.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.MemberInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;
import java.util.ArrayList;

public class CustomRoomListCommand extends Packet {

    public ArrayList<MemberInfo> seats;

    public CustomRoomListCommand() {
        super(1810);
    }

    @Override
    public void writeBody(PacketBuffer writer) {
        // seats stays null until readBody or a caller fills it, so writing a fresh instance throws
        // NullPointerException.
        writer.writeInt(seats.size());
        for (MemberInfo seat : seats) seat.write(writer);
    }

    @Override
    public void readBody(PacketBuffer reader) {
        int count = reader.readInt();
        // Each read creates a fresh list, which replaces any earlier seats rather than adding to
        // them.
        seats = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MemberInfo seat = new MemberInfo();
            seat.read(reader);
            seats.add(seat);
        }
    }
}
