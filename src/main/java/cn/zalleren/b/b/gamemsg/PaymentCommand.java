/*
 * Message 1033 holds six ints, a layout byte, three strings and two ShortStrings. Only when layout
 * is 127 do five more strings follow, in a mix of both forms. The layout byte itself decides
 * whether the extra block follows, so sender and reader agree without a separate flag.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.ui2.HallApp;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.protocol.Packet;

/**
 * 消息类型1033(0x0409)
 */
public class PaymentCommand extends Packet {
    public int roomId;
    public int tableId;
    public int capacity;
    public int minLevel;
    public int maxLevel;
    public int status;
    /**
     * A byte cannot exceed 127, so 127 is the largest layout value and the only one that adds the
     * extras.
     */
    public byte layout;
    public String ownerName;
    public String name;
    public String notice;
    public String tagA;
    public String tagB;
    public String extraA;
    public String extraB;
    public String extraC;
    public String extraD;
    public String extraE;

    public PaymentCommand() {
        super(1033);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        buf.writeInt(this.roomId);
        buf.writeInt(this.tableId);
        buf.writeInt(this.capacity);
        buf.writeInt(this.minLevel);
        buf.writeInt(this.maxLevel);
        buf.writeInt(this.status);
        buf.writeByte(this.layout);
        buf.writeString(this.ownerName);
        buf.writeString(this.name);
        buf.writeString(this.notice);
        buf.writeShortString(this.tagA);
        buf.writeShortString(this.tagB);
        // For layout 5 the body ends after tagB. For layout 127 it continues with extraA, extraB,
        // extraC, extraD and extraE.
        byte layout = this.layout;
        HallApp.getInstance();
        // 布局值为127时附带扩展字段
        if (layout == 127) {
            // extraC and extraD use the ShortString form while the other extras use writeString,
            // and readBody follows the same pattern exactly.
            buf.writeString(this.extraA);
            buf.writeString(this.extraB);
            buf.writeShortString(this.extraC);
            buf.writeShortString(this.extraD);
            buf.writeString(this.extraE);
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        this.roomId = buf.readInt();
        this.tableId = buf.readInt();
        this.capacity = buf.readInt();
        this.minLevel = buf.readInt();
        this.maxLevel = buf.readInt();
        this.status = buf.readInt();
        this.layout = buf.readByte();
        this.ownerName = buf.readString();
        this.name = buf.readString();
        this.notice = buf.readString();
        this.tagA = buf.readShortString();
        this.tagB = buf.readShortString();
        byte layout = this.layout;
        HallApp.getInstance();
        // When layout is not 127, the extra fields are not read and keep their previous values.
        if (layout == 127) {
            this.extraA = buf.readString();
            this.extraB = buf.readString();
            this.extraC = buf.readShortString();
            this.extraD = buf.readShortString();
            this.extraE = buf.readString();
        }
    }
}
