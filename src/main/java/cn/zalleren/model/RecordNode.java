/*
 * Tree node with a length-prefixed wire form for its scalar fields. label, state and children are
 * neither written nor read, so a tree is built locally through addChild. roundedCode derives a
 * coarser code by clearing low bytes.
 */
package cn.zalleren.model;

import java.util.ArrayList;

public class RecordNode {

    public int code;
    public short kind;
    public String name;

    /**
     * 节点标签
     */
    public String label;

    /**
     * 状态
     */
    public byte state;
    public int extra;

    /**
     * 子节点列表
     */
    public ArrayList children = new ArrayList();

    public static final short TYPE_NONE = 0;
    public static final short TYPE_PAIR = 0x1100;
    public static final short TYPE_BLOCK = 0x1500;

    public static final short LEVEL_0 = 0;
    public static final short LEVEL_1 = 1;
    public static final short LEVEL_2 = 2;
    public static final short LEVEL_3 = 3;
    public static final short LEVEL_4 = 4;
    public static final short LEVEL_5 = 5;
    public static final short LEVEL_6 = 6;


    public RecordNode() {
    }

    /**
     * 清除 code 低 24 位中最低的非零字节（连同其下各位），低 24 位全为零时返回 code 本身。
     */
    public int roundedCode() {
        int rounded = code;
        for (int shift = 8; shift < 32; shift += 8) {
            rounded = (code >> shift) << shift;
            if (rounded != code) {
                break;
            }
        }
        return rounded;
    }


    public void write(PacketBuffer pb) {
        int start = pb.getPosition();
        pb.writeShort((short) 0);
        pb.writeInt(this.code);
        pb.writeShort(this.kind);
        pb.writeString(this.name);
        pb.writeInt(this.extra);

        int end = pb.getPosition();
        short recordLen = (short) (end - start);
        pb.setPosition(start);
        pb.writeShort(recordLen);
        // Here start + recordLen equals end, which leaves the buffer just after the record.
        // recordLen includes the two-byte prefix.
        pb.setPosition(start + recordLen);
    }

    public void addChild(RecordNode node) {
        this.children.add(node);
    }

    public void read(PacketBuffer pb) {

        int start = pb.getPosition();
        short recordLen = pb.readShort();
        cn.zalleren.AppLogger.logDebug(null, "SizeOf=" + recordLen + ",pos=" + start);

        this.code = pb.readInt();
        this.kind = pb.readShort();
        this.name = pb.readString();
        cn.zalleren.AppLogger.logDebug(null, "Name=" + this.name);

        this.extra = pb.readInt();


        // Seeks by the stored length, so trailing bytes not parsed above are skipped.
        pb.setPosition(start + recordLen);
    }


}
