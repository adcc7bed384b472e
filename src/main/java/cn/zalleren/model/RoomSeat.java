/*
 * One seat's occupant data as six ints, two shorts and a trailing int, 32 bytes per seat, written
 * and read in declaration order.
 */
package cn.zalleren.model;

public class RoomSeat implements Packable
{
	public int seatIndex;
	public int userId;
	public int chips;
	public int money;
	public int charm;
	public int vipLevel;
	public short state;
	public short status;
	public int lastActive;

	@Override
	public void write(PacketBuffer out)
	{
		out.writeInt(seatIndex);
		out.writeInt(userId);
		out.writeInt(chips);
		out.writeInt(money);
		out.writeInt(charm);
		out.writeInt(vipLevel);
		// The two shorts sit between the ints, so this order fixes each later field's byte offset.
		out.writeShort(state);
		out.writeShort(status);
		out.writeInt(lastActive);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		seatIndex = in.readInt();
		userId = in.readInt();
		chips = in.readInt();
		money = in.readInt();
		charm = in.readInt();
		vipLevel = in.readInt();
		state = in.readShort();
		status = in.readShort();
		lastActive = in.readInt();
	}
}
