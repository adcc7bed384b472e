/*
 * Serializes one configuration row as a length-prefixed record. write reserves a short, writes the
 * fields, then fills in the total size. read uses that size to jump past the record.
 */
package cn.zalleren.model;

public class ConfigEntry implements Packable {
    public int rows;
    public int cols;
    public int depth; /*行列深度*/
    public String headerLine;
    public String bodyLine;
    public String footerLine;
    public String trailer;

    public ConfigEntry() {
        super();
    }

    @Override
    public void write(PacketBuffer pb) {
        int start = pb.getPosition();
        // This two-byte placeholder is overwritten once the body is known. The stored length
        // counts the prefix itself, since it is measured from start.
        pb.writeShort((short) 0);
        pb.writeInt(this.rows);
        pb.writeInt(this.cols);
        pb.writeInt(this.depth);
        pb.writeString(this.headerLine);
        pb.writeString(this.bodyLine);
        pb.writeString(this.footerLine);
        pb.writeShortString(this.trailer);
        int end = pb.getPosition();
        pb.setPosition(start);
        pb.writeShort((short) (end - start));
        pb.setPosition(end);
    }

    @Override
    public void read(PacketBuffer pb) {

        int start = pb.getPosition();

        short recordLen = pb.readShort();
        this.rows = pb.readInt();
        this.cols = pb.readInt();
        this.depth = pb.readInt();

        this.headerLine = pb.readString();
        this.bodyLine = pb.readString();
        this.footerLine = pb.readString();
        this.trailer = pb.readShortString();


        // Seeks by the stored length rather than the bytes consumed, so a longer record still
        // leaves the buffer at the next record.
        pb.setPosition(start + recordLen);
    }

}
