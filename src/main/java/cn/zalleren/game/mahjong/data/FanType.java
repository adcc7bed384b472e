/*
 * Each pattern pairs a Chinese title with its point value. Because the ordinal is the wire code, a
 * new pattern must be appended after SSY, never inserted.
 */
package cn.zalleren.game.mahjong.data;

/**
 * Fan (scoring pattern) names and values. The ordinal is the pattern code the server sends in the
 * settlement board and the points are HandPattern.getFan of that code.
 */
public enum FanType {
	TDH("推倒胡", 1), GSKH("杠上开花", 1), HYS("混一色", 2), PPH("碰碰胡", 2), QD("七对", 2),
	YTL("一条龙", 2), JYS("将一色", 2), QYS("清一色", 5), HHQD("豪华七对", 5), ZYS("字一色", 5),
	SSY("十三幺", 6);

	public final String title;
	public final int points;

	FanType(String title, int points) {
		this.title = title;
		this.points = points;
	}
}
