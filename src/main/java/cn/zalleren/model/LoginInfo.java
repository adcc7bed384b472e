/*
 * Saved login profile serialized in declaration order: strings with one-byte length prefixes, the
 * VIP flag as one byte, and serverTag last with a two-byte prefix, which read must mirror exactly.
 */
package cn.zalleren.model;

public class LoginInfo implements Packable
{
	public String nickname;
	public String avatarUrl;
	public String account;
	public String password;
	public String phone;
	public boolean isVip;
	public String address;
	public String serverTag;

	@Override
	public void write(PacketBuffer out)
	{
		out.writeString(nickname);
		out.writeString(avatarUrl);
		out.writeString(account);
		out.writeString(password);
		out.writeString(phone);
		out.writeBoolean(isVip);
		out.writeString(address);
		out.writeShortString(serverTag);
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		nickname = in.readString();
		avatarUrl = in.readString();
		account = in.readString();
		password = in.readString();
		phone = in.readString();
		// One byte, and any non-zero value reads as true.
		isVip = in.readBoolean();
		address = in.readString();
		serverTag = in.readShortString();
	}
}
