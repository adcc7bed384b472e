/*
 * A message with timestamp, title, content, sender and date; read also builds a display string for
 * the date, and equality rests on the timestamp alone.
 */
package cn.zalleren.model;

import java.util.Date;

public class MessageRecord implements Packable
{
	public String sender;
	public String title;
	public String content;
	public String dateText;
	public long timestamp;
	public Date date;
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeLong(timestamp);
		out.writeString(title);
		out.writeShortString(content);
		out.writeString(sender);
		out.writeDate(date);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		timestamp = in.readLong();
		title = in.readString();
		content = in.readShortString();
		sender = in.readString();
		date = in.readDate();
		// 1 + getMonth() is added as numbers before any text, turning the zero-based month into
		// the calendar month; minutes below 10 get a leading zero, giving 9:05 rather than 9:5.
		dateText = 1 + date.getMonth() + "月" +
				date.getDate() + "日 " +
				date.getHours() + ":" +
				(date.getMinutes() >= 10 ? "" + date.getMinutes() : "0" + date.getMinutes());
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof MessageRecord)
		{
			MessageRecord msg = (MessageRecord)o;
			return this.timestamp == msg.timestamp;
		}
		else
			return super.equals(o);
	}
}
