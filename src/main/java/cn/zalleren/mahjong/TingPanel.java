/*
 * Shows, for a drawn tile, each wait tile with its fan and the copies left. The constructor reads
 * waits from the ting map and scores each with computeFan on an adjusted copy of the hand. It then
 * lays out a background strip, a hu icon, and a tile sprite with two labels per wait. updateCounts
 * later rewrites the count labels from a new tile list.
 */
package cn.zalleren.mahjong;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.zalleren.App;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.Widget;
import cn.zalleren.game.mahjong.data.FanType;

public class TingPanel extends Widget
{
	//待听牌的牌
	List tileViews = new ArrayList();
	//可以听牌的牌的剩余张数
	List countLabels = new ArrayList();
	String imagePrefix = "mahjong/";

    MahjongTablePage header;
	public TingPanel(List subList,TileSprite draw,List group,Map ting){
		setWidth(screenWidth());
		setHeight(screenHeight()-120);
		//清空已添加的子控件
		for(int i=0;i<childViews.size();i++){
			this.removeChild((Widget)childViews.get(i));
		}
		childViews.clear();
		// ting maps a tile value to its list of wait tiles; nothing is built when the drawn tile
		// has no entry.
		List ting_list = (List)ting.get(draw.tileValue);
		if(ting_list!=null){
			byte[] waitForTiles  = new byte[ting_list.size()];
			for(int i=0;i<ting_list.size();i++){
				waitForTiles[i]=((Byte)ting_list.get(i)).byteValue();
			}
			waitForTiles = HandPattern.sortTiles(waitForTiles);
			group.remove(draw);
			byte[] group_array = new byte[group.size()];
			for(int i=0;i<group.size();i++){
				group_array[i]=((Byte)group.get(i)).byteValue();
			}
			List countIsArray = new ArrayList();
	    	//听牌的列表，可以听几 剩几张 几番
	    	for(byte b:waitForTiles){
	    		Byte wait = b;
		    	// Starts from four copies and subtracts each match in subList; the label shows a
		    	// negative result as 0.
		    	int count = 4;
		    	for(Byte i:(List<Byte>)subList){
		    		if(wait==i) count--;
		    	}
		    	// The fan is scored on a copy of the hand with the first copy of the drawn tile
		    	// swapped for this wait.
		    	byte[] hand = group_array.clone();
		    	for(int i=0;i<hand.length;i++){
		    		if(hand[i]==draw.tileValue){
		    			hand[i]=wait.byteValue();
		    			break;
		    		}
		    	}
		    	int fan = computeFan(hand);
		    	countIsArray.add(new Integer[]{new Integer(wait.byteValue()),new Integer(count),new Integer(fan)});
	    	}
	    	Point drawPos = draw.convertPoint(new Point(draw.getWidth() / 2, 0));
			
			// The strip is 90 wide plus 103 per wait, centred on the drawn tile and clamped to the
			// 800-wide area. Three waits need 399, so a tile at x 700 puts the strip at 401.
			int width =countIsArray.size()*103+90;
			int side = drawPos.x - width / 2;
			if (drawPos.x + width / 2 > 800){
				side = 800 - width;
			}
			if (side < 0){
				side = 0;
			}
	    	ImageWidget sc = new ImageWidget(App.textureFromAsset(App.instance.getImageName("ting_back")),width,108,4);
	    	sc.setX(side+16 );
	    	sc.setY(104+139);
			addChild(sc);
			
			ImageWidget huImage = new ImageWidget(this.imagePrefix + "ting_hu.png");
			huImage.setX(side);
			huImage.setY(88+139);
			addChild(huImage);
			
	    	for(int i=0;i<countIsArray.size();i++){
	    			
	    		//吧可以听的牌放上去
		    	TileSprite tl = new TileSprite(((Integer[])countIsArray.get(i))[0].byteValue(),0,true);
	    		tileViews.add(tl);
	    		tl.setY(255);
	    		tl.setX(side + 90+i*103);
				addChild(tl);
				
				//可以听牌的番数
	    		TextLabel lab2 = new TextLabel(((Integer[])countIsArray.get(i))[2]+"番",Color.parseColor("#6cffc8"));
	    		lab2.setX(side+149+i*103);
	    		lab2.setY(268);
	    		addChild(lab2);
	    		//剩余张数
	    		TextLabel lab = new TextLabel(((((Integer[])countIsArray.get(i))[1]>=0?((Integer[])countIsArray.get(i))[1]:0)+"张"),Color.parseColor("#6cffc8"));
	    		countLabels.add(lab);
	    		lab.setX(side+149+i*103);
	    		lab.setY(308);
	    		addChild(lab);
	    	}
		}
	}
	
	
	/**
	 * Always counts TDH, adds each pattern that matches, and sums their points. Each check gets
	 * its own clone, so none sees changes another makes to the array.
	 */
	public int computeFan(byte[] _group)
	{
			List list = new ArrayList();
			list.add(FanType.TDH);
			if (HandPattern.isMixedSuitHonor(_group.clone())) {
				list.add(FanType.HYS);
			}
			if (HandPattern.hasPureStraight(_group.clone())) {
				list.add(FanType.YTL);
			}
			if (HandPattern.isConsecutiveRun(_group.clone())) {
				list.add(FanType.PPH);
			}
			if (HandPattern.isPairsOnly(_group.clone())) {
				list.add(FanType.QD);
			}
			if (HandPattern.isSameSuit(_group.clone())) {
				list.add(FanType.QYS);
			}
			if (HandPattern.isTerminalSimpleMix(_group.clone())) {
				list.add(FanType.JYS);
			}
			int fan = 0;
			
			for (int i = 0; i < list.size(); i++) {
				fan += ((FanType)list.get(i)).points;
			}
		return fan;
	}
	
	/**
	 * tileViews and countLabels share indices, so label i is refreshed from tile i. Counts are
	 * four minus the copies in abytes, floored at 0.
	 */
	public void updateCounts(List abytes){
		for(int i=0;i<tileViews.size();i++){
			byte b = ((TileSprite)  tileViews.get(i)).tileValue;
			int count = 4;
			for(int j=0;j<abytes.size();j++){
				if(((Byte)abytes.get(j)).byteValue()==b){
					--count;
					if(count<0){
						count = 0;
					}
				}
			}
			((TextLabel) countLabels.get(i)).setText(count+"张");
		}
	}
	/**
	 * These add and remove overrides keep childViews in step with the widget's real children.
	 */
	@Override
	public boolean addChild(Widget w){
		childViews.add(w);
		return super.addChild(w);
	}
	@Override
	public boolean addChildFirst(Widget w){
		childViews.add(w);
		return super.addChildFirst(w);
	}
	@Override
	public boolean removeChild(Widget w){
		childViews.remove(w);
		return super.removeChild(w);
	}
	List childViews = new ArrayList();
}
