/*
 * Maps each table asset to a relative path under mahjong/, returned by getPath. Most entries are
 * single images, and a few numbered families are grouped together. seatAssets indexes the four
 * turn lights by seat, so a seat number picks its image directly.
 */
package cn.zalleren.game.mahjong.res;

/**
 * Asset ids of the table's seat, meld, flower and settlement images.
 */
public enum AssetIds {
	_Turn_0("mahjong/turn_0.png"), _Turn_1("mahjong/turn_1.png"),
	_Turn_2("mahjong/turn_2.png"), _Turn_3("mahjong/turn_3.png"),
	head_back("mahjong/head_back.png"),
	_Head_auto("mahjong/head_auto.png"), _Head_b("mahjong/head_b.png"), _Head_g("mahjong/head_g.png"),
	_Ting("mahjong/ting.png"), _Ready("mahjong/ready.png"), _Dealer("mahjong/dealer.png"),
	_Gold("mahjong/gold.png"),
	_FlowerX("mahjong/flower_x.png"), _Flower5("mahjong/flower_5.png"), _Flower6("mahjong/flower_6.png"),
	_Flower7("mahjong/flower_7.png"), _Flower8("mahjong/flower_8.png"),
	/**
	 * Two sets of four images, b then s, each numbered 0 to 3.
	 */
	_CPK_b0("mahjong/cpk_b0.png"), _CPK_b1("mahjong/cpk_b1.png"),
	_CPK_b2("mahjong/cpk_b2.png"), _CPK_b3("mahjong/cpk_b3.png"),
	_CPK_s0("mahjong/cpk_s0.png"), _CPK_s1("mahjong/cpk_s1.png"),
	_CPK_s2("mahjong/cpk_s2.png"), _CPK_s3("mahjong/cpk_s3.png"),
	_Tile_display_out_my("mahjong/tile_out_my.png"), _Tile_display_out_left("mahjong/tile_out_left.png"),
	_Account_back("mahjong/account/back_bg.png"),
	/**
	 * The _Account_s_ images and the _Account_b_ images each run 0 to 9 in order, so their
	 * ordinals are consecutive. For example, _Account_s_0.ordinal() + 7 equals
	 * _Account_s_7.ordinal().
	 */
	_Account_s_0("mahjong/account/s_0.png"), _Account_s_1("mahjong/account/s_1.png"),
	_Account_s_2("mahjong/account/s_2.png"), _Account_s_3("mahjong/account/s_3.png"),
	_Account_s_4("mahjong/account/s_4.png"), _Account_s_5("mahjong/account/s_5.png"),
	_Account_s_6("mahjong/account/s_6.png"), _Account_s_7("mahjong/account/s_7.png"),
	_Account_s_8("mahjong/account/s_8.png"), _Account_s_9("mahjong/account/s_9.png"),
	_Account_s_Fan("mahjong/account/s_fan.png"),
	_Account_b_0("mahjong/account/b_0.png"), _Account_b_1("mahjong/account/b_1.png"),
	_Account_b_2("mahjong/account/b_2.png"), _Account_b_3("mahjong/account/b_3.png"),
	_Account_b_4("mahjong/account/b_4.png"), _Account_b_5("mahjong/account/b_5.png"),
	_Account_b_6("mahjong/account/b_6.png"), _Account_b_7("mahjong/account/b_7.png"),
	_Account_b_8("mahjong/account/b_8.png"), _Account_b_9("mahjong/account/b_9.png"),
	_Account_b_Fan("mahjong/account/b_fan.png");

	/** Turn light of each seat (0 bottom, 1 right, 2 top, 3 left), drawn over the compass. */
	public static final AssetIds[] seatAssets = { _Turn_0, _Turn_1, _Turn_2, _Turn_3 };

	/**
	 * Read only through getPath; the constructor stores it unchanged.
	 */
	private final String path;

	AssetIds(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
