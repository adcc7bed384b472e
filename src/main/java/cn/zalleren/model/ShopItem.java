/*
 * Serializes a shop or task item in a fixed sequence with no length prefix. The wire order differs
 * from the declaration order, so read must follow write call by call, not the field list.
 */
package cn.zalleren.model;

public class ShopItem implements Packable {
    /**
     * 物品类型ID
     */
    public int typeId;
    public int subType;
    /**
     * 数量
     */
    public int count;
    public int sellTo; /*售出目标*/

    public int reqLevel; /*所需等级*/

    public String name;

    public String icon; /*图标*/

    public String thumb; /*缩略图*/
    public String desc; /*描述*/
    public String spec; /*规格*/
    public String unit; /*单位*/
    public String brand; /*品牌*/
    public String model; /*型号*/
    public String origin; /*原产地*/
    public int quality;
    // 任务配置：进度（大于 100 为已完成）、动作（download、jump、share）、动作目标
    public int progress;
    /**
     * action and target start as empty strings rather than null, so a new item has non-null values
     * for them.
     */
    public String action = "";
    public String target = "";

    public ShopItem() {
        super();
    }


    @Override
    public void write(PacketBuffer pb) {
        pb.writeInt(this.typeId);
        pb.writeInt(this.subType);
        // quality is written third, straight after the type ids, although it is declared after
        // origin.
        pb.writeInt(this.quality);
        pb.writeInt(this.sellTo);
        pb.writeInt(this.reqLevel);
        pb.writeString(this.name);
        pb.writeString(this.icon);
        pb.writeString(this.thumb);
        pb.writeString(this.desc);
        // spec and target use the short-string form, while the other strings use writeString.
        // Using different forms on the two sides would misalign every field that follows.
        pb.writeShortString(this.spec);
        pb.writeString(this.unit);
        pb.writeString(this.brand);
        pb.writeString(this.model);
        pb.writeString(this.origin);
        pb.writeInt(this.count);
        // progress, action and target come last, after count, on both sides.
        pb.writeInt(this.progress);
        pb.writeString(this.action);
        pb.writeShortString(this.target);
    }

    @Override
    public void read(PacketBuffer pb) {
        this.typeId = pb.readInt();
        this.subType = pb.readInt();
        this.quality = pb.readInt();
        this.sellTo = pb.readInt();
        this.reqLevel = pb.readInt();
        this.name = pb.readString();
        this.icon = pb.readString();
        this.thumb = pb.readString();
        this.desc = pb.readString();
        this.spec = pb.readShortString();
        this.unit = pb.readString();
        this.brand = pb.readString();
        this.model = pb.readString();
        this.origin = pb.readString();
        this.count = pb.readInt();
        this.progress = pb.readInt();
        this.action = pb.readString();
        this.target = pb.readShortString();
    }


}
