/*
 * Id, type byte, title, content and value, written and read in the same order; title and content
 * use one-byte length prefixes.
 */
package cn.zalleren.model;

public class ItemInfo implements Packable
{
	public int id;
	public byte type;
	public String title;
	public String content;
	public int value;
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeInt(id);
		out.writeByte(type);
		out.writeString(title);
		out.writeString(content);
		out.writeInt(value);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		id = in.readInt();
		type = in.readByte();
		title = in.readString();
		content = in.readString();
		value = in.readInt();
	}
}
