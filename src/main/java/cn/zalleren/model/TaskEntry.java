/*
 * Serialises one task record to and from a PacketBuffer. write and read go through the same fields
 * in the same order, ending with the nested ShopItem.
 */
package cn.zalleren.model;

import java.util.Date;

public class TaskEntry implements Packable
{
	public int id;
	public int type;
	public Date startTime;
	public Date endTime;
	public int count;
	public ShopItem config;
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeInt(id);
		out.writeInt(type);
		out.writeDate(startTime);
		out.writeDate(endTime);
		out.writeInt(count);
		// config must be set before write is called. read always builds a new ShopItem instead of
		// reusing the old one.
		config.write(out);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		id = in.readInt();
		type = in.readInt();
		startTime = in.readDate();
		endTime = in.readDate();
		count = in.readInt();
		config = new ShopItem();
		config.read(in);
	}
}
