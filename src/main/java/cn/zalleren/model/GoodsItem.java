/*
 * Catalog entry for a purchasable item, serialized field by field, with its price held in fen and
 * formatted for display.
 */
package cn.zalleren.model;

import cn.zalleren.AppLogger;

public class GoodsItem implements Packable
{
	public int goodsId;
	public int typeId;
	public int amount;
	public int priceFen;
	public String name;
	public int validDays;
	public String description;
	public String iconName;
		
	public String getPriceText()
	{
		// Whole amounts print without decimals, and otherwise two decimal digits are built by
		// hand: 1250 gives "12.50", 1200 gives "12" and 5 gives "0.05".
		return priceFen % 100 == 0 ? (priceFen / 100) + "" : (priceFen / 100) + "." + (priceFen % 100 / 10) + (priceFen % 10) + "";
	}
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeInt(goodsId);
		out.writeInt(typeId);
		out.writeInt(amount);
		out.writeInt(priceFen);
		out.writeString(name);
		out.writeInt(validDays);
		out.writeString(description);
		// Only iconName uses a two-byte length prefix, and read must match it with
		// readShortString.
		out.writeShortString(iconName);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		goodsId = in.readInt();
		typeId = in.readInt();
		amount = in.readInt();
		priceFen = in.readInt();
		name = in.readString();
		validDays = in.readInt();
		description = in.readString();
		iconName = in.readShortString();
		AppLogger.logDebug(null, "GoodsID=" + goodsId);
	}
}
