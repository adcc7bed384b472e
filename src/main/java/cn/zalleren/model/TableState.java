/*
 * A player's account state together with a game result and three totals.
 */
package cn.zalleren.model;

public class TableState implements Packable
{
	public AccountState player;
	public GameResult gameState;
	public int score;
	public int money;
	public int charm;
	
	@Override
	public void write(PacketBuffer out)
	{
		player.write(out);
		gameState.write(out);
		out.writeInt(score);
		out.writeInt(money);
		out.writeInt(charm);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		player = new AccountState();
		player.read(in);
		gameState = new GameResult();
		gameState.read(in);
		
		// Any earlier entry for this roomNo is removed and the newly read gameState is stored
		// under it, so the player's attributes hold the latest result for that room.
		if(player.attributes.containsKey(gameState.roomNo))
			player.attributes.remove(Integer.valueOf(gameState.roomNo));
		
		player.attributes.put(gameState.roomNo, gameState);

		score = in.readInt();
		money = in.readInt();
		charm = in.readInt();
	}
}
