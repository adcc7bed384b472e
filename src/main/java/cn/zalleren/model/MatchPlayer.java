package cn.zalleren.model;

/**
 * A player of a match with the match score and place.
 */
public class MatchPlayer implements Packable
{
	public AccountState user;
	public int score;
	public int rank;

	@Override
	public void write(PacketBuffer out)
	{
		user.write(out);
		out.writeInt(score);
		out.writeInt(rank);
	}

	@Override
	public void read(PacketBuffer in)
	{
		user = new AccountState();
		user.read(in);
		score = in.readInt();
		rank = in.readInt();
	}
}
