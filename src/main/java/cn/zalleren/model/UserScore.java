/*
 * A name followed by wins, losses, draws and score as four-byte little-endian ints, with the name
 * carrying a one-byte length prefix.
 */
package cn.zalleren.model;

public class UserScore implements Packable
{
	public String name; // 名称
	public int wins;
	public int losses;
	public int draws;
	public int score;
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeString(name);
		out.writeInt(wins);
		out.writeInt(losses);
		out.writeInt(draws);
		out.writeInt(score);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		name = in.readString();
		wins = in.readInt();
		losses = in.readInt();
		draws = in.readInt();
		score = in.readInt();
	}
}
