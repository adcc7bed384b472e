/*
 * A widget that draws one tile for a seat, either standing or laid down. Construction records
 * value, seat and state. loadImage then picks a bitmap from static caches shared by all tiles,
 * loading it from assets on a miss, adds it as a child sprite and takes its size. A discard marker
 * and a count badge can later be added as further children.
 */
package cn.zalleren.mahjong;

import android.graphics.Point;

import cn.zalleren.App;
import cn.zalleren.game.mahjong.res.AssetIds;
import cn.zalleren.ui.BitmapHolder;
import cn.zalleren.ui.Bounds;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;

public class TileSprite extends Widget
{
	/**
	 * Seat numbers index each per-seat table below: self, right, front, left.
	 */
	public static final byte SEAT_NONE = -1;
	public static final byte SEAT_SELF = 0;
	public static final byte SEAT_RIGHT = 1;
	public static final byte SEAT_FRONT = 2;
	public static final byte SEAT_LEFT = 3;
	public static final int DISPLAY_COLS = 8;
	public static final int DISPLAY_ROWS = 13;
	public static final int FALL_COLS = 8;
	public static BitmapHolder frontImage;
	public static BitmapHolder leftImage;
	public static BitmapHolder rightImage;
	public static final AssetIds[] selfCountSprites = new AssetIds[] {
		AssetIds._CPK_b0, AssetIds._CPK_b1, AssetIds._CPK_b2, AssetIds._CPK_b3
	};
	public static final AssetIds[] otherCountSprites = new AssetIds[] {
		AssetIds._CPK_s0, AssetIds._CPK_s1, AssetIds._CPK_s2, AssetIds._CPK_s3
	};
	public static final String[] countImagePaths = new String[]{
		"Mahjong/tile_stand_num.png",
		"Mahjong/left_fall_num.png",
		"Mahjong/self_out_num.png",
		"Mahjong/left_fall_num.png",
	};
	
	public static final String[] seatNames = new String[]{
		"self","right","front","left"
	};
	
	public static final String[] seatOutNames = new String[]{
		"self","left","self","left"
	};
	public static final int[] standWidths = new int[]{
		26,13,20,13
	};
	public static final int[] standHeights = new int[]{
		42,26,30,26
	};
	
	public static final int[] putWidths = new int[]{
		26,13,20,13
	};
	public static final int[] putHeights = new int[]{
		42,26,30,26
	};
	
	public static final int[] outWidths= new int[]{
		26,20,20,20
	};
	public static final int[] outHeights = new int[]{
		42,20,30,20
	};
	
	/**
	 * Caches indexed directly by tile code. The largest code HandAnalyzer produces is 67 (suit 4,
	 * value 3), which fits the 70-slot left and right caches.
	 */
	public static BitmapHolder[] putImageCache=new BitmapHolder[100];
	public static BitmapHolder[] standImageCache=new BitmapHolder[100];
	public static BitmapHolder[] standFrontCache=new BitmapHolder[100];
	public static BitmapHolder[] standLeftCache=new BitmapHolder[100];
	public static BitmapHolder[] putLeftCache=new BitmapHolder[70];
	public static BitmapHolder[] putRightCache=new BitmapHolder[70];
	
	public ImageWidget discardSprite;
	public ImageWidget sprite;
	public byte tileValue;
	public boolean standing;
	public int seat;
	/**
	 * When set, loadImage scales the sprite to the size already in bounds rather than the image's
	 * own size.
	 */
	public boolean useSize;
	public TileSprite (byte tile, int side, boolean upright)
	{
		this.tileValue=tile;
		this.seat=side;
		this.standing=upright;
		loadImage();
	}

    /**
     * The requested size goes into this tile's size before loadImage runs, because loadImage
     * reads it when useSize is set.
     */
    public TileSprite(byte tile, byte side, int width, int height, boolean upright) {
        this.tileValue = tile;
        this.seat = side;
        this.standing = upright;
        this.useSize = true;
        bounds.size.posX = width;
        bounds.size.posY = height;
        loadImage();
    }

    /**
     * Loads the image straight from the path, bypassing the caches, and takes its size.
     */
    public TileSprite(int type, byte tile, String path) {
        this.tileValue = tile;
        this.sprite = new ImageWidget(path, 0);
        bounds.size.posX = this.sprite.getWidth();
        bounds.size.posY = this.sprite.getHeight();
        addChild(this.sprite);
    }

    /**
     * Looks up a cached bitmap for the seat and standing state and loads it from assets on a miss.
     * The loaded bitmap is stored back, then wrapped in a child sprite.
     */
    private void loadImage()
    {
        String path;
        int v=0;
        // Standing left-seat tiles pass 5 instead of 0 as the last ImageWidget argument.
        if(standing&&this.seat==3){
            v=5;
        }

    	BitmapHolder dis = null;
    	// Standing tiles of the other three seats share one bitmap per seat whatever their value.
    	// Only the self seat's standing cache is indexed by tile.
    	if(standing){
    		switch(this.seat){
    		case 0:
    			dis=standImageCache[tileValue];
    			break;
    		case 3:
    			dis = leftImage;
    			break;
    		case 2:
    			dis = frontImage;
    			break;
    		case 1:
    			dis = rightImage;
    			break;
    		default:
    			dis = null;
    			break;
    		}
    	}else{
    		// Laid-down front tiles are drawn at an explicit size. Any dimension still zero falls
    		// back to SeatTileArea's per-seat size.
    		if(this.seat==2){
    			useSize=true;
    			if(bounds.size.posX==0)bounds.size.posX=SeatTileArea.tileWidths[this.seat];
    			if(bounds.size.posY==0)bounds.size.posY=SeatTileArea.tileHeights[this.seat];
    		}
    		switch(this.seat){
    		case 0:
    		case 2:
    			dis=putImageCache[tileValue];
    			break;
    		case 3:
    			dis = putLeftCache[tileValue];
    			break;
    		case 1:
    			dis = putRightCache[tileValue];
    			break;
    		}
    	}
    	
        if(dis==null)
        {
	        if(standing){
	        	path ="mahjong/stand/";
	        }else{
	        	path ="mahjong/put/";
	        }
	        // The front seat reads the same my/ folder as self, and laid self and front tiles
	        // share putImageCache.
	        switch(this.seat){
	    		case 0:
	    			path+="my/";
	    			break;
	    		case 3:
	    			path+="left/";
	    			break;
	    		case 2:
	    			path+="my/";
	    			break;
	    		case 1:
	    			path+="right/";
	    			break;
	        }
	        // The file name is suit times ten plus value. Code 35 (suit 2, value 3) loads 23.png,
	        // for example mahjong/stand/my/23.png for a standing self tile.
	        int codeVal = (this.tileValue / 16) * 10 + (this.tileValue % 16);
	        dis = App.textureFromAsset(path+codeVal+".png");
	        if(standing){
	    		switch(this.seat){
	    		case 0:
	    			standImageCache[tileValue]=dis;
	    			break;
	    		case 3:
	    			leftImage = dis;
	    			break;
	    		case 2:
	    			frontImage = dis;
	    			break;
	    		case 1:
	    			rightImage =dis;
	    			break;
	    		}
	    	}else{
	    		switch(this.seat){
	    		case 0:
	    		case 2:
	    			putImageCache[tileValue]=dis;
	    			break;
	    		case 3:
	    			putLeftCache[tileValue]=dis;
	    			break;
	    		case 1:
	    			putRightCache[tileValue]=dis;
	    			break;
	    		}
	    	}
        }
        if(dis!=null)
        {
        	if(this.useSize)sprite= new  ImageWidget(dis,bounds.size.posX,bounds.size.posY, new Bounds(0, 0, dis.getSize()),v);
        	else sprite= new  ImageWidget(dis,v);
			// The tile takes its sprite's real size.
			bounds.size.posX = this.sprite.getWidth();
			bounds.size.posY = this.sprite.getHeight();
			this.addChild(sprite);
        }
       
    }

	public void onDetach() {
	}

	public void setParent(Widget w)
	{
		this.parent = w;
	}

	public void reset() {
	}

	public Widget getParent()
	{
		return this.parent;
	}

	public Point convertPoint(Point p) {
		return toParentSpace(p);
	}

	/**
	 * Seats 0 and 2 get one marker image, and seats 1 and 3 get another. The marker starts hidden
	 * and is shown through setDiscardVisible, which has no effect until this has run.
	 */
	public void showDiscard(int side)
	{
		switch (side) {
		case 0:
		case 2:
			this.discardSprite = new ImageWidget(AssetIds._Tile_display_out_my.getPath());
			break;
		case 3:
		case 1:
			this.discardSprite = new ImageWidget(AssetIds._Tile_display_out_left.getPath());
			break;
		}
		this.discardSprite.setEnabled(false);
		this.addChild(this.discardSprite);
	}

	/**
	 * Mirrors the last visibility set on the discard marker.
	 */
	public boolean displayShown;
	public void setDiscardVisible(boolean show)
	{
		if (this.discardSprite != null) {
			displayShown = show;
			this.discardSprite.setEnabled(show);
		}
	}

	@Override
	public boolean removeChild(Widget child)
	{
		return super.removeChild(child);
	}

	/**
	 * Shows a badge only for 0 to 3, using the self set on seat 0 and the other set elsewhere,
	 * centred on the tile. A 10x12 badge on a 26x42 tile lands at x 8, y 15.
	 */
	public void drawCount(int num)
	{
		if (num < 4)
		{
			AssetIds[] sprites;
			if (this.seat == 0){
				sprites = selfCountSprites;
			}
			else {
				sprites = otherCountSprites;
			}
			ImageWidget countSprite = new ImageWidget(sprites[num].getPath());
			countSprite.setY((getHeight() - countSprite.getHeight()) / 2);
			countSprite.setX((getWidth() - countSprite.getWidth()) / 2);
			addChild(countSprite);
		}
	}

	public void hideIfParented() {
		if (this.parent != null)
			setEnabled(false);
	}
}
