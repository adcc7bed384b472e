package cn.zalleren.model;

/**
 * The running match of this player: session, current stage and game.
 */
public class MatchInfo implements Packable
{
	public long session;
	public byte stageType;
	public short stage; // -2: not started yet
	public short round;
	public short roundCount;
	public short gameIndex;
	public short gameCount;
	public int baseScore;
	public int scoreLimit;
	public String stageName;
	public int playerCount; // players left in the match

	@Override
	public void write(PacketBuffer out)
	{
		out.writeLong(session);
		out.writeByte(stageType);
		out.writeShort(stage);
		out.writeShort(round);
		out.writeShort(roundCount);
		out.writeShort(gameIndex);
		out.writeShort(gameCount);
		out.writeInt(baseScore);
		out.writeInt(scoreLimit);
		out.writeString(stageName);
		out.writeInt(playerCount);
	}

	@Override
	public void read(PacketBuffer in)
	{
		session = in.readLong();
		stageType = in.readByte();
		stage = in.readShort();
		round = in.readShort();
		roundCount = in.readShort();
		gameIndex = in.readShort();
		gameCount = in.readShort();
		baseScore = in.readInt();
		scoreLimit = in.readInt();
		stageName = in.readString();
		playerCount = in.readInt();
	}
}
