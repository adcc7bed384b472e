/*
 * Pops up a scrollable list of option strings over a full-screen backdrop. Tapping an option
 * stores its index in selectedIndex, then calls the callback's dispatchTouch with this dialog as
 * sender so the caller can read the choice, and then disables the dialog. Tapping the backdrop
 * disables it with no callback and leaves selectedIndex unchanged.
 */
package cn.zalleren.ui2;

import cn.zalleren.App;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ScrollableList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public class ChoiceDialog extends ColorPanel implements TouchListener {
    /**
     * Index into the options array passed to the constructor; it stays 0 until an option is
     * picked.
     */
    public int selectedIndex = 0;
    ImageWidget blank;
    ImageWidget background;
    ScrollableList optionList;
    TextLabel[] optionLabels;	
    TouchListener callback;
	
    public ChoiceDialog(int width,int height, int x, int y, TouchListener callback,
    		String[] options, boolean zeroAsTemp) {
        this.callback = callback;
		
    	blank=new ImageWidget("shop/blank.png");
    	blank.setWidth(800);
    	blank.setHeight(480);
        blank.clickListener.addListener(this);
    	this.addChild(blank);

    	background=new ImageWidget(App.textureFromAsset(App.instance.getImageName("chooseback")),width,height,4);
    	background.setX(x);
    	background.setY(y);
    	this.addChild(background);
    	
    	optionList=new ScrollableList(width - 10, height - 10);
        optionList.setX(x + 5);
        optionList.setY(y + 5);
        optionLabels=new TextLabel[options.length];
        for(int i = 0; i<options.length; i++) {
			// With zeroAsTemp set, an option of exactly "0" is shown as "临时积分" but keeps its
			// index.
			if(zeroAsTemp && options[i].equals("0")) 
				optionLabels[i] = new TextLabel("临时积分", 0xff000000, 20);
			else
				optionLabels[i] = new TextLabel(options[i], 0xff000000, 20);
            // Centers each label in the list, which is 10 narrower than the popup. Example: width
            // 200 and a 60-wide label give x = (190 - 60) / 2 = 65.
            optionLabels[i].setX((width - 10 - optionLabels[i].getWidth()) / 2);
            optionLabels[i].clickListener.addListener(this);
            optionList.addItem(optionLabels[i], 5);
        }
        this.addChild(optionList);
        this.clickListener.addListener(this);
    }

    @Override
    public boolean dispatchTouch(Widget sender, int touchX, int touchY) {
    	if(sender==this.blank) 
    		setEnabled(false);
    	else {
    		for(int i=0;i<optionLabels.length;i++) {
    			if(sender==optionLabels[i]) {
    				selectedIndex=i;
    				callback.dispatchTouch(this, 0, 0);
    		        setEnabled(false);
    			}
    		}
    	}
        return false;
    }
}
