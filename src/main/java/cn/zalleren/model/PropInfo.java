/*
 * Serializes a prop definition in a fixed order with no length prefix. Every field except unitName
 * travels, so unitName keeps whatever value local code sets.
 */
package cn.zalleren.model;

public class PropInfo implements Packable {
    /**
     * 道具ID
     */
    public int propId;

    public int stock; /*库存数量*/

    public int price; /*价格,游戏币数量*/
    public int limit; /*购买限制*/
    /**
     * 名称
     */
    public String propName;
    /**
     * 图片链接
     */
    public String propIcon;
    public String propDesc; /*描述*/

    public int sortOrder; /*排序*/
    public int flags; /*标志*/

    public String unitName; /*单位*/
    public String shortName; /*缩写*/
    public String extraData; /*额外数据*/
    public PropInfo() {
        super();
    }

    @Override
    public void write(PacketBuffer pb) {
        // The order is four ints, three strings, two ints, then shortName as a normal string and
        // extraData as a short string. read must mirror each call, including which string form it
        // uses.
        pb.writeInt(this.propId);
        pb.writeInt(this.stock);
        pb.writeInt(this.price);
        pb.writeInt(this.limit);
        pb.writeString(this.propName);
        pb.writeString(this.propIcon);
        pb.writeString(this.propDesc);
        pb.writeInt(this.sortOrder);
        pb.writeInt(this.flags);
        pb.writeString(this.shortName);
        pb.writeShortString(this.extraData);
    }

    @Override
    public void read(PacketBuffer pb) {
        this.propId = pb.readInt();
        this.stock = pb.readInt();
        this.price = pb.readInt();
        this.limit = pb.readInt();
        this.propName = pb.readString();
        this.propIcon = pb.readString();
        this.propDesc = pb.readString();
        this.sortOrder = pb.readInt();
        this.flags = pb.readInt();
        this.shortName = pb.readString();
        this.extraData = pb.readShortString();
        // Logs each decoded prop id at debug level, once per record read.
        cn.zalleren.AppLogger.logDebug(null, "PropID=" + this.propId);
    }
}
