/*
 * A fixed-size byte buffer with one cursor that reads and writes share, used to encode and decode
 * message fields. Integers are little-endian, strings carry a one-byte or two-byte length prefix
 * and use the platform default charset both ways, and dates are packed as decimal digits inside a
 * long. No write or read checks bounds, so running past the 40960-byte array throws
 * ArrayIndexOutOfBoundsException. Because both directions move the same cursor, reading back what
 * was just written needs setPosition first.
 */
package cn.zalleren.model;

import java.util.Calendar;
import java.util.Date;

public class PacketBuffer 
{
	public static final int INVALID_POS = Integer.MAX_VALUE;
	public static final int BUFFER_SIZE = 40960;

	byte[] buffer = new byte[BUFFER_SIZE];
	int position = 0;
	
	public int getPosition()
	{
		return position;
	}
	
	public void writeByte(byte val)
	{
		buffer[position ++] = val;
	}
	
	public void setPosition(int pos)
	{
		// An out-of-range position becomes Integer.MAX_VALUE, equal to INVALID_POS, so the next
		// read or write fails on the array index instead of touching data.
		position = pos;
		
		if(position < 0 || position > buffer.length)
			position = Integer.MAX_VALUE;
	}
	
	public void writeLong(long val)
	{
		buffer[position ++] = (byte)val;
		buffer[position ++] = (byte)(val >> 8);
		buffer[position ++] = (byte)(val >> 16);
		buffer[position ++] = (byte)(val >> 24);
		
		// The low four bytes go first, then the high four, giving eight bytes little-endian, which
		// readLong reassembles.
		val >>= 32;
		
		buffer[position ++] = (byte)val;
		buffer[position ++] = (byte)(val >> 8);
		buffer[position ++] = (byte)(val >> 16);
		buffer[position ++] = (byte)(val >> 24);
	}

	public void writeString(String str)
	{
		// Null and empty both encode as a single zero byte, so both read back as an empty string.
		if(str == null || str.length() == 0)
		{
			writeByte((byte)0);
		}
		else
		{
			byte[] val = str.getBytes();
			writeBytes(val);
		}
	}

	// Packs the time as the decimal digits yyyyMMddHHmmssSSS
	public void writeCalendar(Calendar calendar)
	{
		long time = 0;
		
		if(calendar != null)
		{
			time += calendar.get(Calendar.MILLISECOND);
			time += calendar.get(Calendar.SECOND) * 1000;
			// With 14:05:30.250 the sum is 250 + 30000 + 500000 + 140000000 = 140530250; from the
			// day onward the multipliers are long literals because 31 times 10^9 would overflow
			// int.
			time += calendar.get(Calendar.MINUTE) * 100000;
			time += calendar.get(Calendar.HOUR_OF_DAY) * 10000000;
			time += calendar.get(Calendar.DATE) * 1000000000L;
			time += (calendar.get(Calendar.MONTH) + 1) * 100000000000L;
			time += calendar.get(Calendar.YEAR) * 10000000000000L;
		}
		
		writeLong(time);
	}
	 
	@SuppressWarnings("deprecation")
	public void writeDate(Date date)
	{
		long time = 0;
		
		if(date != null)
		{
			// Same digit layout as writeCalendar, but milliseconds stay zero, and Date's year
			// offset and zero-based month are corrected.
			time += date.getSeconds() * 1000;
			time += date.getMinutes() * 100000;
			time += date.getHours() * 10000000;
			time += date.getDate() * 1000000000L;
			time += (date.getMonth() + 1) * 100000000000L;
			time += (date.getYear() + 1900) * 10000000000000L;
		}
		
		writeLong(time);
	}
	
	public void writeShort(short val)
	{
		buffer[position ++] = (byte)val;
		buffer[position ++] = (byte)(val >> 8);
	}

	public void writeBoolean(boolean val)
	{
		writeByte((byte)(val ? 1 : 0));
	}
	
	public void writeBytes(byte[] val)
	{
		// Null goes as an empty array, a single 0, as writeString does.
		if(val == null)
			val = new byte[0];
		
		writeLengthPrefixedBytes(val, 0, val.length);
	}

	public void writeLengthPrefixedBytes(byte[] val, int offset, int length)
	{
		if(val == null || offset < 0 || length < 0 || offset > val.length)
			return;

		if(length > val.length - offset)
			length = val.length - offset;
		
		// Longer content is cut to 255 bytes so the length fits the one-byte prefix, and the rest
		// of the array is not written.
		if(length > 255)
			length = 255; 
		
		writeByte((byte)length);
		System.arraycopy(val, offset, buffer, position, length);
		position += length;
	}

	public void writeShortString(String str)
	{
		if(str == null || str.length() == 0)
		{
			writeShort((short)0);
		}
		else
		{
			byte[] val = str.getBytes();
			// A two-byte little-endian length, then the bytes with no terminator.
			writeShort((short)val.length);
			writeRawBytes(val, 0, val.length);
		}
	}

	public void writeRawBytes(byte[] val, int offset, int length)
	{
		if(val == null || offset < 0 || length <= 0 || offset > val.length)
			return;

		if(length > val.length - offset)
			length = val.length - offset;
		
		System.arraycopy(val, offset, buffer, position, length);
		position += length;
	}

	public byte readByte()
	{
		return buffer[position ++];
	}
	
	public byte[] readBytes(int len)
	{
		byte[] val = new byte[len];
		System.arraycopy(buffer, position, val, 0, len);
		position += len;
		return val;
	}
	
	public short readShort()
	{
		// Advances first, then assembles the two bytes behind the cursor, low byte first.
		position += 2;
		
		return (short)
			(
				((((short)buffer[position - 1]) & 0x00FF) << 8) |
				((((short)buffer[position - 2]) & 0x00FF))
			);
	}

	public void writeInt(int val)
	{
		buffer[position ++] = (byte)val;
		buffer[position ++] = (byte)(val >> 8);
		buffer[position ++] = (byte)(val >> 16);
		buffer[position ++] = (byte)(val >> 24);
	}

	public int readInt()
	{
		position += 4;
		
		return (int)
			(
				((((int)buffer[position - 1]) & 0x00FF) << 24) |
				((((int)buffer[position - 2]) & 0x00FF) << 16) |
				((((int)buffer[position - 3]) & 0x00FF) << 8) |
				((((int)buffer[position - 4]) & 0x00FF))
			);
	}

	public byte[] readByteArray()
	{
		// Masking makes the prefix unsigned, so lengths 128 to 255 read correctly instead of as
		// negative.
		return readBytes(readByte() & 0x00FF);
	}

	public String readString()
	{
		return new String(readByteArray());
	}
	
	public String readShortString()
	{
		// The 0xFFFF mask reads the two-byte prefix as 0 to 65535.
		return new String(readBytes(readShort() & 0xFFFF));
	}
	
	public boolean readBoolean()
	{
		return readByte() != 0;		
	}

	public byte[] getBuffer()
	{
		// Returns the backing array itself, not a copy, including bytes past the cursor.
		return buffer;
	}
	
	public long readLong()
	{
		position += 8;
		
		return 
			(((((((buffer[position - 1] & 0x00FFL) << 8 |
							buffer[position - 2] & 0x00FFL) << 8 |
							buffer[position - 3] & 0x00FFL) << 8 |
							buffer[position - 4] & 0x00FFL) << 8 |
							buffer[position - 5] & 0x00FFL) << 8 |
							buffer[position - 6] & 0x00FFL) << 8 |
							buffer[position - 7] & 0x00FFL) << 8 |
							buffer[position - 8] & 0x00FFL;
	}
	
	public java.util.Date readDate()
	{
		long val = readLong();
		Date date = null;
		
		try
		{
			// Drops the milliseconds, then peels two digits each for second, minute, hour, day and
			// month and four for the year; 140530250 yields second 30, minute 5 and hour 14.
			val /= 1000;
			int second = (int)(val % 100);
			val /= 100;
			int minute = (int)(val % 100);
			val /= 100;
			int hour = (int)(val % 100);
			val /= 100;
			int day = (int)(val % 100);
			val /= 100;
			int month = (int)(val % 100);
			val /= 100;
			int year = (int)(val % 10000);
			
			// The deprecated constructor takes years since 1900 and a zero-based month.
			date = new Date(year - 1900, month - 1, day, hour, minute, second);
		}
		catch(Exception e)
		{
			date = new Date(0, 0, 1, 0, 0, 0);
		}
		
		return date;
	}
	
}
