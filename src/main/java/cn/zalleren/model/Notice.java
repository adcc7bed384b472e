package cn.zalleren.model;

/**
 * 公告
 */
public class Notice implements Packable {
	public String content = "";

	@Override
	public void write(PacketBuffer out) {
		out.writeShortString(content);
	}

	@Override
	public void read(PacketBuffer in) {
		content = in.readShortString();
	}
}
