/*
 * A room record with its seat list, serialized as fixed fields, then a two-byte seat count
 * followed by each RoomSeat, then the player limits and two ints.
 */
package cn.zalleren.model;

import java.util.ArrayList;

public class RoomInfo implements Packable
{
	public static final int STATUS_OPEN = 1;
	public static final int STATUS_CLOSED = 2;
	
	public long roomNumber;
	public short level;
	public String roomName;
	public long createTime;
	public ArrayList seats = new ArrayList();
	public short maxPlayers;
	public short minPlayers;
	public int flags;
	public int reserved;
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeLong(roomNumber);
		out.writeShort(level);
		out.writeString(roomName);
		out.writeLong(createTime);
		// The count is cast to short and read loops exactly that many times, so the seat entries
		// must follow immediately.
		out.writeShort((short)seats.size());
		
		for(int i = 0; i < seats.size(); i ++)
			((RoomSeat)seats.get(i)).write(out);
		
		out.writeShort(maxPlayers);
		out.writeShort(minPlayers);
		out.writeInt(flags);
		out.writeInt(reserved);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		roomNumber = in.readLong();
		level = in.readShort();
		roomName = in.readString();
		createTime = in.readLong();
		short count = in.readShort();
		// A fresh list replaces the old one, so repeated reads never append to earlier seats.
		seats = new ArrayList();
		
		for(int i = 0; i < count; i ++)
		{
			RoomSeat seat = new RoomSeat();
			seat.read(in);
			seats.add(seat);
		}
		
		maxPlayers = in.readShort();
		minPlayers = in.readShort();
		flags = in.readInt();
		reserved = in.readInt();
	}
}
