/*
 * Provides a container that builds count selectable ToggleItem children from a normal icon and a
 * selected icon, and keeps their selection state. setLayout, called by the constructor, removes
 * the old items and calls layoutItems. layoutItems places the new items side by side or stacked,
 * or leaves them at the origin for the caller to position. Each item's click is routed to
 * dispatchTouch here, which updates selection according to the select mode and then passes this
 * list to listener. getSelected and selectItem read and set the same per-item states.
 */
package cn.zalleren.ui;

import java.util.ArrayList;

import cn.zalleren.App;

/**
 * 控件列表，带有标题
 */
public class ItemList extends Widget implements TouchListener
{
	/**
	 * 列表布局：单列布局，列表项目垂直排列
	 */
	public static final int LAYOUT_VERTICAL = 1;
	/**
	 * 列表布局：单行布局，列表项目水平排列
	 */
	public static final int LAYOUT_HORIZONTAL = 2;
	/**
	 * 列表布局：自由布局，列表项目不会进行对齐，需要自行设置项目位置
	 */
	public static final int LAYOUT_FREE = 3;	
	/**
	 * SELECT_SINGLE or SELECT_MULTI; any other value makes selectItem do nothing.
	 */
	private int selectMode;
	private int layout = LAYOUT_HORIZONTAL;
	private int spacing = 0;
	/**
	 * Number of items built by layoutItems. selectItem and getSelected index items from 0 up to
	 * this value, so items must hold at least count entries.
	 */
	private int count = 0;	
	/**
	 * 列表标题
	 */
	public TextLabel title = null;	
	/**
	 * 列表容器项目，请不要随意进行修改
	 */
	public ArrayList items = new ArrayList();
	private BitmapHolder itemNormal;
	private BitmapHolder itemSelected;
	/**
	 * 单选模式
	 */
	public static final int SELECT_SINGLE = 1;
	/**
	 * 多选模式
	 */
	public static final int SELECT_MULTI = 2;
	TouchListener listener;

	/**
	 * 创建列表容器
	 * @param width 容器宽度
	 * @param height 容器高度	
	 * @param count 项目个数
	 * @param itemNormal 普通显示的项目图标
	 * @param itemSelected 选中时的项目图标
	 * @param title 列表标题
	 * @param titleTextSize 列表标题字体大小
	 * @param layout 布局方式（ItemList.LAYOUT_VERTICAL、ItemList.LAYOUT_HORIZONTAL或ItemList.LAYOUT_FREE）
	 * @param spacing 间距
	 */
	public ItemList(int width, int height, int count, BitmapHolder itemNormal, BitmapHolder itemSelected, 
			String title, int titleTextSize, int layout, int spacing, TouchListener listener)
	{		
		bounds.size.posX = width;
		bounds.size.posY = height;
		this.count = count;		
		this.itemNormal = itemNormal;
		this.itemSelected = itemSelected;
		this.spacing = spacing;
		if(title != null)
		{
			// The title is set before setLayout so that addItem, called while the items are built,
			// finds it.
			setTitle(title, -1, titleTextSize);
		}
		setLayout(layout);
		setSelectMode(SELECT_SINGLE);
		this.listener = listener;
	}
	
	public ItemList(int width, int height, int count, int itemNormalResId, int itemSelectedResId, 
			int layout, int spacing, TouchListener listener)
	{
		this(width, height, count, new BitmapHolder(itemNormalResId), new BitmapHolder(itemSelectedResId), null, 22, layout, spacing, listener);
	}
	
	/**
	 * 创建列表容器，默认列表项目间距为0
	 * @param width 容器宽度
	 * @param height 容器高度
	 * @param count 项目个数
	 * @param itemNormalResId 普通显示的项目图标（资源ID）
	 * @param itemSelectedResId 选中时的项目图标（资源ID）
	 * @param layout 布局方式（ItemList.LAYOUT_VERTICAL、ItemList.LAYOUT_HORIZONTAL或ItemList.LAYOUT_FREE）
	 */
	public ItemList(int width, int height, int count, int itemNormalResId, int itemSelectedResId, 			
			int layout, TouchListener listener)
	{
		this(width, height, count, itemNormalResId, itemSelectedResId, layout, 0, listener);
	}

	
	public ItemList(int width, int height, int count, String itemNormalPath, String itemSelectedPath, 
			int layout, int spacing, TouchListener listener)
	{
		this(width, height, count, App.textureFromAsset(itemNormalPath), App.textureFromAsset(itemSelectedPath), null, 22, layout, spacing, listener);
	}
	
	
	private void layoutItems()
	{
		int rest = count;
		//水平布局
		if(layout == LAYOUT_HORIZONTAL)
		{
			// Splits the width so the parts add up to it exactly, with rounding remainders going
			// to later items: width 100 and count 3 give widths 33, 33, 34 at x 0, 33, 66.
			int remaining = bounds.size.posX;
			while(rest > 0)
			{
				int itemWidth = remaining / rest;
				ToggleItem item = new ToggleItem(itemNormal, itemSelected, itemWidth, bounds.size.posY);
				item.setX(bounds.size.posX - remaining);
				item.clickListener.addListener(this);
				items.add(item);
				addItem(item);
				rest--;
				remaining -= itemWidth;
			}
		}
		//垂直布局
		else if(layout == LAYOUT_VERTICAL)
		{
			// Same split as the horizontal case, applied to the height and to y.
			int remaining = bounds.size.posY;
			while(rest > 0)
			{
				int itemHeight = remaining / rest;
				ToggleItem item = new ToggleItem(itemNormal, itemSelected, bounds.size.posX, itemHeight);
				item.setY(bounds.size.posY - remaining);
				item.clickListener.addListener(this);
				items.add(item);
				addItem(item);
				rest--;
				remaining -= itemHeight;
			}
		} else if(layout == LAYOUT_FREE)
		{
			
			while(rest > 0)
			{
				
				// Free layout makes each item 0 wide and spacing tall at the origin, leaving size
				// and position to the caller.
				ToggleItem item = new ToggleItem(itemNormal, itemSelected, 0, spacing);
				item.clickListener.addListener(this);
				items.add(item);
				addItem(item);
				rest--;
			}
			
		}
	}
	
	
	/**
	 * 设置项目选中状态
	 * @param index 项目序号，0为第一个
	 */
	public void selectItem(int index)
	{
		//单选模式
		if(selectMode == SELECT_SINGLE)
		{
			// Single mode clears the first count items before selecting index; an index outside
			// items makes ArrayList throw IndexOutOfBoundsException.
			for(int k=0; k<count; k++)
			{
				((ToggleItem)items.get(k)).selected = false;
			}
			((ToggleItem)items.get(index)).selected = true;
		}
		//多选模式
		else if(selectMode == SELECT_MULTI)
		{
			((ToggleItem)items.get(index)).selected = 
				(((ToggleItem)items.get(index)).selected) ? false : true; 
		}		
	}
	
	
	/**
	 * 向列表中添加控件
	 * @param item 控件
	 */
	public void addItem(Widget item)
	{
		// When a title exists, each added item is followed by the title, hidden with
		// setVisible(false).
		addChild(item);
		if(title != null)
		{
			title.setVisible(false);
			addChild(title);
		}
	}
	
	/**
	 * 设置列表名称
	 * @param title 名称
	 * @param color 文字颜色
	 * @param textSize 文字大小
	 */
	public void setTitle(String title, int color, int textSize)
	{
		this.title = new TextLabel(title, color, textSize);
		// Centres the title in the list's current size, 5 lower than the middle: width 200 and a
		// title 60 wide give x 70.
		this.title.setX((getWidth() - this.title.getWidth()) / 2);
		this.title.setY((getHeight() - this.title.getHeight()) / 2 + 5);
	}


	@Override
	public boolean dispatchTouch(Widget target, int x, int y) 
	{
		int size = items.size();
		for(int k=0; k<size; k++)
		{
			// In single mode with more than one item, every item is cleared and the touched one
			// then toggles on, so tapping an item leaves just that item selected; with one item,
			// or in multi mode, the touched item only toggles.
			if(selectMode == SELECT_SINGLE && count > 1)
			{
				((ToggleItem)items.get(k)).selected = false;
			}
			if(items.get(k) == target) {
				((ToggleItem)items.get(k)).selected = !((ToggleItem)items.get(k)).selected;
			}
		}
		// The listener receives this list rather than the touched item, along with the touch
		// coordinates, and can read the new state through getSelected.
		listener.dispatchTouch(this, x, y);
		return false;
	}
	
	
	/**
	 * 获取列表项选中状态
	 * @return 布尔型的列表项目状态
	 */
	public boolean[] getSelected()
	{
		// Entry k mirrors item k, for k from 0 to count - 1.
		boolean[] selected = new boolean[count];
		for(int k=0; k<count; k++)
		{
			if(((ToggleItem)items.get(k)).selected)
			{
				selected[k] = true;
			}
			else
			{
				selected[k] = false;
			}
		}
		return selected;
	}
	
	/**
	 * 获得列表选择方式
	 * @return 列表选择方式（ItemList.SELECT_MULTI或ItemList.SELECT_SINGLE）
	 */
	public int getSelectMode() {
		return selectMode;
	}
	/**
	 * 设置列表选择方式
	 * @param selectMode 列表选择方式（ItemList.SELECT_MULTI或ItemList.SELECT_SINGLE）
	 */
	public void setSelectMode(int selectMode) {
		// Changing the mode leaves the current selections as they are.
		this.selectMode = selectMode;
	}
	/**
	 * 获得列表布局方式
	 * @return 列表布局方式（ItemList.LAYOUT_VERTICAL、ItemList.LAYOUT_HORIZONTAL或ItemList.LAYOUT_FREE）
	 */
	public int getLayout() {
		return layout;
	}
	/**
	 * 设置列表布局方式
	 * @param layout 列表布局方式（ItemList.LAYOUT_VERTICAL、ItemList.LAYOUT_HORIZONTAL或ItemList.LAYOUT_FREE）
	 */
	public void setLayout(int layout) {
		this.layout = layout;
		// Changing the layout removes the old items and rebuilds count items from the current
		// icons and size.
		for(Object item : items)
			removeChild((Widget)item);
		items.clear();
		layoutItems();
	}
}
