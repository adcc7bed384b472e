/*
 * Lists each table image with its path and the width and height the layout draws it at, so widgets
 * are sized from these numbers rather than from the bitmap. SEAT_IMAGES picks a discard folder for
 * each seat. The top seat reuses MY_PUT_TILE, so it shares the bottom seat's faces.
 */
package cn.zalleren.game.mahjong.res;

/**
 * Image paths of the table, with the size the layout draws them at. Tile families end in "/":
 * the face file is the tile code in decimal digits, e.g. 0x23 gives "23.png".
 */
public enum ImageIds {
	MY_STAND_TILE("mahjong/stand/my/", 52, 78),
	MY_PUT_TILE("mahjong/put/my/", 33, 51),
	/**
	 * The side seats share one 45 x 37 size, wider than tall, while MY_PUT_TILE is 33 x 51.
	 */
	RIGHT_PUT_TILE("mahjong/putnew/right/", 45, 37),
	LEFT_PUT_TILE("mahjong/putnew/left/", 45, 37),
	PUT_TILE_BACK("mahjong/puttileback.png", 87, 117),
	FLOWER("mahjong/flower.png", 18, 25),
	RECHARGEABLE("mahjong/rechargeable.png", 40, 40),
	GAMEMEANBG("mahjong/gamemenu_bg.png", 280, 54),
	GAMEMEAN_OPEN("mahjong/gamemenu_open0.png", 50, 50),
	GAMEMEAN_OPEN_SELECT("mahjong/gamemenu_open1.png", 50, 50),
	GAMEMEAN_CLOSE("mahjong/gamemenu_close0.png", 50, 50),
	GAMEMEAN_CLOSE_SELECT("mahjong/gamemenu_close1.png", 50, 50),
	/**
	 * Each button comes as normal, select and disabled images of one 52 x 52 size, so switching
	 * states never changes its size.
	 */
	_LEAVEBTN("mahjong/normal_leave.png", 52, 52),
	_LEAVEBTN_SELECT("mahjong/select_leave.png", 52, 52),
	_LEAVEBTN_DISABLED("mahjong/disabled_leave.png", 52, 52),
	_TRUSHBTN("mahjong/normal_trush.png", 52, 52),
	_TRUSHBTN_SELECT("mahjong/select_trush.png", 52, 52),
	_TRUSHBTN_DISABLED("mahjong/disabled_trush.png", 52, 52),
	_TALKBTN("mahjong/normal_talk.png", 52, 52),
	_TALKBTN_SELECT("mahjong/select_talk.png", 52, 52),
	_TALKBTN_DISABLED("mahjong/disabled_talk.png", 52, 52),
	_OPTIONBTN("mahjong/normal_option.png", 52, 52),
	_OPTIONBTN_SELECT("mahjong/select_option.png", 52, 52),
	_OPTIONBTN_DISABLED("mahjong/disabled_option.png", 52, 52);

	/** Discarded-tile families by seat: 0 bottom, 1 right, 2 top, 3 left. */
	public static final ImageIds[] SEAT_IMAGES = { MY_PUT_TILE, RIGHT_PUT_TILE, MY_PUT_TILE, LEFT_PUT_TILE };

	public final String path;
	public final int width;
	public final int height;

	ImageIds(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
